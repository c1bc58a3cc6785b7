package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import java.util.Iterator;
import java.util.List;
import o.AnnotationRefresher;
import o.BaseReaderActivity;
import o.BookmarkListener;
import o.EpubPage;
import o.EpubPageView;
import o.NcxNavPoint;
import o.OpfPackage;
import o.PageSelectionListener;
import o.PagenationView;
import o.PagerView;
import o.PageTurnListener;
import o.SerializerView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener,PageTurnListener,LoaderManager.LoaderCallbacks<Void>{

	private static int branchSeed = 0;
	private static int branchState = 1;
	private OpfPackage assetOpf;
	private int currentLeftPosition;
	private int currentRightPosition;
	private List<NcxNavPoint> ncxTree;
	private PagenationView pagenationView;
	private PagerView pager;
	private SerializerView serializerView;
	private List<EpubPage> pageList;
	private int startIndex;
	private double rationOfNode;

	@Override
	public void updateAnnotation(EpubCFIAnnotation annotation) {
		AnnotationRefresher refresher = new AnnotationRefresher();
		annotation.refreshUpdateTime();
		refresher.refresh(annotation);
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout child = (RelativeLayout)pager.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				if (!(child.getChildAt(j) instanceof EpubPageView)) {
					continue;
				}
				if (child.getChildAt(j).getVisibility() != View.VISIBLE) {
					continue;
				}
				EpubPageView pageView = (EpubPageView)child.getChildAt(j);
				if (pageView.page == null) {
					continue;
				}
				// Only visible page views showing the annotation's spine item are redrawn. Hidden
				// or non-page children are skipped.
				if (!annotation.getItemId().equals(assetOpf.itemIds.get(pageView.page.spineIndex))) {
					continue;
				}
				pageView.refresher.refresh(annotation);				
			}
		}
		
		// The shared map is locked while its cached copies are updated. Entries are matched by
		// CFI, and only color and notes are copied over.
		synchronized (serializerView.annotationsByItemId) {
			for (EpubCFIAnnotation innerAnnotation : serializerView.annotationsByItemId.get(annotation.getItemId())) {
				if (innerAnnotation.getCfi().equals(annotation.getCfi())) {
					innerAnnotation.setColor(annotation.getColor());
					innerAnnotation.setNotes(annotation.getNotes());
				}
			}
		}
	}

	private void computeRationOfNode() {
		if (pageList.size() > 0) {
			EpubPage pagenation;
			// Fall back to the right page when the left one is missing
			if (currentLeftPosition < 0 || pageList.get(currentLeftPosition) == null) {
				pagenation = pageList.get(currentRightPosition);
			}else {
				pagenation = pageList.get(currentLeftPosition);
			}
			if (pagenation == null) {
				return;
			}
			if(pagenation.spineIndex >= 0) {
				Integer spineSize = getPagenationResult().get(assetOpf.itemIds.get(pagenation.spineIndex));
				if(spineSize != null) {
					// The ratio places the page within its spine item. For example, a ration of 30
					// over a size of 120 gives 0.25. If the size is not yet known, the previous
					// ratio is kept, but startIndex still moves.
					this.rationOfNode = ((double)pagenation.ration) / spineSize;
				}
				this.startIndex = pagenation.spineIndex;
			}
		}
	}
	
	public void jumpByHyperLink(String href, String anchor) {
		int index = assetOpf.hrefs.indexOf(href);
		// Links are refused until every spine item has a pagination result, so the target page can
		// be located.
		if (pagenationView.results.size() != assetOpf.hrefs.size()) {
			Toast.makeText(this, R.string.epub_processing, Toast.LENGTH_SHORT).show();
			return;
		}
		if (index < 0) {
			return;
		}

		final boolean shouldForward = false;
		// The jump lands on the item's first page. The anchor is not used.
		turnPage(index, 0, shouldForward);
	}
	
	public String getChapterTitle(String currentItemId)	{
		
		// This returns the title of the first nav point whose href equals the item's href exactly,
		// or "" when none does.
		String href = assetOpf.hrefs.get(assetOpf.itemIds.indexOf(currentItemId));
		
		Iterator<NcxNavPoint> iterator = ncxTree.iterator();
		
		if(!iterator.hasNext())
			return "";
		
		while(iterator.hasNext())
			{
			NcxNavPoint nav = iterator.next();
			if(!nav.href.equals(href))
				{
				if(iterator.hasNext())
				continue;
				else
				return "";
				}
			else
			return nav.title;
			}
		
		return "";
		
	}


}
