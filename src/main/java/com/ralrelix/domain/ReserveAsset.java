/*
 * Extends AssetItem with a priority, a reserve date, an email and a reference id. Each has a plain
 * getter and setter.
 */
package com.ralrelix.domain;

public class ReserveAsset extends AssetItem {

	/**
	 * Starts at 0 until setPriority is called.
	 */
	private int priority;
	/**
	 * A long that starts at 0; it is stored and returned unchanged.
	 */
	private long reserveDate;
	private String email;
	private String refId;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(long reserveDate) {
		this.reserveDate = reserveDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
