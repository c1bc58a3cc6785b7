package com.ralrelix.newepub;

public final class NewSearchWebView$1 extends Thread {

	final NewSearchWebView val$webView;
	final int val$pageIndex;

	public NewSearchWebView$1(NewSearchWebView searchwebview, int pageIndex) {
		super();
		val$webView = searchwebview;
		val$pageIndex = pageIndex;
	}

	/**
	 * Calls loadNode on this thread instead of the caller's.
	 */
	@Override
	public final void run() {
		val$webView.loadNode(val$pageIndex);
	}
}
