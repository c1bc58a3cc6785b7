package com.ralrelix.newepub;

/**
 * One page of the paged EPUB reader: the spine item it belongs to and its page within that item.
 * A spine index of -1 marks a slot of the pager that holds no page yet.
 */
public class PageObject {
	public final int spineIndex;
	public final int pageIndex;

	public PageObject(int spineIndex, int pageIndex) {
		this.spineIndex = spineIndex;
		this.pageIndex = pageIndex;
	}
}
