/*
 * Shows one page of the book by inflating a fixed-layout or reflowable layout and wiring its web
 * view, page-number text, progress bar and padding views. init must run first, because it sets the
 * activity, the child views and both handlers that every other method uses. showPage stores the
 * target PageObject and asks the web view to load it: at once when it is in the same spine item as
 * the current page, otherwise after 200 ms on loadHandler. When the web view reports that loading
 * is done, pagenationListener updates the page number, sizes fixed-layout pages, highlights a
 * search word and then reveals the web view. clearHandlers drops pending delayed loads and
 * reveals.
 */
package com.ralrelix.newepub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.epub.domain.EpubMedia;

import java.util.List;

public class NewEpubView extends RelativeLayout {

	/**
	 * Both init and reload register pagenationListener on this web view, so its load events drive
	 * how this layout is shown.
	 */
	NewBTWebView webView;
	RelativeLayout epubViewLayout;
	TextView pageNoView;
	ProgressBar progressBar;
	NewEpubActivity activity;
	/**
	 * Set by init and reload, and only read back through getPositionInStructure.
	 */
	private int positionInStructure;
	PageObject pageObject;
	/**
	 * Set by showPage and read by pagenationListener to choose a reveal delay of 0 or 200 ms.
	 */
	boolean sameNodeLoad = false;
	private Handler visibilityHandler;
	private Handler loadHandler;

	public NewEpubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Prepares this view for reuse: it clears the page number, hides the web view behind the
	 * progress bar and re-registers the listener. It loads no content; showPage does that.
	 */
	public final void reload(int nextIndex, String colorClass) {
		pageNoView.setText("");
		positionInStructure = nextIndex;
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.INVISIBLE);
		webView.setActiveClass(colorClass);
		if(!activity.isFixedLayout()) {
			applyBackgroundColor();			
		}
		webView.setOnPagenationListener(pagenationListener);
	}
	
	public final void init(Context context, int nextIndex, String colorClass, AbstractDRMHelper dHelper) {
		// The cast throws ClassCastException unless the context is a NewEpubActivity.
		activity = (NewEpubActivity)context;
		positionInStructure = nextIndex;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Fixed-layout books get their own layout. Later they also lose the padding views, the
		// page number and the background color.
		int viewId = activity.isFixedLayout() ? R.layout.new_epub_view_fxl : R.layout.new_epub_view;
		View child = inflater.inflate(viewId, null);
		this.addView(child, layoutParams);
		
		epubViewLayout = (RelativeLayout) child.findViewById(R.id.epubViewLayout);
		pageNoView = (TextView) child.findViewById(R.id.epubPageNo);
		pageNoView.setText("");
		progressBar = (ProgressBar) child.findViewById(R.id.epub_progress_bar);
		webView = (NewBTWebView) child.findViewById(R.id.epub_webview);
		webView.setVisibility(View.INVISIBLE);
		webView.initialize(activity, activity.getAsset(), activity.getOpfRoot(), dHelper);
		webView.getSettings().setTextZoom(activity.getTextSize());
		webView.setScreenInfo(activity.getFinalWebViewHeight(), activity.getFinalWebViewWidth(), activity.getDensityDpi());
		webView.setActiveClass(colorClass);
		webView.setOnPagenationListener(pagenationListener);
		
		View leftPaddingView = child.findViewById(R.id.leftPaddingView);
		View rightPaddingView = child.findViewById(R.id.rightPaddingView);
		View topPaddingView = child.findViewById(R.id.topPaddingView);
		if(activity.isFixedLayout()) {
			leftPaddingView.setVisibility(View.GONE);
			rightPaddingView.setVisibility(View.GONE);
			topPaddingView.setVisibility(View.GONE);
			pageNoView.setVisibility(View.GONE);
		} else {
			applyBackgroundColor();
		}
		
		webView.setPaddingViews(leftPaddingView, topPaddingView, rightPaddingView, 
				    pageNoView);
		
		// The no-argument Handler constructor binds to the Looper of the calling thread, so init
		// has to run on a thread with a Looper, normally the UI thread.
		visibilityHandler = new Handler();
		loadHandler = new Handler();
	}
	
	private NewBTWebView.PageLoadListener pagenationListener = new NewBTWebView.PageLoadListener() {
		@Override
		public void onPageLoaded() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The page number is shown only after the pagination results have as many
					// entries as the OPF pages list.
					if (pageObject != null && activity.getPagenationResult().size() == activity.getAsset().getOpf().pages.size()) {
						pageNoView.setText(activity.getPageNo(pageObject.spineIndex, pageObject.pageIndex));
					}
					
					if(activity.isFixedLayout()) {
						// A fixed-layout page is centered and takes the web view's layout width
						// and height.
						LayoutParams layoutParams = (LayoutParams) getLayoutParams();
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						layoutParams.width = webView.getLayoutParams().width;
						layoutParams.height = webView.getLayoutParams().height;
						setLayoutParams(layoutParams);
					}
					
					// search word 표시.
					if(pageObject != null &&
					   pageObject.spineIndex == activity.getSearchWordNode() &&
					   activity.getSearchWordIndexPath() != null) {
						showSearchWord();
					}
					
					// 같은 노드를 다시 불러온 경우가 아니면 일정 시간 delay 후에 VISIBLE 하도록 함.
					visibilityHandler.postDelayed(new Runnable() {
						public void run() {
					        webView.setVisibility(View.VISIBLE);
					        progressBar.setVisibility(View.GONE);			
						}
					}, sameNodeLoad ? 0 : 200);
				}
			});
		}
	};
	
	public final void reloadPage() {
		// Asks the loaded content to reload through a fixed URL, without going through showPage.
		webView.loadUrl(ActionBarDrawerToggle$2.startsWith(5, "ogqiziye}z5cesa`TccwIvzeP{{i`q+-"));
	}
	
	public final void showPage(final PageObject pObject) {
		// A null page only hides the progress bar. Below, it clears pageObject and posts no load.
		if(pObject == null)
			progressBar.setVisibility(View.GONE);
		
		sameNodeLoad = false;
		// If the spine index is the same, the page loads at once and is revealed with no delay.
		if(pageObject != null && pObject != null && pageObject.spineIndex == pObject.spineIndex) {
			// 같은 nodeIndex를 가진 페이지를 불러오는 경우 delay 없이 바로 불러온다.
			sameNodeLoad = true;			
			pageObject = pObject;
			webView.loadPage(pObject);
			return;
		} else {
			pageObject = pObject;
		}
		
		if(pObject != null) {
			// A different spine item loads after 200 ms. clearHandlers can cancel this load before
			// it runs.
			loadHandler.postDelayed(new Runnable() {
				public void run() {
					webView.loadPage(pObject);
				}
			}, 200);
		}
	}
	
	public PageObject getPageObject() {
		return pageObject;
	}
	
	public int getPositionInStructure() {
		return positionInStructure;
	}
	
	public List<EpubMedia> getMediaDataList() {
		return webView.getMediaDataList();
	}
	
	public int getWebViewHeight() {
		return webView.getLayoutParams().height;
	}
	
	public int getWebViewWidth() {
		return webView.getLayoutParams().width;
	}
	
	public final void setColorClass(String colorClass) {
		webView.changeColorClass(colorClass);
	}
	
	 /**
     *  조회된 media가 현재 페이지에 있는지 판단한다.
     */
    public final boolean isMediaOnPage(String mediaId) {
		// For each media item with a matching id, the page is the smallest left edge of its paint
		// rects divided by the web view width, or the smallest top divided by the height in
		// vertical mode. For example, a smallest left of 2500 with a width of 1000 gives page 2,
		// which must equal the current page index. Entries without rects give false, and the loop
		// goes on to other entries with the same id.
		List<EpubMedia> mediaList = webView.getMediaDataList();
		boolean result = false;
		if (mediaList != null) {
			for (EpubMedia md : mediaList) {
				if (md.getId().equals(mediaId)) {
					if (md.getPaintRect() == null || md.getPaintRect().isEmpty() || md.getPaintRect().get(0) == null) {
						result = false;
					} else {
						int page;
						List<Rect> rects = md.getPaintRect();
						if(webView.verticalMode)
							page = minTop(rects) / getWebViewHeight();
						else 
							page = minLeft(rects) / getWebViewWidth();
						result = page == webView.getPageObject().pageIndex;
						if(result)
							break;
					}
				}
			}
		} else {
			result = false;
		}
		return result;
    }
    
    
    /**
     * Returns -1 for an empty list, and otherwise the smallest left edge. minTop works the same
     * way on top edges.
     */
    public static int minLeft(List<Rect> rects) {
    	int min = -1;
    	for(Rect r: rects) {
    		if(min == -1 || r.left < min)
    			min = r.left;
    	}
    	return min;
    }
    
    public static int minTop(List<Rect> rects) {
    	int min = -1;
    	for(Rect r: rects) {
    		if(min == -1 || r.top < min)
    			min = r.top;
    	}
    	return min;
    }
	
	public final void setFontClass(String fontClass) {
		webView.changeFontClass(fontClass);
	}
	
	private void applyBackgroundColor() {
		if(activity.isFixedLayout())
			return;
		
		NewSettingDrawerLayout.ColorMode colorMode = activity.getColorMode();
		// Color.parseColor throws IllegalArgumentException if the mode's hex string cannot be
		// parsed.
		int backgroundColor = Color.parseColor(colorMode.getHexColor());
		epubViewLayout.setBackgroundColor(backgroundColor);
	}
	
	/**
	 * 검색 관련
	 */
	public final void showSearchWord() {
		webView.highlightSearchWord(activity.getSearchWordIndexPath());
	}
	
	public final void clearHandlers() {
		// The null checks let this run safely before init has created the handlers.
		if(visibilityHandler != null)
			visibilityHandler.removeCallbacksAndMessages(null);
		
		if(loadHandler != null)
			loadHandler.removeCallbacksAndMessages(null);
	}
}
