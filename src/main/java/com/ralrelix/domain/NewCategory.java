/*
 * A category's name, item count and query string. They are read through getters, and no method
 * here sets them.
 */
package com.ralrelix.domain;

public class NewCategory {

	private String name;
	private int count;
	private String queryStr;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getQueryStr() {
		return queryStr;
	}
}
