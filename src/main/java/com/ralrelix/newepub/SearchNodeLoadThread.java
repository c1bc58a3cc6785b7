/*
 * Runs the search web view's loadNode on a thread of its own, with pageIndex passed to it
 * unchanged.
 */
package com.ralrelix.newepub;

public final class SearchNodeLoadThread extends Thread {

	final NewSearchWebView webView;
	final int pageIndex;

	public SearchNodeLoadThread(NewSearchWebView searchwebview, int pageIndex) {
		super();
		webView = searchwebview;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void run() {
		webView.loadNode(pageIndex);
	}
}
