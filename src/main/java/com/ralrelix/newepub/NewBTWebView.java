package com.ralrelix.newepub;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.epub.domain.EpubAnnoJSData;
import com.ralrelix.epub.domain.EpubElementInfo;
import com.ralrelix.epub.domain.EpubMedia;
import com.ralrelix.epub.jsbridge.AnnotationJsBridge;
import com.ralrelix.epub.jsbridge.AnnotationJsCallback;
import com.ralrelix.epub.util.MediaListParser;
import com.ralrelix.newepub.codec.CharSwapper;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The web view under the EPUB reader's pages and its off-screen helpers (pagination, search,
 * bookmarks, annotation serializer): it loads one spine item of the book at a time, scrolled to a
 * page, and takes the page script's answers through its bridge; each helper overrides the answers
 * it needs. Sizes: content* and scaledPage* in device pixels, page* in the script's CSS pixels.
 */
public class NewBTWebView extends WebView {

	public interface PageLoadListener {
		void onPageLoaded();
	}

	protected NewEpubActivity activity;
	protected Asset asset;
	protected String bookId;
	protected String bookSerialId;
	protected String opfRoot;
	protected AbstractDRMHelper drmHelper;
	boolean verticalMode;
	int pageWidth;
	int pageHeight;
	float contentWidth;
	float contentHeight;
	float scale = 1f;
	float positionScale = 1f;
	int scaledPageWidth;
	int scaledPageHeight;
	boolean pagenationReady;
	boolean pageNumberHidden;
	PageObject pageObject;
	private int loadedNode = -1;
	private String activeClass;
	private View[] paddingViews;
	private PageLoadListener pageLoadListener;
	private List<EpubMedia> mediaDataList;

	public NewBTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void initialize(NewEpubActivity activity, Asset asset, String opfRoot, AbstractDRMHelper drmHelper) {
		this.activity = activity;
		this.asset = asset;
		this.opfRoot = opfRoot;
		this.drmHelper = drmHelper;
		bookId = asset.getId();
		bookSerialId = asset.getSerialId();
		pageNumberHidden = activity.isFixedLayout();
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new PageScriptBridge(), ActionBar$1.split("", 0));
		AnnotationJsBridge annotationBridge = new AnnotationJsBridge(getContext(), new AnnotationAnswers());
		addJavascriptInterface(annotationBridge, annotationBridge.getInterfaceName());
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				showPageObject();
			}

			// a link in the chapter: its chapter (a path under the package's folder) and anchor
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String[] target = url.replace("file://" + NewBTWebView.this.opfRoot, "").split("#", 2);
				activity.jumpByHyperLink(target[0], target.length > 1 ? target[1] : null);
				return true;
			}
		});
	}

	/**
	 * height and width of a page in device pixels; density is the display's scale factor.
	 */
	public final void setScreenInfo(int height, int width, float density) {
		contentWidth = width;
		contentHeight = height;
		scale = density;
		positionScale = density;
		scaledPageWidth = width;
		scaledPageHeight = height;
		pageWidth = (int) (width / density);
		pageHeight = (int) (height / density);
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
	}

	public final boolean hasCover() {
		return activity.hasCover();
	}

	/**
	 * Loads spine item index (from any thread); its media overlay, when it has one, gives the media list.
	 */
	public final void loadNode(final int index) {
		pagenationReady = activity.getPagenationResult() != null
				&& activity.getPagenationResult().size() == asset.getOpf().tags.size();
		String smil = activity.getMediaOverlay() == null ? null : activity.getMediaOverlay().get(asset.getOpf().tags.get(index));
		mediaDataList = smil == null ? null : MediaListParser.parseMediaList(opfRoot + smil);
		// the chapter is read through the book's DRM helper, in the display language, as the search
		// task reads it
		final String path = opfRoot + asset.getOpf().pages.get(index);
		String text = new String(drmHelper.convertData(PageCache.basePath, path).data);
		if (activity.isDefaultLanguageTraditional() && !activity.isDisplayLanguageTraditional()) {
			text = CharSwapper.getInstance().encode(text);
		} else if (!activity.isDefaultLanguageTraditional() && activity.isDisplayLanguageTraditional()) {
			text = CharSwapper.getInstance().decode(text);
		}
		final String content = text;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadedNode = index;
				loadDataWithBaseURL("file://" + path, content, "text/html", "utf-8", null);
			}
		});
	}

	/**
	 * Shows the page: a page of the spine item already loaded is scrolled to at once, another item
	 * is loaded first.
	 */
	public final void loadPage(PageObject page) {
		pageObject = page;
		if (page.spineIndex == loadedNode) {
			showPageObject();
		} else {
			loadNode(page.spineIndex);
		}
	}

	private void showPageObject() {
		if (pageObject != null && pageObject.spineIndex == loadedNode) {
			scrollTo(verticalMode ? 0 : pageObject.pageIndex * (int) contentWidth,
					verticalMode ? pageObject.pageIndex * (int) contentHeight : 0);
		}
		if (pageLoadListener != null) {
			pageLoadListener.onPageLoaded();
		}
	}

	/**
	 * Pages that a spine item's content spans from startX to endX (in CSS pixels), at least one.
	 */
	public final int computePageCount(float startX, float endX) {
		int pageSize = verticalMode ? pageHeight : pageWidth;
		int pages = (int) Math.ceil(Math.abs(endX - startX) / pageSize);
		return Math.max(pages, 1);
	}

	public final PageObject getPageObject() {
		return pageObject;
	}

	public final List<EpubMedia> getMediaDataList() {
		return mediaDataList;
	}

	public final void setOnPagenationListener(PageLoadListener listener) {
		pageLoadListener = listener;
	}

	public final void setPaddingViews(View left, View top, View right, View pageNumber) {
		paddingViews = new View[] {left, top, right, pageNumber};
	}

	// the class that the media overlay gives the element being read
	public final void setActiveClass(String activeClass) {
		this.activeClass = activeClass;
	}

	// The page script marks, colours, highlights: its text is hidden as the views beside this one
	// hide theirs.

	// the media item being read (the active class moves to it), null when none is
	public final void setMediaId(String mediaId) {
		loadUrl(ActionBar$1.split("", 0) + mediaId + ActionBar$1.split("", 0) + activeClass + ActionBar$1.split("", 0));
	}

	public final void changeColorClass(String colorClass) {
		loadUrl(ActionBar$1.split("", 0) + colorClass + ActionBar$1.split("", 0));
	}

	public final void changeFontClass(String fontClass) {
		loadUrl(ActionBar$1.split("", 0) + fontClass + ActionBar$1.split("", 0));
	}

	public final void highlightSearchWord(String indexPath) {
		loadUrl(ActionBar$1.split("", 0) + indexPath + ActionBar$1.split("", 0));
	}

	public final void clearSearchHighlight() {
		loadUrl(ActionBar$1.split("", 0));
	}

	// the selected text becomes a note in this colour ("#rrggbb")
	public final void highlightSelection(String color) {
		loadUrl(ActionBar$1.split("", 0) + color + ActionBar$1.split("", 0));
	}

	public void onContentReady(float scrollX, float scrollY) {
	}

	public void onContentMeasured(float startX, float endX) {
	}

	/**
	 * The page's element rects (a JSON list of tag ids and rects): each media item whose text is
	 * one of these elements gets its rects, in device pixels.
	 */
	public void onElementRectsLoaded(String rectsJson) {
		if (mediaDataList == null) {
			return;
		}
		try {
			List<EpubElementInfo> elements = new ObjectMapper().readValue(rectsJson,
					new ObjectMapper().getTypeFactory().constructCollectionType(List.class, EpubElementInfo.class));
			for (EpubElementInfo element : elements) {
				for (EpubMedia media : mediaDataList) {
					if (media.getTextSrc() == null || !media.getTextSrc().endsWith("#" + element.getTagId())) {
						continue;
					}
					for (String rect : element.getRects().split(";")) {
						String[] xywh = rect.replace("{", "").replace("}", "").split(",");
						if (xywh.length < 4) {
							continue;
						}
						int left = (int) (Double.parseDouble(xywh[0].trim()) * scale);
						int top = (int) (Double.parseDouble(xywh[1].trim()) * scale);
						media.addPaintRect(new Rect(left, top, left + (int) (Double.parseDouble(xywh[2].trim()) * scale),
								top + (int) (Double.parseDouble(xywh[3].trim()) * scale)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSearchRectsLoaded(String rectsJson) {
	}

	public void saveBookmark(String cfi) {
	}

	public void updatePageNumbers(String cfiList) {
	}

	// the tree's annotation bridge's answers, which land in the reader
	private final class AnnotationAnswers implements AnnotationJsCallback {
		// where the selection stands on the page (x, y, width, height), as the page script gives it
		private Rect selection = new Rect();

		public void onWritingModeReturned(boolean isVertical) {
			activity.setReturnWritingMode(isVertical);
		}

		public void onMediaInfoReturned(String clipBegin) {
		}

		public void onAnnotateResult(String result, String data) {
		}

		public void onPaginationNeeded(boolean vertical) {
		}

		public void onAnnotationDataReturned(EpubAnnoJSData ao) {
		}

		public void onAnnotationListItem(EpubAnnoJSData laoJSData) {
		}

		// a note tapped on the page: its window
		public void onIdReturned(String id) {
			List<EpubCFIAnnotation> annotations = activity.serializerView.annoMap.get(asset.getOpf().tags.get(pageObject.spineIndex));
			for (int i = 0; annotations != null && i < annotations.size(); i++) {
				if (annotations.get(i).getCfiAnnoSerialId().equals(id)) {
					activity.showAnnotationWindow(annotations.get(i));
				}
			}
		}

		// the text selected: the note panel beside it
		public void onOriginTextReturned(String originText) {
			activity.showAnnotationPanel(selection, pageObject, originText);
		}

		public void onMemoTextReturned(String memoText) {
		}

		public void onStartIdReturned(String startId) {
		}

		public void onPageLocationReturned(String pageLocation) {
			String[] xywh = pageLocation.replace("{", "").replace("}", "").split(",");
			int left = (int) (Double.parseDouble(xywh[0].trim()) * scale);
			int top = (int) (Double.parseDouble(xywh[1].trim()) * scale);
			selection = new Rect(left, top, left + (int) (Double.parseDouble(xywh[2].trim()) * scale),
					top + (int) (Double.parseDouble(xywh[3].trim()) * scale));
		}

		public void onTotalPagesSet(float columnWidth, float totalPages) {
		}

		// a tap on the page: the image there in full, else the reader's bars come or go
		public void onImageFromTouchViewPoint(final String imagePath) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (imagePath == null || imagePath.isEmpty()) {
						activity.changeToolBar();
					} else {
						activity.showImage(opfRoot + imagePath);
					}
				}
			});
		}
	}

	// the page script's answers, each handed to the view's own method
	private final class PageScriptBridge {
		@JavascriptInterface
		public void onContentReady(float scrollX, float scrollY) {
			NewBTWebView.this.onContentReady(scrollX, scrollY);
		}

		@JavascriptInterface
		public void onContentMeasured(float startX, float endX) {
			NewBTWebView.this.onContentMeasured(startX, endX);
		}

		@JavascriptInterface
		public void onElementRectsLoaded(String rectsJson) {
			NewBTWebView.this.onElementRectsLoaded(rectsJson);
		}

		@JavascriptInterface
		public void onSearchRectsLoaded(String rectsJson) {
			NewBTWebView.this.onSearchRectsLoaded(rectsJson);
		}

		@JavascriptInterface
		public void saveBookmark(String cfi) {
			NewBTWebView.this.saveBookmark(cfi);
		}

		@JavascriptInterface
		public void updatePageNumbers(String cfiList) {
			NewBTWebView.this.updatePageNumbers(cfiList);
		}
	}
}
