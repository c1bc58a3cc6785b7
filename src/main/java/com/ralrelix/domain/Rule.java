/*
 * A title and policy text pair, exposed through getters only.
 */
package com.ralrelix.domain;

public class Rule {

	private String title;
	private String policy;

	public String getTitle() {
		return title;
	}

	public String getPolicy() {
		return policy;
	}
}
