/*
 * Stores a response code that only has a setter in this class.
 */
package com.ralrelix.domain;

public class TokenMessage {

	private int responseCode;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
