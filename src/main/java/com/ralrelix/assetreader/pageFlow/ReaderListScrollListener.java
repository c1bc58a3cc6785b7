/*
 * On every scroll state change, asks the flow reader's list adapter to preload pages around the
 * current spot, passing true only once scrolling has stopped; single scroll steps are ignored.
 */
package com.ralrelix.assetreader.pageFlow;

import android.widget.AbsListView;

public final class ReaderListScrollListener implements AbsListView.OnScrollListener {
    final ReaderListAdapter adapter;
    final ReaderListView listView;

    public ReaderListScrollListener(ReaderListView listView, ReaderListAdapter readerListAdapter) {
        this.listView = listView;
        this.adapter = readerListAdapter;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.adapter.preloadAround(scrollState == SCROLL_STATE_IDLE, -1);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
