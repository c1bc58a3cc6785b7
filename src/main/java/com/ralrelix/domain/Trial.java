package com.ralrelix.domain;

import java.io.Serializable;

public class Trial implements Serializable {

	private String page;
	private String media;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}
}
