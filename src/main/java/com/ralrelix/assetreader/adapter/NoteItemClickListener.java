package com.ralrelix.assetreader.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * The type Note item click listener.
 */
final class NoteItemClickListener implements AdapterView.OnItemClickListener {

	/** 所屬選單 **/
	final ReaderMenu menu;

	/**
	 * Instantiates a new Note item click listener.
	 *
	 * @param note the reader menu
	 */
	NoteItemClickListener(final ReaderMenu note) {
		this.menu = note;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
		// The tapped position is mapped through the note adapter, which must be the one the list
		// is currently showing. getPage's Integer is unboxed here.
		int pageNo = menu.noteAdapter.getPage(position);
		menu.readerActivity.selectPage(pageNo);
        menu.drawer.closeDrawer(menu.menuView);
	}
}

/*
vim:ts=4:sw=4:et
*/
