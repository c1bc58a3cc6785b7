package com.ralrelix.domain;

import java.io.Serializable;

/**
 * Serializable holder of an account with its device id and token; only userName and account are
 * public, and valid starts as true.
 */
public final class Credential implements Serializable {
	private String deviceId;
	public String userName;
	public String account;
	private String token;
	private boolean valid = true;

	public Credential(String deviceId, String account, String token) {
		this.account = account;
		this.deviceId = deviceId;
		this.token = token;
	}
}
