/*
 * Read-only holder of a boolean result and a message for the user.
 */
package com.ralrelix.vo;

public class CollectVO {

	private boolean result;
	private String userMessage;

	public boolean isResult() {
		return result;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
