package com.ralrelix.domain;

// A sub-category of the store's current main category, as the toolbar's category list shows it
public class PostCategory {

	private String name;
	private int count;
	private String queryStr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getQueryStr() {
		return queryStr;
	}

	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}
}
