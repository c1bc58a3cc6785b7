package com.ralrelix.newepub.search;

/**
 * One hit of the page script's search in a spine item: its rects as the script gives them
 * ("{left,top,...}"), the spine item and the page it falls on.
 */
public class NewEpubSearchWord {

	private String rects;
	private int nodeIndex;
	private int pageNumber;

	public String getRects() {
		return rects;
	}

	public void setRects(String rects) {
		this.rects = rects;
	}

	public int getNodeIndex() {
		return nodeIndex;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
