/*
 * Maps each of the two sync states to and from its lower-case string.
 */
package com.ralrelix.domain;

import java.util.Locale;

public enum SyncStatus {
	ACTIVE, DELETED;

	private final String value = name().toLowerCase(Locale.US);

	public String getValue() {
		return value;
	}

	/**
	 * "deleted" gives DELETED; an unknown string, different case or null gives null.
	 */
	public static SyncStatus getStatus(String value) {
		for (SyncStatus status : values()) {
			if (status.value.equals(value)) {
				return status;
			}
		}
		return null;
	}
}
