package com.ralrelix.assetreader.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * The type Bookmark item click listener.
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

	/** 所屬選單 **/
	final ReaderMenu menu;

	/**
	 * Instantiates a new Bookmark item click listener.
	 *
	 * @param note the reader menu
	 */
	BookmarkItemClickListener(final ReaderMenu note) {
		this.menu = note;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
		// The tapped position is mapped through the bookmark adapter, which must be the one the
		// list is showing. The Integer it returns is unboxed to an int.
		int pageNo = menu.bookmarkAdapter.getPage(position);		
		menu.readerActivity.selectPage(pageNo);
        menu.drawer.closeDrawer(menu.menuView);
	}

}

/*
vim:ts=4:sw=4:et
*/
