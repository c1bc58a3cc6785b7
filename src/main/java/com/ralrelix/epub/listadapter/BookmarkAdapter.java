/*
 * Supplies a list view with bookmarks sorted by book-wide page number and titles each row with a
 * chapter title taken from the hosting NewEpubActivity. updateBookmarks flattens a map of
 * bookmarks per spine item, following spine order. It stores a page number computed by
 * computeBookmarkPageNumber in each bookmark, then sorts ascending. The constructor casts its
 * context, so that context must be a NewEpubActivity.
 */
package com.ralrelix.epub.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import com.ralrelix.newepub.NewEpubActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class BookmarkAdapter extends BaseAdapter {
	
	private NewEpubActivity activity;
	private BookmarkViewHolder viewHolder;
	private Map<String, Integer> pageCounts;
	public List<EpubCFIBookmark> bookmarks;
	private LayoutInflater inflater;
	private List<String> spineIds;
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.epub_mark_item, null);
			viewHolder = new BookmarkViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.pageNo = (TextView)convertView.findViewById(R.id.pageNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookmarkViewHolder) convertView.getTag();
		}
		EpubCFIBookmark mark = bookmarks.get(position);
		// The row title comes from the activity's chapter title for the bookmark's spine item, not
		// from the bookmark itself.
		viewHolder.title.setText(activity.getChapterTitle(mark.getItemId()));
		viewHolder.pageNo.setText(String.valueOf(mark.getPageNumberOfBook()));
		viewHolder.pageNo.setContentDescription(activity.getString(R.string.reader_toc_page_desc) + String.valueOf(mark.getPageNumberOfBook()) + activity.getString(R.string.reader_toc_page_unit_desc));
		
		return convertView;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int id) {
		return 0;
	}
	
	@Override
	public final int getCount() {
		return (bookmarks != null) ? bookmarks.size() : 0;
	}
	
	final class BookmarkViewHolder {
		TextView title;
		TextView pageNo;
	}
	
	public final void updateBookmarks(Map<String, Integer> pageCounts, Map<String, List<EpubCFIBookmark>> bookmarksBySpine) {
		this.pageCounts = pageCounts;
		if (bookmarks == null) {
			bookmarks = new ArrayList<EpubCFIBookmark>();
		}
		// The same list is cleared and refilled, so entries from an earlier update don't carry
		// over.
		bookmarks.clear();
		// Bookmarks under ids absent from spineIds are dropped, and the stable sort keeps spine
		// order among equal pages.
		for (String id : spineIds) {
			if (bookmarksBySpine.containsKey(id)) {
				List<EpubCFIBookmark> marks = bookmarksBySpine.get(id);
				for (EpubCFIBookmark mark : marks) {
					mark.setPageNumberOfBook(computeBookmarkPageNumber(mark));
					bookmarks.add(mark);
				}
			}
		}
		Collections.sort(bookmarks, new Comparator<EpubCFIBookmark>() {
			@Override
			public int compare(EpubCFIBookmark lhs, EpubCFIBookmark rhs) {
				return lhs.getPageNumberOfBook() - rhs.getPageNumberOfBook();
			}
		});
	}
	
	/**
	 * Adds the counts of all earlier spine items, then the bookmark's page within its item plus
	 * one. Example: spineIds [x,y], pageCounts x=4, y=9, bookmark in y at page 0 gives 4+0+1 = 5.
	 */
	private int computeBookmarkPageNumber(EpubCFIBookmark mark) {
		if (pageCounts == null)
			return 0;
		int index = -1;
		int page = 0;
		index = spineIds.indexOf(mark.getItemId());

		for (int i = 0; i < pageCounts.size(); i++) {
			if(i < index) {
				// A missing count for any earlier item makes the result 0 rather than a partial
				// sum.
				if(pageCounts.get(spineIds.get(i)) == null) {
					return 0;
				} else {
					page += pageCounts.get(spineIds.get(i));
				}
			} else {
				return (page + mark.getPageNumber() + 1);
			}
		}
		return page;
	}

	public BookmarkAdapter(Context context, Map<String, Integer> pageCounts, Map<String, List<EpubCFIBookmark>> bookmarksBySpine, List<String> spineIds) {
		inflater = (LayoutInflater)context.getSystemService(ActionBar$1.split("", 3));
		// Throws ClassCastException if the context is not a NewEpubActivity.
		activity = (NewEpubActivity) context;
		this.spineIds = spineIds;
		// spineIds is assigned first because updateBookmarks iterates it.
		updateBookmarks(pageCounts, bookmarksBySpine);
	}
	
}
