/*
 * Holds a login response. Only the response code has a setter. The user id, serial id and user
 * message have getters only, and no method here fills them.
 */
package com.ralrelix.domain;

public class LoginResult {

	private int responseCode;
	private String userId;
	private String serialId;
	private String userMessage;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getSerialId() {
		return serialId;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
