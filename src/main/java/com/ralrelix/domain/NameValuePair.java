/*
 * A mutable pair; the constructor's key argument becomes name.
 */
package com.ralrelix.domain;

public final class NameValuePair {
	public String name;
	public String value;

	public NameValuePair(String key, String value) {
		this.name = key;
		this.value = value;
	}
}
