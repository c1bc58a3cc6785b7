/*
 * A serializable pair of page and media strings, read through getters only.
 */
package com.ralrelix.domain;

import java.io.Serializable;

public class Trial implements Serializable {

	private String page;
	private String media;

	public String getPage() {
		return page;
	}

	public String getMedia() {
		return media;
	}
}
