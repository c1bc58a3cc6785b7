/*
 * Declares two callbacks: one takes a current page and a page total, the other takes no arguments.
 */
package com.ralrelix.epub.jsbridge;

public interface PageStateListener {
	void onPagesCounted(int currentPage, int totalPages);
	void onLoaded();
}
