/*
 * Read-only holder of a single user message string.
 */
package com.ralrelix.vo;

public class ReservationVO {

	private String userMessage;

	public String getUserMessage() {
		return userMessage;
	}
}
