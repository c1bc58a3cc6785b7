package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import common.AssetKind;
import common.BaseReaderActivity;
import common.BookmarkListener;
import common.CryptoUtil;
import common.DownloadEvent;
import common.EpubPage;
import common.EpubPageView;
import common.FlowReaderActivity;
import common.PageSelectionListener;
import common.PageTurnListener;
import common.PagenationView;
import common.PagerView;
import common.SearchView;
import common.SettingDrawerView;

public class NewEpubActivity extends
        BaseReaderActivity implements PageSelectionListener,
        BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks< Void > {
    private static final int MAX_COUNT = 80000;
    /**
     * 80000 / 2 - 1 = 39999, so 39999 positions lie before the start and 40000 after it, out of
     * 0..79999.
     */
    private static final int START_POSITION = MAX_COUNT / 2 - 1; 
    
    private static int flowCounterA = 0;
    private static int flowCounterB = 1;
    
    private boolean isFixedLayout = false;
    private List<EpubPage> pageList;
    private String opfRoot;
    private Asset asset;
    private Map<String, String> mediaOverlay ;
    private SearchView searchView;
    
    private int frontCursor, endCursor;
    private boolean hasCover = false;
    
    private int freePageNumber;
    private int textSize;
    public Boolean isFreeReading;
    
    /** Search word index path */
    private String searchWordIndexPath;
    
    /**
     * <code>true</code> if default language is Chinese Traditional
     * <code>false</code> otherwise.
     */
    private boolean isDefaultLanguageTraditional;
    
    /** <code>true</code> if display language setting is Chinese Traditional */
    private boolean displayLanguageTraditional;
    
    /** If it is a phone that turned to true */
    private boolean isPhone;
    
    /** <code>true</code> if translation is shown */
    private boolean isShowTranslate;
    
    /** <code>true</code> if is spread mode */
    private boolean isSpreadMode;
    
    /** The word node which is searched */
    private int searchWordNode;
    
    private SettingDrawerView.ColorMode colorMode;
    private boolean annotationMode;
    private RelativeLayout annotationPanel;
    private List<String> mergedAnnotationList;
    
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    
    /** ePub images **/
    private ImageView ePubImageView;
    private RelativeLayout ePubImageLayout;
    private HorizontalScrollView ePubHoriScrollview;
    private int finalWebViewWidth;
    private int finalWebViewHeight;
    private float densityDpi;
    private PagenationView pagenationView;
    
    private int toolBarStatus;
    private PagerView pager;
    
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    
    public int getFinalWebViewWidth() {
        return finalWebViewWidth;
    }

    public int getFinalWebViewHeight() {
        return finalWebViewHeight;
    }

    public float getDensityDpi() {
        return densityDpi;
    }

    /** Last downloaded percentage */
    private int lastDownloadedProgress;
    
    /**
     * Every setter does nothing and every getter returns null, so callers must not use the menu,
     * title or inflater of this mode.
     */
    public ActionMode dummyActionMode() {
        return new ActionMode() {
            public void setTitle(CharSequence title) {
            }
            public void setTitle(int resId) {
            }
            public void setSubtitle(CharSequence subtitle) {
            }
            public void setSubtitle(int resId) {
            }
            public void setCustomView(View view) {
            }
            public void invalidate() {
            }
            public void finish() {
            }
            public Menu getMenu() {
                return null;
            }
            public CharSequence getTitle() {
                return null;
            }
            public CharSequence getSubtitle() {
                return null;
            }
            public View getCustomView() {
                return null;
            }
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }
    
    public boolean isAtFreeLimit() {
        // Unboxing needs isFreeReading to be set before this is called. The cursor span counts in
        // either direction, and only an exact match with freePageNumber is reported as the limit.
        if (isFreeReading.booleanValue() && Math.abs(endCursor - frontCursor) == freePageNumber) {
            return true;
        }
        return false;
    }
    
    public void closeSelectionMode() {
        if (pager != null) {
            if (actionMode != null) {
                // The callback is told before the mode finishes. Nulling both fields afterwards
                // means a second call skips this block.
                actionModeCallback.onDestroyActionMode(actionMode);
                actionMode.finish();
                actionMode = null;
                actionModeCallback = null;
            }
            // Clear focus of every page view held by the pager's child layouts
            for (int flag = 0; flag < pager.getChildCount(); flag++) {
                // Every pager child is cast to RelativeLayout; any other child type throws
                // ClassCastException.
                RelativeLayout layout = (RelativeLayout) pager.getChildAt(flag);
                for (int idx = 0; idx < layout.getChildCount(); idx++) {
                    View child = layout.getChildAt(idx);
                    if (child instanceof EpubPageView) {
                        ((EpubPageView) child).clearFocus();
                    }
                }
            }
            if (annotationPanel != null) {
                this.setAnnotationMode(false);
                // 8 is the value of View.GONE.
                annotationPanel.setVisibility(8);
            }
        }
    }
    
    /**
     * Event fired when a download reports progress or completion
     *
     * @param event
     *            Download event
     */
    @Override
    public void downloadSuccessful(final DownloadEvent event) {
        final NewEpubActivity activity = this;

        // Views are updated below, so the handling is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Asset asset = event.asset;
                final AssetKind.Kind type = event.type;

                // Got callback from downloading a different book
                if (asset == null || !asset.getUuid().equals(activity.asset.getUuid()) || type != AssetKind.Kind.EPUB) {
                    return;
                }

                // Dealing with format and download status
                final Format format = (Format) asset.getFormats().get(0);
                // The multiply is done in long so that large downloaded counts cannot overflow
                // int. The total must be non-zero. Example: 3 of 7 items gives 300 / 7 = 42,
                // truncated.
                int progress = (int) (format.getDownloadedItem() * 100L / format.getTotalItemOrSize());
                // The bar is redrawn only when the whole percentage changes.
                if (lastDownloadedProgress != progress) {
                    lastDownloadedProgress = progress;
                    activity.prepareText.setText(R.string.reader_asset_prepare_downloading);
                    activity.prepareProgressBar.getProgressDrawable().setColorFilter(
                            Color.parseColor("#50e3c2"), PorterDuff.Mode.SRC_IN);
                    activity.prepareProgressBar.setProgress(progress);
                }
                // Download complete
                if (asset.getEpubDownloadStatus() == Asset.DownloadStatus.COMPLETED) {
                    NewEpubActivity.this.asset.setEpubDownloadStatus(Asset.DownloadStatus.COMPLETED);

                    activity.startupReader();
                    activity.startDeviceChecker();
                }
            }
        });
    }

    /**
     * Get OPF root
     *
     * @return OPF root String
     */
    public String getOpfRoot() {
        return opfRoot;
    }
    
    /**
     * get Asset
     *
     * @return A asset
     */
    public Asset getAsset() {
        return asset;
    }
    
    public Intent getFlowReaderIntent() {
        Intent myIntent = new Intent();
        myIntent.setClass(this, FlowReaderActivity.class);
        return myIntent;
    }
    
    public boolean isFixedLayout() {
        return isFixedLayout;
    }
    
    public String getAssetFontKey() {
        Asset asset = getAsset();
        // The key depends on the field order and on the platform default charset used by
        // getBytes(). A null field is concatenated as the text "null".
        String stringBuilder = asset.getVendor() + asset.getUserId() + asset.getUuid();
        return CryptoUtil.hash(stringBuilder.getBytes());
    }
    
    public Map<String, String> getMediaOverlay() {
        return mediaOverlay;
    }

    public List<EpubPage> getPageList() {
        return pageList;
    }

    public boolean hasCover() {
        return hasCover;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public String getSearchWordIndexPath() {
        return searchWordIndexPath;
    }
    
    public boolean isDefaultLanguageTraditional() {
        return isDefaultLanguageTraditional;
    }
    
    public boolean isDisplayLanguageTraditional() {
        return displayLanguageTraditional;
    }
    
    public int getSearchWordNode() {
        return searchWordNode;
    }
    
    public boolean isPhone() {
        return isPhone;
    }
    
    public boolean isShowTranslate() {
        return isShowTranslate;
    }
    
    public boolean isSpreadMode() {
        return isSpreadMode;
    }
    
    public SearchView getSearchView() {
        return searchView;
    }
    
    public boolean isAnnotationMode() {
        return annotationMode;
    }
    
    public SettingDrawerView.ColorMode getColorMode() {
        return colorMode;
    }
    
    public int getStartPosition() {
        return START_POSITION;
    }
    
    public int getMaxCount() {
        return MAX_COUNT;
    }
    
    /**
     * Returns true the first time a given annotation is asked for, false afterwards.
     */
    public synchronized boolean isNeedMergedAnnotation(String str) {
        // The list is created lazily. Because the method is synchronized, the check and the add
        // happen as one step, so only one caller gets true for a given string.
        if (mergedAnnotationList == null) {
            mergedAnnotationList = new ArrayList<>();
        }
        if (mergedAnnotationList.contains(str)) {
            return false;
        }
        mergedAnnotationList.add(str);
        return true;
    }
    
    public void onClickCloseImageBtn(View view) {
        if (ePubImageLayout != null) {
            // This restores the toolbars to the visibility saved by keepTooBarStatus. If nothing
            // was saved, toolBarStatus is 0, which is View.VISIBLE.
            topBar.setVisibility(toolBarStatus);
            bottomBar.setVisibility(toolBarStatus);
            ePubImageLayout.setVisibility(8);
            ePubImageView.setImageBitmap(null);
            ePubHoriScrollview.scrollTo(0, 0);
        }
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        this.setAnnotationMode(false);
        // Unlike closeSelectionMode, this does not check annotationPanel for null.
        annotationPanel.setVisibility(View.GONE);
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }
    
    @Override
    public void onClickBackBtn(View view) {
        // Resources are released before the activity finishes and the back activity is started.
        release();
        finish();
        startBackActivity();
    }
    
	public void keepTooBarStatus() 
	{
		toolBarStatus=topBar.getVisibility();
	}

	public Integer getSmallNcxPageNumber(String url,String anchorId) {
		return pagenationView.lookupPageNumber(url,anchorId);
	}

	public void jumpByHyperLink(final int position, final int linkPageNumber)
	{
		// The jump is posted to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				jumpToHyperLink(position, linkPageNumber, false);
			}
		});
	}
	
	public void moveToPosition(int position) {
		if(pager != null){
			pager.setCurrentItem(position, false);
		}
	}
    
}
