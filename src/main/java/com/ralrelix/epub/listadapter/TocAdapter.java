/*
 * Shows table-of-contents entries, each with its starting page number. updatePageNumbers resolves
 * each entry's href against the folder of the first spine href and splits off any fragment. It
 * then finds the entry's spine position, sums the page counts of earlier chapters and adds the
 * fragment's page within its chapter, which it gets from the hosting NewEpubActivity. The result
 * goes into the entry's level field, which getView shows as the page number. spineHrefs and
 * chapterTitles are indexed by the same spine position, and pageCounts is keyed by chapterTitles
 * entries.
 */
package com.ralrelix.epub.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.newepub.NewEpubActivity;

import java.util.List;
import java.util.Map;

public final class TocAdapter extends BaseAdapter {
	
	private final String label = ActionBarDrawerToggle$2.startsWith(66, "");
	private NewEpubActivity activity;
	public List<TocEntry> items;
	private TocViewHolder viewHolder;
	private final List<String> spineHrefs;
	private final List<String> chapterTitles;
	private LayoutInflater inflater;
	
	/**
	 * Rewrites level on every entry in place, in the list passed to the constructor.
	 */
	public final void updatePageNumbers(Map<String, Integer> pageCounts) {
		for (int i = 0; i < items.size(); i++) {
			TocEntry entry = items.get(i);
			String hrefAtContent = entry.href;
			// Keeps only the file name, e.g. "OEBPS/Text/ch2.xhtml#s1" becomes "ch2.xhtml#s1".
			if (hrefAtContent.contains("/"))
				hrefAtContent = hrefAtContent.substring(hrefAtContent.lastIndexOf("/") + 1, hrefAtContent.length());
			// Prefixes the folder of the first spine href. With spine "OEBPS/Text/ch1.xhtml" the
			// example becomes "OEBPS/Text/ch2.xhtml#s1", so only files in that folder can match
			// the spine.
			if (spineHrefs.get(0).contains("/"))
				hrefAtContent = spineHrefs.get(0).substring(0,
						spineHrefs.get(0).lastIndexOf("/") + 1)
						+ hrefAtContent;
			String loc = null;
			if (hrefAtContent.contains("#")) {
				// "OEBPS/Text/ch2.xhtml#s1" splits into the spine href and the fragment "s1".
				String[] hrefs = hrefAtContent.split("#");
				hrefAtContent = hrefs[0];
				loc = hrefs[1];
			}
			int page = spineHrefs.indexOf(hrefAtContent);
			// Pages start at 1 for the first chapter, and an href not found in the spine keeps 1.
			int iPage = 1;
			if(page >= 0) {
				for (int j = 0; j < page; j++) {
					String spine = chapterTitles.get(j);
					Integer pagesInSpine = pageCounts.get(spine);
					// A missing count stops the sum with 0, and the fragment lookup below still
					// runs and may add to it. Example: ch1 has 12 pages and the entry is in ch2 at
					// fragment page 3, giving 1+12+3 = 16.
					if (pagesInSpine == null) {
						iPage = 0;
						break;
					}
					iPage += pagesInSpine;
				}
				
				if(loc != null) {
					Integer smallPage = activity.getSmallNcxPageNumber(chapterTitles.get(page), loc);
					// A null result leaves the page at the chapter start.
					if(smallPage != null) {
						iPage += smallPage;
					}
				}
				
			}
			
			// level holds the computed page number here, not a nesting depth.
			entry.level = iPage;
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.epub_ncx_item, null);
			viewHolder = new TocViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.pageNo = (TextView)convertView.findViewById(R.id.pageNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TocViewHolder) convertView.getTag();
		}
		
		TocEntry entry = items.get(position);
		if (entry.children != null) {
			viewHolder.title.setPadding(50, 0, 0, 0);
		} else {
			viewHolder.title.setPadding(0, 0, 0, 0);
		}
		
		String t = entry.id;
		// Depth is how many characters the id loses when matches of the pattern are removed,
		// divided by 3. Losing 6 characters gives level 2 and a 40-pixel indent.
		int level = (t.length() - t.replaceAll(ActionBarDrawerToggle$2.startsWith(-68, ""), "").length()) / 3;
		viewHolder.title.setText(t.replaceAll(ActionBarDrawerToggle$2.startsWith(5, ""), ""));
		viewHolder.title.setPadding(level * 20, 0, 0, 0);
		
		viewHolder.pageNo.setText(String.valueOf(entry.level));
		viewHolder.pageNo.setContentDescription(activity.getString(R.string.reader_toc_page_desc) + String.valueOf(entry.level) + activity.getString(R.string.reader_toc_page_unit_desc));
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
		return items.size();
	}
	
	final class TocViewHolder {
		TextView title;
		TextView pageNo;
	}
	
	public TocAdapter(Context context, List<TocEntry> items, Map<String, Integer> pageCounts, List<String> spineHrefs, List<String> chapterTitles) {
		this.items = items;
		activity = (NewEpubActivity)context;
		// spineHrefs and chapterTitles are assigned before updatePageNumbers, which reads both.
		inflater = (LayoutInflater)context.getSystemService(ActionBarDrawerToggle$2.startsWith(28, ""));
		this.spineHrefs = spineHrefs;
		this.chapterTitles = chapterTitles;
		updatePageNumbers(pageCounts);
	}
	
}
