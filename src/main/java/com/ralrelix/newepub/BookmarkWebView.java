/*
 * A WebView that moves to a given chapter and page and saves a bookmark for that position.
 * setPosition records the chapter index and page. If the chapter is unchanged, it scrolls the
 * loaded content straight to the page offset on the UI thread. Otherwise it loads the chapter on a
 * background thread, and onContentReady applies the same offset once the content is ready.
 * saveBookmark takes a CFI out of a JSON string and updates or inserts a bookmark through
 * BookmarkDao for the chapter at currentIndex, then caches it in the activity.
 */
package com.ralrelix.newepub;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.annotation.BookmarkDao;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.epub.EpubCFIBookmark;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 북마크 추출 시에 사용되는 WebView
 */
public class BookmarkWebView extends NewBTWebView {

	private int pageNumber;
	/**
	 * Starting at -1 makes the first setPosition call with any index of zero or more count as a
	 * chapter change, so the chapter is loaded rather than scrolled.
	 */
	int currentIndex = -1;
	
	public BookmarkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setPosition(int index, int page) {
		boolean isChapterChanged = (currentIndex != index);
		currentIndex = index;
		pageNumber = page;
		pageObject = new PageObject(currentIndex, pageNumber);
		if(!isChapterChanged) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The offset is the page number times the page size along the reading axis.
					// For example, in horizontal mode with pageNumber 3 and pageWidth 1000, left
					// is 3000 and top is 0.
					int left = (verticalMode? 0 : pageNumber*pageWidth);
					int top = (verticalMode? pageNumber*pageHeight : 0);
					// The flag is true for chapter 0 of a book with a cover, and for every page of
					// a fixed-layout book.
					boolean isFirstPage = (hasCover() && currentIndex == 0) || activity.isFixedLayout();
					loadUrl(ActionBarDrawerToggle$2.startsWith(3, "iesgtk{c{x7ijdS}|\u007fxwes1=") + isFirstPage + ActionBarDrawerToggle$2.startsWith(-78, "5?") + left + "," + top + ActionBarDrawerToggle$2.startsWith(5, ",="));
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					// pageNumber is already stored, so onContentReady can scroll to the right page
					// after this load finishes.
					loadNode(currentIndex);
				};
			}.start();
		}
	}

	@Override
	public final void onContentReady(float scrollX, float scrollY) {
		activity.runOnUiThread(new Runnable() {
						
			@Override
			public void run() {
				int left = (verticalMode? 0 : pageNumber*pageWidth);
				int top = (verticalMode? pageNumber*pageHeight : 0);
				boolean isFirstPage = (hasCover() && currentIndex == 0) || activity.isFixedLayout();
				loadUrl(ActionBar$1.split("ogqiziye}z5wtfQ{z}zykq3;", 5) + isFirstPage + ActionBar$1.split("dh", 2115) + left + "," + top + ActionBar$1.split("o|", 70));
			}
		});
	}

	@Override
	public final void saveBookmark(String cfi) {	
		// Null or blank input saves nothing.
		if (cfi != null && cfi.trim().length() > 0) {
			BookmarkDao bDao = new BookmarkDao();
			try {
				JSONObject jo = new JSONObject(cfi);
				cfi = jo.getString(ActionBar$1.split("{tdro", 3));
				String itemId = asset.getOpf().tags.get(currentIndex);
				// A bookmark that matches the serial id, item id and CFI is refreshed and set
				// ACTIVE instead of being inserted a second time.
				EpubCFIBookmark bookmark = bDao.findBookmark(asset.getSerialId(), itemId, cfi);
				if(bookmark != null) {
					bookmark.refreshUpdateTime();
					bookmark.setSyncStatus(SyncStatus.ACTIVE);
					bDao.updateBookmark(bookmark);
				} else {
					bookmark = new EpubCFIBookmark();
					bookmark.setCfi(cfi);
					bookmark.setItemId(itemId);
					bookmark.setPageNumber(pageNumber);
					bookmark.newSData();
					bDao.insertBookmark(asset.getSerialId(), itemId, bookmark);
				}
				
				// Both the updated and the newly inserted bookmark are cached, so the activity's
				// copy matches the database.
				activity.cacheBookmarkData(itemId, bookmark);
			} catch (JSONException e) {
				// If the JSON cannot be parsed, nothing is stored or cached.
				e.printStackTrace();
			}
		}
	}
}
