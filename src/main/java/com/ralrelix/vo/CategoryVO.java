/*
 * Plain holder of a category's id and name, both readable and settable, plus a response code that
 * has only a setter.
 */
package com.ralrelix.vo;

public class CategoryVO {

	private int responseCode;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
