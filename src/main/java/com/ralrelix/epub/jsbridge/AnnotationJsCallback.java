/*
 * Declares one method for each kind of result that AnnotationJsBridge forwards from the page's
 * JavaScript. Android runs JavaScript interface methods off the UI thread, so implementations must
 * handle thread hops themselves.
 */
package com.ralrelix.epub.jsbridge;

import com.ralrelix.epub.domain.EpubAnnoJSData;

public interface AnnotationJsCallback {
	void onWritingModeReturned(boolean isVertical);
	void onMediaInfoReturned(String clipBegin);
	void onAnnotateResult(String result, String data);
	void onPaginationNeeded(boolean vertical);
	void onAnnotationDataReturned(EpubAnnoJSData ao);
	void onAnnotationListItem(EpubAnnoJSData laoJSData);
	void onIdReturned(String id);
	void onOriginTextReturned(String originText);
	void onMemoTextReturned(String memoText);
	void onStartIdReturned(String startId);
	void onPageLocationReturned(String pageLocation);
	/**
	 * Receives only the column width and page total from setTotalPages.
	 */
	void onTotalPagesSet(float columnWidth, float totalPages);
	void onImageFromTouchViewPoint(String viewPoint);
}
