/*
 * Plain holder of a reply's response code, error code, user message and expiry value; only the
 * response code has a setter.
 */
package com.ralrelix.vo;

public class AssetMessageVO {

	private int responseCode;
	private int errorCode;
	private String userMessage;
	private long expireDate;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public long getExpireDate() {
		return expireDate;
	}
}
