/*
 * Supplies a list view with annotations ordered by their page number across the whole book.
 * updateAnnotations flattens a map of annotations per spine item, following spine order, and gives
 * each annotation a book-wide page number from computeAnnotationPageNumber. It then sorts the list
 * by that number. getView binds the text, page and memo of one annotation to a recycled row.
 * spineIds is set once in the constructor, and updates write the page number into the annotation
 * objects passed in.
 */
package com.ralrelix.epub.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class AnnotationAdapter extends BaseAdapter {
	
	private final Context context;
	private AnnotationViewHolder viewHolder;
	private Map<String, Integer> pageCounts;
	/**
	 * Public and reused: updateAnnotations clears and refills this same list instead of allocating
	 * a new one.
	 */
	public ArrayList<EpubCFIAnnotation> annotations;
	private final LayoutInflater inflater;
	private List<String> spineIds;
	
	public final void updateAnnotations(Map<String, Integer> pageCounts, Map<String, List<EpubCFIAnnotation>> annotationsBySpine) {
		this.pageCounts = pageCounts;
		if (annotations == null) {
			annotations = new ArrayList<EpubCFIAnnotation>();
		}
		// Clearing before refilling keeps repeated updates from duplicating entries.
		annotations.clear();
		// Iterating spineIds rather than the map keys drops annotations for ids not in the spine.
		// Because Collections.sort is stable, annotations with equal page numbers stay in spine
		// order.
		for (String id : spineIds) {
			if (annotationsBySpine.containsKey(id)) {
				List<EpubCFIAnnotation> anns = annotationsBySpine.get(id);
				for (EpubCFIAnnotation ann : anns) {
					ann.setPageNumberOfBook(computeAnnotationPageNumber(ann));
					annotations.add(ann);
				}
			}
		}
		Collections.sort(annotations, new Comparator<EpubCFIAnnotation>() {
			@Override
			public int compare(EpubCFIAnnotation lhs, EpubCFIAnnotation rhs) {
				return lhs.getPageNumberOfBook() - rhs.getPageNumberOfBook();
			}
		});
	}
	
	/**
	 * Sums the page counts of the spine items before the annotation's item, then adds its page
	 * within that item plus one to get a one-based page. Example: spineIds [a,b,c], pageCounts
	 * a=10, b=7, c=5, annotation in c at page 2 gives 10+7+2+1 = 20. Returns 0 when pageCounts is
	 * null or any earlier item has no count.
	 */
	private int computeAnnotationPageNumber(EpubCFIAnnotation ann) {
		if (pageCounts == null)
			return 0;
		int index = -1;
		int page = 0;
		// An item id missing from spineIds gives -1, so with a non-empty pageCounts the result is
		// just its own page plus one.
		index = spineIds.indexOf(ann.getItemId());
		for (int i = 0; i < pageCounts.size(); i++) {
			if(i < index) {
				if(pageCounts.get(spineIds.get(i)) == null) {
					return 0;
				} else {
					page += pageCounts.get(spineIds.get(i));
				}
			} else {
				return (page + ann.getPageNumber() + 1);
			}
		}
		return page;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.epub_annotation_item, null);
			// The holder caches the child views on the row through setTag, so recycled rows skip
			// findViewById.
			viewHolder = new AnnotationViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.pageNo = (TextView)convertView.findViewById(R.id.pageNo);
			viewHolder.memo = (TextView)convertView.findViewById(R.id.memo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AnnotationViewHolder) convertView.getTag();
		}
		EpubCFIAnnotation ann = annotations.get(position);
		viewHolder.title.setText(ann.getText());
		viewHolder.pageNo.setText(String.valueOf(ann.getPageNumberOfBook()));
		viewHolder.pageNo.setContentDescription(context.getString(R.string.reader_toc_page_desc) + String.valueOf(ann.getPageNumberOfBook()) + context.getString(R.string.reader_toc_page_unit_desc));
		
		// Only annotations with a color change the title background; Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		if(ann.getColor() != null) {
			viewHolder.title.setBackgroundColor(Color.parseColor(ann.getColor()));
		}
		
		viewHolder.memo.setText(ann.getNotes());
		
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
		return (annotations != null) ? annotations.size() : 0;
	}
	
	final class AnnotationViewHolder {
		TextView title;
		TextView pageNo;
		TextView memo;
	}
	
	public AnnotationAdapter(Context context, Map<String, Integer> pageCounts, Map<String, List<EpubCFIAnnotation>> annotationsBySpine, List<String> spineIds) {
		inflater = (LayoutInflater)context.getSystemService(ActionBarDrawerToggle$2.startsWith(-13, ""));
		this.context = context;
		this.spineIds = spineIds;
		// spineIds must be assigned before this call, because updateAnnotations iterates it.
		updateAnnotations(pageCounts, annotationsBySpine);
	}
	
}
