/*
 * Shows a downloaded EPUB book page by page in a ViewPager. Around the pages it adds drawers for
 * the table of contents, settings, search and a web page, a selection panel for highlights,
 * search, translation and sharing, and a media overlay player. onCreate either shows a preparing
 * layout and runs the download loader until downloadSuccessful sees the book complete, or calls
 * startupReader at once; startupReader starts loader 2, and onLoadFinished then runs
 * initByMetaData and initialUI in that order. Pages live in pageList, an 80000-slot list that
 * refreshPageStructure fills outward from slot 39999 between frontCursor and endCursor, using the
 * page counts in the pagination web view's result, while the pager starts at item 39999.
 * onConfigurationChanged() must run before initPagenationView, initPager and the other init*View
 * methods, because it rebuilds pageList, drops the pager and computes the web view size they read;
 * font, text size and device configuration changes repeat that whole sequence.
 */
package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.loader.BookLoader;
import com.ralrelix.assetreader.loader.DownloadCleanupLoader;
import com.ralrelix.assetreader.loader.DownloadLoader;
import com.ralrelix.assetreader.loader.DrmStatusLoader;
import com.ralrelix.domain.AbstractDRMHelper;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.dao.AssetDao3;
import com.ralrelix.domain.AssetType;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.ContentEntry;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.DownloadRecord;
import com.ralrelix.downloader.DownloadListener;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.DownloadTask;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.epub.domain.EpubMedia;
import com.ralrelix.epub.popup.AnnotationCallbacks;
import com.ralrelix.epub.popup.AnnotationMemoPopup;
import com.ralrelix.epub.popup.MusicPlayerPopup;
import java.util.List;
import java.util.Map;

// imports that the parts NewEpubActivity.2 to .24 add
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;
import android.content.pm.ActivityInfo;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.content.Intent;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import java.util.ArrayList;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;
import android.graphics.Rect;
import android.widget.Toast;
import android.content.Loader;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuInflater;
import com.ralrelix.domain.Format;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;

// the other versions' classes that the reader names, one each, in the package it imports
import o.BaseReaderActivity;
import o.BookmarkListener;
import o.EpubPagerAdapter;
import com.ralrelix.dao.EventLogDao;
import com.ralrelix.epub.flow.BaseEpubFlowActivity;
import o.FontListAdapter;
import o.LeftSlideDrawerView;
import o.PageSelectionListener;
import o.PageTurnListener;
import o.ReaderManager;
import o.SearchDrawerView;
import o.SearchResultClickListener;
import o.SearchResultAdapter;
import o.SlideDrawerClickListener;
import o.WebsiteDrawerView;
import o.WebsiteViewClient;
import com.ralrelix.dao.annotation.AnnotationDao;
import com.ralrelix.domain.EventLog;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.epub.listadapter.TocAdapter;
import com.ralrelix.util.DigestHelper;

/**
 * Acts as its own loader callbacks with a Void result, so each loader leaves its outcome in fields
 * of the loader object. onCreateLoader maps id 1 to DownloadLoader, 2 to BookLoader, 4 to
 * DownloadCleanupLoader and 5 to DrmStatusLoader. onLoadFinished reacts only to ids 2 and 5.
 */
public class NewEpubActivity extends BaseReaderActivity
        implements PageSelectionListener, BookmarkListener, PageTurnListener, DownloadListener, AnnotationCallbacks, MediaReaderCallbacks,
                LoaderManager.LoaderCallbacks<Void> {

    /* 分页显示 */
    private NewPagenationWebView pagenationView;

	/**
	 * Pagerのアダプター
	 */
	private EpubPagerAdapter adapter;

	/**
	 * ページャービュー
	 */
	private NewEpubViewPager pager;
    /**
     * Shows the chapter title under the seek bar while the user drags it; initialSeekBar fills it.
     */
    private TextView seekTitleTv;

    /**
     * Shows "progress / max" while dragging; for example page 37 of a 250-page book reads "37 /
     * 250".
     */
    private TextView seekPageTv;

    // true: 垂直; false: 非垂直
    private boolean isVertical;
	/**
	 * Hidden web view that adds a bookmark when onClickBookmarkBtn calls setPosition on it;
	 * initBookmarkView gives it the same text zoom and size as the page views.
	 */
	private BookmarkWebView bookmarkView;
    
    /**
     * Set only in initByMetaData from a package metadata property. A fixed-layout book gets the
     * full screen height and no side padding, has no waiting-view color, and keeps the default
     * text size and color mode.
     */
    private boolean isFixedLayout = false; //是否为固定页
    /**
     * Right-to-left books fill pageList toward lower slots: refreshPageStructure steps by -1
     * instead of +1, so endCursor ends up below frontCursor.
     */
    private boolean isRtoL = false;
    /**
     * Slot in pageList of the page shown on the right, or the only page outside spread mode. In
     * spread mode onPageSelected sets it to the left slot plus one.
     */
    private int currentRightPosition = 0;

    /**
     * Slot of the page shown on the left. In spread mode pager position p maps to slot 2 * p -
     * 39999, which is always odd; for example p = 40001 gives 40003, with the right page in 40004.
     */
    private int currentLeftPosition = 0;
	/**
	 * opf file object.
	 */
	private MediaInfo assetOpf;
    /**
     * Content directory reported by BookLoader; each hidden web view and the media popup receive
     * it, and onClickFlowBtn passes it to the flow reader.
     */
    private String opfRoot;
    /**
     * 80000 slots with START_POSITION 39999 in the middle. onConfigurationChanged and the pager
     * code use the same numbers as literals, so all of them must change together.
     */
    private static final int MAX_COUNT = 80000;
    private static final int START_POSITION = MAX_COUNT / 2 - 1;

    /**
     * One slot per pager page. A null slot has no page laid out yet, and PageObject(-1, -1) is a
     * blank page that refreshPageStructure inserts beside the cover. onConfigurationChanged
     * replaces the whole list.
     */
    private List<PageObject> pageList = new ArrayList<PageObject>();

    /**
     * Page the current text selection was made on; the colour buttons look up that page's view to
     * highlight the selection.
     */
    private PageObject annotationPageObject;


    //游标
    private int frontCursor = 0;
    
    /**
     * With frontCursor it bounds the filled slots. Left to right, frontCursor is the first filled
     * slot and endCursor the slot after the last one; right to left, frontCursor is the highest
     * filled slot and endCursor the slot below the lowest. Both start at 39999 after
     * onConfigurationChanged().
     */
    private int endCursor;//结束位置
    /**
     * Book directory from the intent; BookLoader, DownloadCleanupLoader and the flow reader intent
     * receive it.
     */
    private String bookRoot;
    /**
     * Read from the per-book preferences with default true; saveReadingProgress writes false, so
     * the first-read hint appears until progress is first saved.
     */
    private boolean isFirstUsing;
    /**
     * Comes from the intent extras. The loaders, the web views and the flow reader get it, and
     * release closes its conversion session for PageCache.basePath.
     */
    private AbstractDRMHelper drmHelper;
    /**
     * Table of contents from BookLoader; the pagination view, the left drawer and getChapterTitle
     * read it.
     */
    private List<TocEntry> ncxTree;

    /**
     * Created on first use in showAnnotationWindow and reused for every later note.
     */
    private AnnotationMemoPopup memoWindow;
    /**
     * Stored reading position. loadHistory finds or creates it, and saveReadingProgress writes the
     * spine item id, the ratio within that item (as size) and the highest progress fraction
     * reached. It stays null in free reading.
     */
    private ContentEntry readingProgress;

    /**
     * Starts at 110, and setupDefaultTextSize adds a resource value to it in onCreate. textSize
     * takes 110 at construction, before that addition, so only the preference read in
     * initByMetaData uses the adjusted default.
     */
    private int DEFAULT_TEXT_SIZE = 110;
    private int textSize = DEFAULT_TEXT_SIZE;
    private String coverPath;
    /**
     * Spine index that pagination starts from and that refreshPageStructure compares against.
     * loadHistory sets it from the saved path, and computeRationOfNode sets it to the spine item
     * of the page shown.
     */
    private int startIndex = 0;

    /**
     * Position within the spine item at startIndex, from 0 to below 1. A value of 0 means no
     * pending jump, and moveToLastReadPage clears it after using it.
     */
    private double rationOfNode = 0;
	/**
	 * Hidden web view that loads bookmarks and annotations; its bookmarkMap and annoMap caches are
	 * locked while this class changes them.
	 */
	NewAnnoSerializerWebView serializerView;

    /**
     * Two pages per pager item. checkSpreadMode decides it from the screen shape and the book's
     * kind; it halves the web view width and changes the slot mapping.
     */
    private boolean isSpreadMode = false;
    /**
     * Keyed by spine item id; the value for a page's item is handed to setMediaSmile. A null map
     * keeps the media button hidden.
     */
    private Map<String, String> mediaOverlay ;
    
    /** If it is a phone that turned to true */
    private boolean isPhone;
    private String mediaOverlayActiveClass;
    private EpubMedia topMedia;
    /**
     * Device model from Build.MODEL, stored in a newly created reading progress record.
     */
    private String device;

    /**
     * Created on first use in onClickMediaBtn and kept, so a playing window can be shown again.
     */
    private MusicPlayerPopup epubMediaWindows;
    /**
     * Holds DisplayMetrics.density, the scale factor rather than a dpi value; at density 2.0 the
     * media popup becomes 230 * 2.0 = 460 px wide.
     */
    private float densityDpi;
	/**
	 * dam file object.
	 */
	private Asset asset;

    // 标示是否是免费阅读
    public Boolean isFreeReading = false;

    // 是否是添加批注模式
    private boolean annotationMode = false;
    /**
     * Left drawer with the table of contents, notes and bookmarks; it is locked closed until
     * opened by code, and the drawer listener unlocks it only while open.
     */
    private LeftSlideDrawerView leftSlideDrawerView;
    /**
     * The settings, search and website views share rightSlideDrawerView; each opener makes one of
     * them VISIBLE and hides the other two.
     */
    private NewSettingDrawerLayout settingDrawerView;
    private SearchDrawerView searchDrawerView;
    private WebsiteDrawerView websiteDrawerView;

    private DrawerLayout mDrawerLayout;

    // 当前颜色模式
    private NewSettingDrawerLayout.ColorMode colorMode = NewSettingDrawerLayout.ColorMode.BROWN;

    // 语言变量 Start
    private SlideDrawerClickListener slideDrawerClickListener;

    private NewSearchWebView searchView;
    /**
     * Created on first use by isNeedMergedAnnotation and never cleared, so each string is reported
     * once per activity.
     */
    private List<String> mergedAnnotationList;

    /**
     * Spine index whose search hits are highlighted, or -1 when no search is active; clearSearch
     * resets it.
     */
    private int searchWordNode = -1;
    
    /** Search word index path */
    private String searchWordIndexPath;
    /**
     * Id of the open event written by initOpenEventLog. Each reading event stores it as its
     * parent, and while it is null no reading events are kept or saved.
     */
    private String parentEventUUID;

    /**
     * Selected text for popup.
     */
    private String selectedText;

    // 是否选择了左页
    private boolean isSelectedAtLeftView = false;

    // 默认语言是否为繁体
    private boolean isDefaultLanguageTraditional = true;

    // 显示的语言是否为繁体
    private boolean displayLanguageTraditional = true;

    /**
     * Set in initialUI from the book's language property. It also decides whether
     * assetFontListener is registered, and release unregisters under the same test.
     */
    private boolean isShowTranslate = true;
    // 语言变量 End

    //View Define
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    /**
     * Selection panel; a delayed task in initialUI measures it one second after setup and then
     * hides it.
     */
    private RelativeLayout annotationPanel;
    private ImageView annotationPanelTopAnchor;
    private ImageView annotationPanelBottomAnchor;
    private ImageView annotationPanelLeftAnchor;
    private ImageView annotationPanelRightAnchor;

    /**
     * The wrapper, inner, more and colour containers are re-oriented by showAnnotationPanel for
     * vertical or horizontal text.
     */
    private LinearLayout annotationPanelWrapper;

    private LinearLayout annotationPanelInner;

    private LinearLayout annotationPanelColor;
    private LinearLayout annotationPanelMore;

    private ImageButton panelSearchBtn;
    private ImageButton panelTranslateBtn,panelWikiBtn;

    private ImageButton panelShareBtn;
    private ImageButton bookmarkBtn;
    private ImageButton searchBtn;
    private ImageButton mediaBtn;

    private RelativeLayout rightSlideDrawerView;

    /**
     * Covers the pages while they are rebuilt; showWaitingView hides it again after three seconds.
     */
    private RelativeLayout waitingView;
    private Handler waitingViewHandler;
    /**
     * Runs the delayed panel measurement; release removes its pending callbacks so the measurement
     * cannot run after release.
     */
    private Handler measuredHandler;

    /**
     * Reading events that are started but not yet written. keepReadingEvent adds them, and
     * saveReadingEvent writes those older than three seconds and then empties the list.
     */
    private List<EventLog> eventLogList = new ArrayList<EventLog>();

    /* 阅读进度 */
    private SeekBar progressSeekBar;
    private LinearLayout seekTv;

    /**
     * Drawable last set on the media button, so updateMediaBtn sets the image only when it
     * changes.
     */
    private int mediaBtnBgId;

    /** Last downloaded percentage */
    private int lastDownloadedProgress;
    private DownloadLoader downloadLoader;

    /**
     * True when the metadata names a cover; refreshPageStructure then aligns the first page in
     * spread mode.
     */
    private boolean hasCover = false;


    // 是否为新的阅读进度
    private boolean isNewReadingProgress = false;

    private RelativeLayout firstReadHint;

    private int screenWidth;

    private int screenHeight;

    private int finalWebViewWidth;
    private int finalWebViewHeight;

    /**
     * Measured by the delayed task in initialUI, one second after setup. The spread and non-spread
     * placements use height and width crosswise when the text is vertical.
     */
    private int annotationPanelHeight;

    private int annotationPanelWidth;

    // loader id
    private final int LOADER_ID_FOR_DOWNLOAD = 1;
    /**
     * The same ids are passed as literals to initLoader and named by the LOADER_ constants in
     * onCreateLoader: 1 download, 2 book, 4 cleanup, 5 device check.
     */
    private final int LOADER_ID_FOR_STARTUP = 2;
    private final int LOADER_ID_FOR_DELETE_TRAIL = 4;
    private final int LOADER_ID_FOR_DEVICE_CHECK = 5;


    /**
     * Overlay at the end of a trial; checkEndOfTrialReading slides it in, and a configuration
     * change inflates its content again.
     */
    private RelativeLayout freeEndView;

    // Upper limit of cached pages while free reading
    private int freePageNumber;
    
    /** ePub images **/
    private ImageView ePubImageView;

    //View END

    private RelativeLayout ePubImageLayout;
    /**
     * Together with ePubImageLayout and ePubImageView it makes the full-screen image viewer;
     * onClickCloseImageBtn resets its scroll.
     */
    private HorizontalScrollView ePubHoriScrollview;

    // 判断此类的instance是否是为ut Test
    public boolean isForTest = false;
    
    /**
     * Dummy action mode handed out by onWindowStartingActionMode; closeSelectionMode finishes it
     * and sets it to null.
     */
    private ActionMode actionMode;

    // 当前toolbar状态
    private int toolBarStatus = 0;

    /**
     * Callback of the selection that started actionMode; closeSelectionMode calls its
     * onDestroyActionMode before finishing the mode.
     */
    private ActionMode.Callback actionModeCallback;

    // 注册数据变化监听器
    private SharedPreferences.OnSharedPreferenceChangeListener assetFontListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the key from getAssetFontKey counts, a digest of this book's vendor, user and
            // uuid, so a font change made for another book does not rebuild this one.
            if (key.equals(NewEpubActivity.this.getAssetFontKey())) {

                // 关闭slide drawer view
                mDrawerLayout.closeDrawer(rightSlideDrawerView);

                // Saves the current position into startIndex and rationOfNode before the page data
                // is cleared, so pagination restarts from the page being read.
                NewEpubActivity.this.computeRationOfNode();


                if (pagenationView != null) {

                    pagenationView.clearPagenationData();
                    pagenationView.loadPagenationData(ncxTree);
                }

                if (serializerView != null) {
                    serializerView.cancelSerializing();
                    serializerView.loadItems();
                }

                // The seek bar stays hidden until refreshUI sees every spine item paginated again.
                progressSeekBar.setVisibility(View.INVISIBLE);

                // Recomputed before onConfigurationChanged(), which halves the web view width in
                // spread mode.
                isSpreadMode = NewEpubActivity.this.checkSpreadMode();

                // Rebuilds pageList, drops the pager and computes the new web view size; every
                // init call below reads that size, so this call must come first.
                NewEpubActivity.this.onConfigurationChanged();

                // 设定Pagenation view
                NewEpubActivity.this.initPagenationView();

                // 设置Pagenation滑动页初始显示页
                NewEpubActivity.this.initPager();

                // Runs after initPager, which creates the new pager that the measured pages are
                // shown in.
                pagenationView.startPagination(startIndex);

                // 初始化serialize view
                NewEpubActivity.this.initSerializerView();

                // 初始化搜索view
                NewEpubActivity.this.initSearchView();

                // 初始化书签view
                NewEpubActivity.this.initBookmarkView();
            }
        }
    };

    private SharedPreferences assetFontPref;


    /**
     * Reads the intent extras, registers with ReaderManager and sets the layout; then either
     * starts the download or starts the reader and device check, depending on the download status.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The DRM agent is initialised with the application context before the loaders use it, so
        // it does not hold on to this activity.
        DrmAgent2.init(getApplicationContext());

        // The intent must carry all four extras. A missing free-reading flag leaves isFreeReading
        // null, which throws the first time it is unboxed.
        Bundle bundle = getIntent().getExtras();

        // The extra keys are decoded from encodedStringData; onClickFlowBtn builds the same keys
        // with the same arguments to pass these values to the flow reader.
        isFreeReading = (Boolean) bundle.get(decodeString(158, (byte)encodedStringData[259], (byte)encodedStringData[7]));
        bookRoot = (String) bundle.get(decodeString(encodedStringData[74], (byte) (encodedStringData[74] + 4),(byte)encodedStringData[114]));
        asset = (Asset) bundle.get(decodeString(234, (byte)encodedStringData[86], (byte)encodedStringData[96]));
        drmHelper = (AbstractDRMHelper)getIntent().getExtras().get(decodeString(encodedStringData[9], (byte)encodedStringData[225], (byte)encodedStringData[20]));

        // Runs before initByMetaData, which uses the adjusted DEFAULT_TEXT_SIZE as the preference
        // default.
        setupDefaultTextSize();

        // ReaderManager keeps this activity and the book's serial id for other parts of the
        // reader.
        ReaderManager.getInstance().register(this);
        ReaderManager.getInstance().serialId = asset.getSerialId();

        setContentView(R.layout.new_epub_layout);
        // Preferences whose change listener, assetFontListener, initialUI registers when the book
        // shows translation.
        assetFontPref = getSharedPreferences(decodeString(171, (byte)encodedStringData[120], (byte)encodedStringData[124]), Context.MODE_PRIVATE);
        prepareLayout = (RelativeLayout) findViewById(R.id.reader_prepare_layout);
        // Case 1 covers every download status other than COMPLETED: the preparing layout is shown
        // and downloading starts. A completed book goes to the default case and opens at once.
        switch (asset.getEpubDownloadStatus() != Asset.DownloadStatus.COMPLETED ? 1 : 0) {
            case 1:
                try {
                    createPrepareLayout(asset);//create prepare layout
                    initDownloadLoader();
                    break;
                } catch (Exception e) {
                    // Rethrows unchanged; the catch only passes the exception on.
                    throw e;
                }
            default:
                // Both counter parities make the same two calls in the same order: the book loader
                // starts before the device check.
                int counter = flowCounterA + 63;
                flowCounterB = counter % 128;
                if (counter % 2 != 0) {
                    startupReader();
                    startDeviceChecker();
                } else {
                    startupReader();
                    startDeviceChecker();
                }
                break;
        }
        // The download workers, which fetch the book's files ahead, start off the main thread so
        // onCreate does not wait for them. They start again on
        // every onCreate, including when the activity is recreated.
        new Thread() {
            @Override
            public final void run() {
                super.run();
                DownloadManager2.getInstance().startWorkers();
            }
        }.start();
    }
    // Counters that only steer the branching of the methods below
    private static int flowCounterA = 0;
    private static int flowCounterB = 1;

    private static int decodeSeed = 211;
    /**
     * Read by decodeString, and also read directly by many call sites to pick the offset, seed or
     * last index they pass. A change to any entry changes every string decoded through it and
     * every argument taken from it.
     */
    private static final byte[] encodedStringData = {92, 12, -49, 78, 0, -11, 1, 13, -16, 5, -13, 6, 38, -28, -6, -3, 12, -12, 12, -12,
            8, -13, 21, -5, 3, -12, 1, 5, 26, -28, 1, -4, 0, 11, 21, -28, 1, -4, 16, 0, -10, 16, -11, 1, 13, -16, 5, 13,
            0, -7, -1, -34, -8, 0, 0, 35, -18, 5, -2, 14, -8, 11, -4, -10, 12, -5, 2, 53, -52, -2, 10, 5, -8, -5, 20,
            -18, 12, -5, 2, 18, -18, 12, -5, 2, 32, -22, 25, -32, 12, 0, -3, 6, 3, 0, -11, -11, 4, -2, -2, 38, -33, 12,
            0, -15, 4, -7, 10, 19, -9, 30, -14, -12, -1, 12, 7, 3, -10, 16, -5, 3, 57, -66, -1, 4, 9, -10, 14, -13, 1,
            11, -5, 2, 66, -54, -4, -8, 14, 3, -16, 12, -5, 2, 8, 0, -13, 9, 2, -4, 9, 40, -38, -1, -16, 12, -12, 18,
            57, -53, -8, 12, -17, 1, 3, -9, 32, -29, 10, 9, -10, 27, -18, 5, -2, -4, -4, 8, -17, 1, 15, -14, -10, 26,
            -8, 2, -5, -12, 11, -13, 4, 7, 6, -17, 4, 1, 14, -8, -5, 39, -32, 12, 0, 0, -7, -1, 15, 6, 0, -10, -4, 20,
            -28, 13, 15, -14, 1, 12, -4, 8, -23, 16, -18, 5, 34, -21, -16, 22, -10, -1, 9, 2, -2, -1, 3, 18, -7, -10,
            -14, 16, 45, -17, 1, 15, -14, -1, 14, 57, -66, 16, -5, -1, -4, 14, -18, 16, 2, 12, -12, 11, -14, 17, 3, -14,
            12, 14, -8, 11, -4, -10, 12, -5, 2, 53, -49, 12, -23, 11, -5, 2};



    /**
     * Only an asset whose download has not started gets a loader and a listener; any other status
     * returns at once.
     */
    private void initDownloadLoader(){
        switch (asset.getEpubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD ? 9 : 21) {
            case 9:
                return;
            default:
                // Id 1 makes onCreateLoader build a DownloadLoader. The listener is added before
                // forceLoad so that downloadSuccessful receives progress from the start.
                downloadLoader = (DownloadLoader) getLoaderManager().initLoader(1, null, this);
                DownloadManager2.getInstance().addListener(this);
                downloadLoader.forceLoad();
                return;
        }
    }

    /**
     * Safe to call twice: it is called from startupReader and again from release. downloadLoader
     * is not reset to null, so a second call repeats the removal and cancel.
     */
    private void destroyDownloadLoader(){
        switch (downloadLoader == null ? 1 : 0) {
            case 1:
                return;
            default:
                DownloadManager2.getInstance().removeListener(this);
                downloadLoader.cancelLoadInBackground();
                return;
        }
    }

	/**
	 * Called by onLoadFinished after initByMetaData, so asset's package data, opfRoot, ncxTree and
	 * the metadata flags are already set. It wires every view and drawer and starts pagination.
	 * Any exception is rethrown unchanged.
	 */
	private void initialUI(){
		try {
			initOpenEventLog();

			ePubImageLayout = (RelativeLayout)findViewById(R.id.ePubImageLayout);
			ePubImageView = (ImageView)findViewById(R.id.ePubImageView);
			ePubHoriScrollview = (HorizontalScrollView)findViewById(R.id.ePubHoriScrollview);


			// A trial gets the end-of-trial overlay and skips loadHistory, so startIndex and
			// rationOfNode stay 0 and reading starts at the beginning.
			if( isFreeReading ) {
				freeEndView = (RelativeLayout) findViewById( R.id.reader_free_end );

				LayoutInflater inflater = LayoutInflater.from( this );
				freeEndView.addView( inflater.inflate( R.layout.reader_free_end_view, null ), new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
				firstReadHint = (RelativeLayout) findViewById( R.id.reader_first_read_hint );
				waitingView = (RelativeLayout) findViewById( R.id.reader_waiting_view );
				initialAnnotationPanel();

			} else {
				firstReadHint	= (RelativeLayout) findViewById(R.id.reader_first_read_hint);
				waitingView		= (RelativeLayout) findViewById(R.id.reader_waiting_view);
				initialAnnotationPanel();
				loadHistory();
			}

			// Computes the web view size and empty page slots before the bookmark and serializer
			// views below read them.
			onConfigurationChanged();

			ImageButton controlBtn = (ImageButton) findViewById(R.id.controlBtn);
			bookmarkView = (BookmarkWebView) findViewById( R.id.epub_reader_bookmark_view );
			// The hidden web views need opfRoot, which onLoadFinished sets before this method
			// runs.
			bookmarkView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initBookmarkView();
			this.serializerView = (NewAnnoSerializerWebView) findViewById( R.id.epub_reader_serializer_view );
			this.serializerView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initSerializerView();
			slideDrawerClickListener = new SlideDrawerClickListener( this );

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

			rightSlideDrawerView = (RelativeLayout) findViewById(R.id.rightDrawerView);
			this.leftSlideDrawerView = (LeftSlideDrawerView) findViewById(R.id.leftSlideDrawerView);
			// The drawer's fields are filled directly; the same serializer view serves the
			// drawer's notes and bookmarks.
			LeftSlideDrawerView menuView = this.leftSlideDrawerView;
			Asset asset = this.asset;
			List<TocEntry> ncxList = this.ncxTree;
			NewAnnoSerializerWebView serializerView = this.serializerView;
			LayoutInflater inflater = LayoutInflater.from( this );

			menuView.addView( inflater.inflate( R.layout.reader_left_menu, null ) );
			menuView.activity = NewEpubActivity.this;
			menuView.asset = asset;
			menuView.ncxTree = ncxList;
			// The drawer's rootPath takes the package's coverUrl.
			menuView.rootPath = asset.getOpf().coverUrl;
			menuView.serializerView = serializerView;
			menuView.lineTabTitle = getString(R.string.reader_menu_tab_line);
			menuView.iconTabTitle = getString(R.string.reader_menu_tab_icon);
			menuView.menuTabs = (LinearLayout) menuView.findViewById( R.id.reader_menu_tabs );
			menuView.tocTab = (RelativeLayout) menuView.findViewById( R.id.reader_menu_toc_tab );
			RelativeLayout noteTab = (RelativeLayout) menuView.findViewById( R.id.reader_menu_note_tab );
			RelativeLayout bookmarkTab = (RelativeLayout) menuView.findViewById( R.id.reader_menu_bookmark_tab );
			menuView.tocTab.setOnClickListener( menuView.tabClickListener );
			noteTab.setOnClickListener( menuView.tabClickListener );
			bookmarkTab.setOnClickListener( menuView.tabClickListener );
			menuView.menuListView = (ListView) menuView.findViewById( R.id.reader_menu_list_view );

			TextView titleText = (TextView) menuView.findViewById(R.id.reader_menu_title);
			// The drawer title comes from the package property "title".
			titleText.setText((CharSequence) asset.getOpf().properties.get( "title" ));

			this.leftSlideDrawerView.setClickListener( slideDrawerClickListener );
			// The language property key is decoded. If the book has no language, isShowTranslate
			// and isDefaultLanguageTraditional keep their default of true.
			String language = (String) this.asset.getOpf().properties.get( decodeString( (short) encodedStringData[7], (byte) encodedStringData[59], (byte) encodedStringData[114] ) );
			if( language != null ) {
				// isShowTranslate is true when the lowercase language contains one decoded
				// substring; isDefaultLanguageTraditional becomes false when it contains another.
				isShowTranslate = language.toLowerCase().contains( decodeString( 102, (byte) encodedStringData[4], (byte) encodedStringData[6] ) );
				isDefaultLanguageTraditional = !language.toLowerCase().contains( decodeString( 221, (byte) -encodedStringData[218], (byte) encodedStringData[6] ) );
			}
			// Fixed-layout books without translation have no use for the control button
			if( isFixedLayout() && !isShowTranslate ) {
				controlBtn.setVisibility(View.GONE);
			}

			this.settingDrawerView = (NewSettingDrawerLayout) findViewById(R.id.settingDrawerView);
				NewSettingDrawerLayout settingView = this.settingDrawerView;
				final int fontSize = this.textSize;
				// "N" from getAllowGBConvert turns translation off in the setting drawer below,
				// whatever the language says.
				final String support = this.asset.getAllowGBConvert();
				LayoutInflater inflater1 = LayoutInflater.from( this );
				final String language1 = language;

				View view = inflater1.inflate(R.layout.epub_setting_drawer, null);
				settingView.addView(view);
				settingView.activity = this;
				settingView.language = language;
				settingView.assetFontKey = getAssetFontKey();
				settingView.settingLayout = (ScrollView) view.findViewById( R.id.epub_setting_layout );
				settingView.fontListLayout = (RelativeLayout) view.findViewById( R.id.epub_font_list_layout );

				settingView.bgBrownButton = (ImageButton) view.findViewById( R.id.epub_setting_bg_brown );
				settingView.bgBrownButton.setOnClickListener( new BrownModeClickListener( settingView ) );
				settingView.bgWhiteButton = (ImageButton) view.findViewById( R.id.epub_setting_bg_white );
				settingView.bgWhiteButton.setOnClickListener( new WhiteModeClickListener( settingView ) );
				settingView.bgNightButton = (ImageButton) view.findViewById( R.id.epub_setting_bg_night );
				settingView.bgNightButton.setOnClickListener( new NightModeClickListener( settingView ) );
				settingView.updateBackgroundButtons();

				settingView.textSize = fontSize;
				settingView.fontMinusButton = (ImageButton) view.findViewById( R.id.epub_setting_font_minus );
				settingView.fontMinusButton.setOnClickListener( new FontMinusClickListener( settingView ));
				settingView.fontPlusButton = (ImageButton) view.findViewById( R.id.epub_setting_font_plus );
				settingView.fontPlusButton.setOnClickListener( new FontPlusClickListener( settingView ));
				settingView.updateFontButtons();

				// The setting drawer makes its own test with the plain substrings "zh" and "cn":
				// "zh-CN" gives showTranslate true and showTraditional false, and "zh-TW" gives
				// true for both.
				if( language1 != null ) {
					settingView.showTranslate = language1.toLowerCase().contains( "zh" );
					settingView.showTraditional = !language1.toLowerCase().contains( "cn" );
				}
				if( "N".equals( support ) ) {
					settingView.showTranslate = false;
				}
				settingView.simplifiedButton = (ImageButton) view.findViewById( R.id.epub_setting_simplified );
				settingView.simplifiedButton.setOnClickListener( new SimplifiedClickListener( settingView ));
				settingView.traditionalButton = (ImageButton) view.findViewById( R.id.epub_setting_traditional );
				settingView.traditionalButton.setOnClickListener( new TraditionalClickListener( settingView ));
				// Hides the simplified and traditional switch when the drawer does not show
				// translation.
				if( !settingView.showTranslate ) {
					view.findViewById( R.id.epub_setting_translate ).setVisibility( View.GONE );
				}
				settingView.updateLanguageButtons();

				// The settings that apply only to reflowable books are hidden for fixed layout.
				settingView.findViewById( R.id.epub_setting_none_fxl ).setVisibility( isFixedLayout() ? View.GONE : View.VISIBLE );
				RelativeLayout fontTypeButton = (RelativeLayout) view.findViewById( R.id.epub_setting_font_type );
				// The font list and its preference listener exist only for Chinese-language books;
				// other books hide the font row.
				final boolean isChinese = settingView.language != null && settingView.language.toLowerCase().contains("zh");

				if( isChinese ) {
					settingView.fontPrefListener = new FontPreferenceListener( settingView );
					// The drawer listens to its own "FONT" preferences, separate from
					// assetFontPref.
					settingView.fontPrefs = settingView.activity.getSharedPreferences( "FONT", Context.MODE_PRIVATE );
					settingView.fontPrefs.registerOnSharedPreferenceChangeListener(settingView.fontPrefListener);
					settingView.fontListView = (RecyclerView) view.findViewById( R.id.epubFontListView );
					settingView.fontListView.setLayoutManager( new LinearLayoutManager( settingView.getContext() ));
					settingView.fontListAdapter = new FontListAdapter( settingView.getContext(), settingView.assetFontKey );
					settingView.fontListView.setAdapter( settingView.fontListAdapter );
					ImageButton fontListBack = (ImageButton) view.findViewById( R.id.epubFontListBack );
					fontListBack.setOnClickListener( new FontListBackClickListener( settingView ));
					fontTypeButton.setOnClickListener( new FontTypeClickListener( settingView ));
					settingView.currentFontText = (TextView) view.findViewById( R.id.epub_setting_current_font );
				} else {
					view.findViewById( R.id.epub_setting_font).setVisibility( View.GONE );
				}

			this.searchDrawerView = (SearchDrawerView) findViewById(R.id.searchDrawerView);
			final SearchDrawerView searchDrawerView = this.searchDrawerView;
			final Asset searchAsset = this.asset;
			final AbstractDRMHelper helper = this.drmHelper;

				LayoutInflater searchInflater = LayoutInflater.from( this );
				View searchLayout = searchInflater.inflate(R.layout.epub_search_drawer, null);
				searchDrawerView.addView(searchLayout);
				// The search drawer holds the activity only through a weak reference.
				searchDrawerView.activityRef = new WeakReference<>(NewEpubActivity.this);
				searchDrawerView.asset = searchAsset;
				searchDrawerView.drmHelper = helper;
				searchDrawerView.progressBar = (ProgressBar) searchLayout.findViewById( R.id.epub_search_progress_bar );
				searchDrawerView.searchEditText = (EditText) searchLayout.findViewById( R.id.epub_search_edit_text );
				searchDrawerView.searchEditText.setOnEditorActionListener( searchDrawerView.editorActionListener );
				ListView resultListView = (ListView) searchDrawerView.findViewById( R.id.epub_search_list_view );
				resultListView.setOnItemClickListener( new SearchResultClickListener( searchDrawerView ) );
				// The result list shows results using the package's page list and coverUrl.
				searchDrawerView.resultAdapter = new SearchResultAdapter( this, searchAsset.getOpf().pages, searchAsset.getOpf().coverUrl );
				resultListView.setAdapter( searchDrawerView.resultAdapter );

			this.searchDrawerView.setClickListener( slideDrawerClickListener );
			this.websiteDrawerView = (WebsiteDrawerView) findViewById(R.id.searchWebsiteDrawerView);
			WebsiteDrawerView browser = this.websiteDrawerView;
			LayoutInflater websiteInflater = LayoutInflater.from( this );
			View websiteLayout = websiteInflater.inflate(R.layout.epub_website_drawer, null);
			browser.addView(websiteLayout);
			browser.webView = (WebView) websiteLayout.findViewById( R.id.epub_website_webView );
			browser.webView.setWebViewClient( new WebsiteViewClient( browser ) );
			browser.progressBar = (ProgressBar) websiteLayout.findViewById( R.id.epub_website_progress_bar );
			// Both drawers start locked closed, so they open only from the buttons; the listener
			// below unlocks a drawer while it is open.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.leftSlideDrawerView );
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightSlideDrawerView );
			final NewEpubActivity activity = this;

			// Drawers may only be swiped while open; closing one locks it again
			mDrawerLayout.addDrawerListener( new DrawerLayout.DrawerListener() {
				@Override
				public final void onDrawerSlide(View drawerView, float slideOffset) {
				}

				@Override
				public final void onDrawerOpened(View drawerView) {
					activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);
				}

				@Override
				public final void onDrawerClosed(View drawerView) {
					// Every close resets the search field, whichever drawer was closed.
					SearchDrawerView searchDrawer = activity.searchDrawerView;
					searchDrawer.resetSearch( searchDrawer.searchEditText );
					activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView);
				}

				@Override
				public final void onDrawerStateChanged(int newState) {
				}
			});
			topBar	= (RelativeLayout) findViewById(R.id.topBar);
			mediaBtn = (ImageButton) findViewById(R.id.mediaBtn);

			bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
			bookmarkBtn = (ImageButton) findViewById(R.id.bookmarkBtn);
			searchBtn = (ImageButton) findViewById(R.id.searchBtn);
			// The seek bar is bound before pagination starts, because refreshUI sets its range
			// once pagination completes.
			initialSeekBar();
			searchView = (NewSearchWebView) findViewById( R.id.epub_reader_search_view );
			searchView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initSearchView();
			// Order matters: the view gets its size, existing results become page slots, initPager
			// creates the pager at item 39999, and only then does pagination start from
			// startIndex.
			pagenationView = (NewPagenationWebView) findViewById( R.id.epub_reader_pagenation_view );
			pagenationView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initPagenationView();
			initPager();
			pagenationView.setOnPagenationListener(new EpubPagenationListener(this));
			pagenationView.startPagination( startIndex );
			// A trial hides the contents, flow, control, bookmark and search controls and the left
			// drawer.
			if( isFreeReading ) {

				findViewById( R.id.contentBtn).setVisibility( View.INVISIBLE );
				findViewById( R.id.reader_flow_btn ).setVisibility( View.INVISIBLE );
				this.leftSlideDrawerView.setVisibility( View.INVISIBLE );
				controlBtn.setVisibility( View.INVISIBLE );
				bookmarkBtn.setVisibility( View.INVISIBLE );
				searchBtn.setVisibility( View.INVISIBLE );
			}
			// For the vendors matched by isCooctp the flow reader button is hidden.
			if( isCooctp() ) {
				topBar.findViewById( R.id.reader_flow_btn ).setVisibility( View.INVISIBLE );
			}
			measuredHandler = new Handler();
			// Measure the annotation panel once it has been laid out, then hide it
			measuredHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The color mode is applied only in this delayed run, one second after
					// initialUI. annotationPanelHeight and annotationPanelWidth keep their earlier values
					// until then.
					activity.setColorMode(activity.colorMode);
					activity.annotationPanelHeight = activity.annotationPanel.getMeasuredHeight();
					activity.annotationPanelWidth = activity.annotationPanel.getMeasuredWidth();
					activity.annotationPanel.setVisibility(View.GONE);
				}
			}, 1000);

			// Usually returns early here, since keepReadingEvent records pages only once every
			// spine item has a page count.
			keepReadingEvent();
			// A trial shows the hint every time; other books show it until progress has been saved
			// once.
			if( isFreeReading || isFirstUsing ) {
				showFirstReadHintView();
			} else {
				removeFirstReadHintView();
			}

			// Registered only under the same test that release uses to unregister it.
			if( isShowTranslate ) {
				assetFontPref.registerOnSharedPreferenceChangeListener( assetFontListener );
			}
		}catch ( Exception e ) {
			throw e;
		}
	}

    /**
     * 初始化一个打开事件
     */
    private void initOpenEventLog() {
        // Writes one open event per activity, and only for non-trial books from the vendors
        // isCooctp accepts. Start and end times are Unix seconds. If the insert fails,
        // parentEventUUID returns to null and reading events stay off until a later call succeeds.
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID != null) {
            return;
        }
        if (!isCooctp()) {
            return;
        }
        parentEventUUID = UUID.randomUUID().toString();
        EventLog openEvent = new EventLog();
        openEvent.newSData();
        openEvent.setEventUUID(parentEventUUID);
        openEvent.setVendor(asset.getVendor());
        openEvent.setUid(asset.getUserId());
        openEvent.setBrn(asset.getId());
        openEvent.setAssetUUID(asset.getUuid());
        // Media type 2 is also set on every reading event in generateReadingEvent.
        openEvent.setMediaType(2);
        openEvent.setEventType(decodeString(199, (byte) encodedStringData[33], (byte) encodedStringData[6]));
        openEvent.setStartTime(new Date().getTime() / 1000L);
        openEvent.setEndTime(new Date().getTime() / 1000L);
        openEvent.setTag(decodeString(180, (byte) encodedStringData[86], (byte) encodedStringData[11]));
        openEvent.setRefId(asset.getRefId());
        // the open event could not be recorded, so a later call starts a new one
        if (!new EventLogDao().insertEventLog(openEvent)) {
            parentEventUUID = null;
        }
    }

    /**
     * Writes the pending reading events with the current time as their end and empties the list.
     * It needs an open event, a pager and a page count for every spine item; events started under
     * three seconds ago are discarded, so a page shown for 2 seconds leaves no record.
     */
    private void saveReadingEvent() {
        // 免费书不需要保存阅读事件
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID == null) {
            return;
        }
        if (asset.getOpf() == null) {
            return;
        }
        if (pager == null) {
            return;
        }
        // Global page numbers are only defined once every spine item is paginated; before that the
        // events stay pending.
        if (pagenationView.getPagenationResult().size() != asset.getOpf().tags.size()) {
            return;
        }
        if (eventLogList == null) {
            return;
        }
        if (eventLogList.size() <= 0) {
            return;
        }
        long currentTime = new Date().getTime() / 1000L;
        Iterator<EventLog> itr = eventLogList.iterator();
        while (itr.hasNext()) {
            EventLog log = itr.next();
            // events started less than three seconds ago are dropped without being written
            if (currentTime - log.getStartTime() < 3L) {
                continue;
            }
            log.setEndTime(currentTime);
            new EventLogDao().insertEventLog(log);
        }
        // Cleared even for events that were skipped, so a short view is dropped rather than kept
        // for later.
        eventLogList.clear();
    }

    /**
     * Starts one event for the left page and, in spread mode, one for the right page, each with
     * start and end set to now. It runs after saveReadingEvent in onPageSelected, in onResume and
     * at the end of initialUI, under the same guards as saveReadingEvent.
     */
    private void keepReadingEvent() {
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID == null) {
            return;
        }
        if (asset.getOpf() == null) {
            return;
        }
        if (pager == null) {
            return;
        }
        if (pagenationView.getPagenationResult().size() != asset.getOpf().tags.size()) {
            return;
        }
        long currentTime = new Date().getTime() / 1000L;
        // Blank pages (spine index -1) get no event.
        if (currentLeftPosition >= 0 && pageList.get(currentLeftPosition) != null) {
            PageObject leftPage = pageList.get(currentLeftPosition);
            if (leftPage != null && leftPage.spineIndex != -1) {
                EventLog leftEvent = generateReadingEvent(currentTime, leftPage);
                if (leftEvent != null) {
                    eventLogList.add(leftEvent);
                }
            }
        }
        // the right page only counts when two pages are shown side by side
        if (!isSpreadMode()) {
            return;
        }
        if (currentRightPosition < 0) {
            return;
        }
        if (pageList.get(currentRightPosition) == null) {
            return;
        }
        PageObject rightPage = pageList.get(currentRightPosition);
        if (rightPage == null) {
            return;
        }
        if (rightPage.spineIndex == -1) {
            return;
        }
        EventLog rightEvent = generateReadingEvent(currentTime, rightPage);
        if (rightEvent == null) {
            return;
        }
        eventLogList.add(rightEvent);
    }

    /**
     * Builds a reading event for one page. The global range comes from the page number text and
     * the local range from the page's index within its spine item; for a getPageNo text whose
     * parts are 12 and 200 the global range is 11/200 to 12/200, or 0.055 to 0.06. Returns null
     * when the count is missing or zero, or the text does not split in two.
     */
    private EventLog generateReadingEvent(long currentTime, PageObject page) {
        EventLog readingEvent = new EventLog();
        readingEvent.newSData();
        readingEvent.setEventUUID(UUID.randomUUID().toString());
        readingEvent.setVendor(asset.getVendor());
        readingEvent.setUid(asset.getUserId());
        readingEvent.setBrn(asset.getId());
        readingEvent.setAssetUUID(asset.getUuid());
        readingEvent.setMediaType(2);
        readingEvent.setEventType(decodeString(157, (byte) encodedStringData[20], (byte) encodedStringData[6]));
        readingEvent.setStartTime(currentTime);
        readingEvent.setEndTime(currentTime);
        readingEvent.setTag(decodeString(180, (byte) encodedStringData[86], (byte) encodedStringData[11]));
        readingEvent.setRefId(asset.getRefId());
        readingEvent.setParentUUID(parentEventUUID);
        // The page count of the page's spine item, which gives the local range below.
        Integer pages = getPagenationResult().get(assetOpf.tags.get(page.spineIndex));
        String pagenum = getPageNo(page.spineIndex, page.pageIndex);
        if (pagenum == null) {
            return null;
        }
        if (pages == null) {
            return null;
        }
        if (pages.intValue() <= 0) {
            return null;
        }
        String[] arr = pagenum.split(decodeString(103, (byte) 75, (byte) encodedStringData[4]));
        if (arr.length != 2) {
            return null;
        }
        // The first part counts from 1, so 1 is subtracted to get the pages before this one.
        int pageNumber = Integer.parseInt(arr[0].trim()) - 1;
        int totalNumber = Integer.parseInt(arr[1].trim());
        if (totalNumber <= 0) {
            return null;
        }
        float startProgress = (float) ((double) pageNumber / totalNumber);
        float endProgress = (float) ((double) (pageNumber + 1) / totalNumber);
        readingEvent.setGlobalPages(totalNumber);
        readingEvent.setGlobalRangeStart(startProgress);
        readingEvent.setGlobalRangeEnd(endProgress);
        // Local range within the spine item: page index 3 of 10 pages gives 0.3 to 0.4.
        double startLocationProgress = (double) page.pageIndex / pages.intValue();
        double endLocationProgress = (double) (page.pageIndex + 1) / pages.intValue();
        readingEvent.setLocalPages(pages);
        readingEvent.setLocalRangeStart(startLocationProgress);
        readingEvent.setLocalRangeEnd(endLocationProgress);
        readingEvent.setSpineIndex(page.spineIndex);
        return readingEvent;
    }

	/**
	 * Reads the package properties into the layout flags, the media overlay map, the cover and the
	 * orientation lock. It then loads text size, colour mode and first-use state from the per-book
	 * preferences, whose name is a decoded prefix plus the asset id. saveReadingProgress writes
	 * the same keys.
	 */
	private void initByMetaData() {
		isPhone = getResources().getBoolean(R.bool.is_phone);
		String metaProp;

		//is fixed layout
		mediaOverlay = assetOpf.mediaOverlay;
		// Any "cover" property counts as a cover; its value is kept in coverPath.
		coverPath = assetOpf.properties.get("cover");
		if (coverPath != null) {
			hasCover = true;
		}
		metaProp = assetOpf.properties.get(decodeString(258, (byte) encodedStringData[20], (byte) encodedStringData[178]));
		if (metaProp != null) {
			if (metaProp.equals(decodeString(238, (byte) encodedStringData[70], (byte) encodedStringData[1]))) {
				isFixedLayout = true;
			}
		}
		metaProp = assetOpf.properties.get(decodeString(112, (byte) encodedStringData[70], (byte) encodedStringData[86]));
		if (metaProp != null) {
			if (metaProp.equals(decodeString(222, (byte) encodedStringData[20], (byte) encodedStringData[66]))) {
				isRtoL = true;
			}
		}

		// Needs the package data that onLoadFinished set on asset just before this call; without
		// it checkSpreadMode returns false.
		isSpreadMode = checkSpreadMode();

		mediaOverlayActiveClass = assetOpf.properties.get(decodeString(140, (byte) encodedStringData[7], (byte) encodedStringData[259]));
		//orientation lock from the package metadata
		metaProp = assetOpf.properties.get(decodeString((short) -encodedStringData[133], (byte) encodedStringData[20], (byte) encodedStringData[74]));
		if (metaProp != null) {
			if (metaProp.equals(decodeString(250, (byte) encodedStringData[59], (byte) encodedStringData[20]))) {
				// The orientation is requested only when it differs from the current request.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			if (metaProp.equals(decodeString(224, (byte) encodedStringData[70], (byte) encodedStringData[114]))) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}

		//font settings
		//reading setting
		SharedPreferences sp = getSharedPreferences(decodeString(202, (byte) encodedStringData[67], (byte) encodedStringData[1]) + asset.getId(), 0);
		isFirstUsing = sp.getBoolean(decodeString((short) (encodedStringData[238] + 1), (byte) -encodedStringData[68], (byte) encodedStringData[20]),
				true);
		// Fixed-layout books and trials keep textSize 110 and the brown mode.
		if (!isFixedLayout && !isFreeReading) {
			textSize = sp.getInt(decodeString((short) (decodeSeed + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), DEFAULT_TEXT_SIZE);
			String mode = sp.getString(decodeString(90, (byte) -encodedStringData[218], (byte) encodedStringData[20]),
					decodeString(98, (byte) 24, (byte) encodedStringData[96]));

			// Any stored mode other than the two decoded names leaves colorMode at BROWN.
			if (decodeString((short) -encodedStringData[100], (byte) encodedStringData[24], (byte) encodedStringData[96]).equals(mode)) {
				colorMode = NewSettingDrawerLayout.ColorMode.WHITE;
			} else if (decodeString(86, (byte) encodedStringData[1], (byte) encodedStringData[96]).equals(mode)) {
				colorMode = NewSettingDrawerLayout.ColorMode.NIGHT;
			}
		}

		// decoded values are not used
		decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
		decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
	}

	/**
	 * Matches the serializer's zoom and size to the page views and reloads its items. If
	 * serializing is already running it keeps going; otherwise it restarts from index -1 when
	 * there are items, setting serializing before the first nextItem.
	 */
	private void initSerializerView() {

		serializerView.getSettings().setTextZoom(textSize);
		serializerView.setScreenInfo(finalWebViewHeight, finalWebViewWidth, densityDpi);
		serializerView.getLayoutParams().width = finalWebViewWidth;
		serializerView.getLayoutParams().height = finalWebViewHeight;
		serializerView.loadItems();
		if (serializerView.serializing) {
			return;
		}
		serializerView.currentIndex = -1;
		if (serializerView.itemIds.size() <= 0) {
			return;
		}
		serializerView.serializing = true;
		serializerView.nextItem();
	}

	/**
	 * Matches the bookmark view's zoom and size to the page views and resets its index to -1 so
	 * the next bookmark starts fresh.
	 */
	private void initBookmarkView() {
		bookmarkView.getSettings().setTextZoom(textSize);
		bookmarkView.setScreenInfo(finalWebViewHeight, finalWebViewWidth, densityDpi);
		bookmarkView.getLayoutParams().width = finalWebViewWidth;
		bookmarkView.getLayoutParams().height = finalWebViewHeight;
		bookmarkView.currentIndex = -1;
	}

	/**
	 * Turns to the saved position inside the startIndex item: 120 pages times a ratio of 0.25
	 * gives page 30. The ratio is cleared first, so the jump happens once. It needs the page count
	 * of that item.
	 */
	final void moveToLastReadPage() {
		if (rationOfNode == 0.0f) {
			return;
		}
		int openedPage = (int) (getPagenationResult().get(assetOpf.tags.get(startIndex)) * rationOfNode);
		rationOfNode = 0.0f;
		turnPage(startIndex, openedPage, true);
	}
    private static int sequenceCounterA = 0;
    private static int sequenceCounterB = 1;

    /**
     * Sets up the pagination view and refreshes the page structure of the measured spine items,
     * starting at startIndex and moving outward (+1, -1, +2, -2, ...) until every measured item is done.
     */
    private void initPagenationView() {
        this.pagenationView.getSettings().setTextZoom(this.textSize);
        this.pagenationView.setScreenInfo(this.finalWebViewHeight, this.finalWebViewWidth, this.densityDpi);
        this.pagenationView.getLayoutParams().width = this.finalWebViewWidth;
        this.pagenationView.getLayoutParams().height = this.finalWebViewHeight;
        this.pagenationView.clearPagenationData();
        this.pagenationView.loadPagenationData(this.ncxTree);
        Map pageMap = this.pagenationView.getPagenationResult();
        if (pageMap.isEmpty()) {
            return;
        }
        // i runs 0, 1, -1, 2, -2, ..., so with startIndex 5 the items visited are 5, 6, 4, 7, 3,
        // 8. Indexes outside the spine are skipped without stopping the loop. The method returns
        // at the first in-range item that has no count yet.
        int i = 0;
        int processed = 0;
        int index = this.startIndex;
        while (true) {
            if (index >= 0 && index < this.asset.getOpf().tags.size()) {
                Integer pageCount = (Integer) pageMap.get(this.asset.getOpf().tags.get(index));
                if (pageCount == null) {
                    return;
                }
                processed++;
                refreshPageStructure(index, pageCount, true);
                if (processed == pageMap.size()) {
                    return;
                }
            }
            i = -i;
            if (i >= 0) {
                i++;
            }
            index = this.startIndex + i;
        }
    }

    /**
     * Sets the seek bar to the page shown once every spine item is paginated; in a trial it does
     * nothing. The left page is used, or the right when the left has no page number. It then
     * updates the media and bookmark buttons.
     */
    public void refreshUI() {
        if (!this.isFreeReading.booleanValue()) {
            if (this.pagenationView.getPagenationResult().size() == this.assetOpf.tags.size()) {
                this.progressSeekBar.setVisibility(View.VISIBLE);
                PageObject epubPage = getPageList().get(this.currentLeftPosition);
                PageObject epubPage2 = getPageList().get(this.currentRightPosition);
                String temp = null;
                String temp1 = null;
                if (epubPage != null && epubPage.spineIndex != -1) {
                    temp = getPageNo(epubPage.spineIndex, epubPage.pageIndex);
                }
                if (epubPage2 != null && epubPage2.spineIndex != -1) {
                    temp1 = getPageNo(epubPage2.spineIndex, epubPage2.pageIndex);
                }
                if (temp == null) {
                    temp = temp1;
                }
                if (temp != null) {
                    // first part is the current page, second part the page total
                    String[] assets_url = temp.split(decodeString(103, (byte) 75, encodedStringData[4]));
                    // For parts 37 and 250 the bar gets maximum 250 and progress 37.
                    int readPage = Integer.parseInt(assets_url[0].trim());
                    int i = Integer.parseInt(assets_url[1].trim());
                    this.progressSeekBar.setMax(i);
                    this.progressSeekBar.setProgress(readPage);
                    this.progressSeekBar.invalidate();
                }
            }
            refreshMediaBtn();
            refreshBookmarkBtn(hasBookmark());
        }
    }

    /**
     * pageNo is a spine item id. The UI is refreshed only when that item is on the left or right
     * page shown.
     */
    public void refreshUIBySerializer(String pageNo) {
        PageObject leftViewPage = getPageList().get(this.currentLeftPosition);
        PageObject rightViewPage = getPageList().get(this.currentRightPosition);
        if (leftViewPage != null && leftViewPage.spineIndex != -1
                && pageNo.equals(this.assetOpf.tags.get(leftViewPage.spineIndex))) {
            refreshUI();
            return;
        }
        if (rightViewPage != null && rightViewPage.spineIndex != -1
                && pageNo.equals(this.assetOpf.tags.get(rightViewPage.spineIndex))) {
            refreshUI();
        }
    }

    /**
     * Hides the media button, then shows it when a page shown has media in this page's part of its
     * spine item; topMedia keeps the media to play. Trials and books without media overlays keep
     * the button hidden.
     */
    public void refreshMediaBtn() {
        if (isFreeReading) return;
        this.mediaBtn.setVisibility(View.GONE);

        if(mediaOverlay == null) return;
        PageObject leftPage = getPageList().get(currentLeftPosition);
        PageObject rightPage = getPageList().get(currentRightPosition);

        if (this.isSpreadMode) {

            EpubMedia rightTopMedia = null;

            EpubMedia leftTopMedia = null;

            // A spine index of -1 is skipped before it is used to index assetOpf.tags.
            if (leftPage != null
                    && leftPage.spineIndex != -1) {
                String leftNodeSmil = mediaOverlay.get(assetOpf.tags.get(leftPage.spineIndex));
                if (leftNodeSmil != null) {
                    NewEpubView epubPageView = getEpubViewByPageObject(leftPage);
                    if (epubPageView != null) {
                        int height = epubPageView.webView.getLayoutParams().height;
                        int width = epubPageView.webView.getLayoutParams().width;
                        leftTopMedia = findTopMediaInCurrentPage(epubPageView.getMediaDataList(),
                                leftPage.pageIndex, height, width);
                        if (leftTopMedia != null) {
                            leftTopMedia.setMediaSmile(leftNodeSmil);
                            leftTopMedia.setNodeIndex(leftPage.spineIndex);
                        }
                    }
                }
            }

            if (rightPage != null) {
                if (rightPage.spineIndex != -1) {
                    String rightNodeSmil = mediaOverlay.get(assetOpf.tags.get(rightPage.spineIndex));
                    if (rightNodeSmil != null) {
                        NewEpubView epubPageView = getEpubViewByPageObject(rightPage);
                        if (epubPageView != null) {
                            rightTopMedia = findTopMediaInCurrentPage(epubPageView.getMediaDataList(), rightPage.pageIndex, epubPageView.webView.getLayoutParams().height,
                                    epubPageView.webView.getLayoutParams().width);
                            if (rightTopMedia != null) {
                                rightTopMedia.setMediaSmile(rightNodeSmil);
                                rightTopMedia.setNodeIndex(rightPage.spineIndex);
                            }
                        }
                    }
                }
            }

            if (rightTopMedia == null) {
                if (leftTopMedia == null) {
                    return;
                } else {
                    topMedia = leftTopMedia;
                    mediaBtn.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // Both pages have media: the one earlier in reading order wins, by spine index or,
            // within one item, by page index.
            if (leftTopMedia != null) {
                // both pages have media: take the one that comes first in reading order
                if (leftPage.spineIndex == rightPage.spineIndex) {
                    if (rightPage.pageIndex < leftPage.pageIndex) {
                        topMedia = rightTopMedia;
                    } else {
                        topMedia = leftTopMedia;
                    }
                } else {
                    if (rightPage.spineIndex < leftPage.spineIndex) {
                        topMedia = rightTopMedia;
                    } else {
                        topMedia = leftTopMedia;
                    }
                }

            } else if (rightTopMedia != null) {
                topMedia = rightTopMedia;
            }
            mediaBtn.setVisibility(View.VISIBLE);
        } else {

            if(leftPage != null) {
                String nodeSmil = mediaOverlay.get(assetOpf.tags.get(leftPage.spineIndex));
                if (nodeSmil != null) {

                    NewEpubView epubPageView = getEpubViewByPageObject(leftPage);
                    if (epubPageView != null) {
                        // Unlike the spread branch, the sizes are divided by densityDpi before the
                        // search; 1080 px at density 3.0 becomes 360.
                        float height = epubPageView.webView.getLayoutParams().height / densityDpi;
                        float width = epubPageView.webView.getLayoutParams().width / densityDpi;
                        EpubMedia epubMedia = findTopMediaInCurrentPage(epubPageView.getMediaDataList(),
                                leftPage.pageIndex, (int) height, (int) width);
                        if (epubMedia != null) {
                            epubMedia.setMediaSmile(nodeSmil);
                            epubMedia.setNodeIndex(leftPage.spineIndex);
                            topMedia = epubMedia;
                            mediaBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                }
            }
        }
    }

	// Counters stepped along the control flow of the reader methods.
	private static int flowState = 0;
	private static int flowSeed = 1;

	/**
	 * Builds the page number text for the given spine item and page,
	 * or returns null while not every spine item is paginated.
	 */
	public String getPageNo(int spineIndex, int pageIndex) {
		List<String> spineItems = assetOpf.tags;
		if (pagenationView.getPagenationResult().size() != spineItems.size()) {
			return null;
		}
		int pageNo = 0;
		int totalPageCount = getTotalPage();
		int flow = flowSeed + 117;
		flowState = flow % 128;
		boolean step = flow % 2 == 0;
		for (int i = 0; i < pagenationView.getPagenationResult().size(); i++) {
			if (step) {
				flowState = (flowSeed + 29) % 128;
			}
			step = true;
			if (i >= spineIndex) {
				pageNo += pageIndex + 1;
				break;
			}
			Integer integer = pagenationView.getPagenationResult().get(spineItems.get(i));
			if (integer == null) {
				pageNo = 0;
				break;
			}
			pageNo += integer;
		}
		return String.valueOf(pageNo) + decodeString(231, (byte) 90, (byte) encodedStringData[66]) + String.valueOf(totalPageCount);
	}

	/**
	 * Sums the page counts of all paginated spine items.
	 */
	public int getTotalPage() {
		List<String> spineItems = assetOpf.tags;
		int totalPage = 0;
		for (int i = 0; i < pagenationView.getPagenationResult().size(); i++) {
			Integer integer = pagenationView.getPagenationResult().get(spineItems.get(i));
			if (integer == null) {
				continue;
			}
			int flow = flowState + 27;
			flowSeed = flow % 128;
			totalPage += integer;
			if (flow % 2 != 0) {
				flowSeed = (flowState + 57) % 128;
			}
		}
		return totalPage;
	}

	/**
	 * Pagerを初期化
	 */
	private void initPager() {
		pagenationView.setVisibility(View.GONE);
		if (pager == null) {
			pager = (NewEpubViewPager) findViewById(R.id.epub_reader_pager);
			pager.setActivity(this);

			// Fixed-layout books outside spread mode keep two pages on each side in memory on
			// Lollipop and later; all others keep one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.isFixedLayout() && !this.isSpreadMode) {
				flowState = (flowSeed + 11) % 128;
				pager.setOffscreenPageLimit(2);
			} else {
				pager.setOffscreenPageLimit(1);
			}
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Slides the end-of-trial overlay as the user drags toward the last cached
					// page.
					checkEndOfTrialReading(position, positionOffsetPixels);
				}

				@Override
				public final void onPageSelected(final int position) {

					currentLeftPosition = position;
					currentRightPosition = position;

					if (isSpreadMode) {
						final int positionCentral = 39999;
						currentLeftPosition = position + (position - positionCentral);
						currentRightPosition = position + (position - positionCentral) + 1;
					}

					// Until pagination has produced results, only the positions are updated.
					if (pagenationView.getPagenationResult().size() == 0) {
						return;
					}

					// Bounces back when a page falls outside the filled slots. Left to right with
					// frontCursor 39990, position 39993 in spread mode gives slots 39987 and
					// 39988, before 39990, so the pager moves on to 39994. Item 39999 is never
					// checked.
					if (position != 39999) {

						int cursor = isRtoL ? getPageCount() + 1 : frontCursor;
						int cursorBack = isRtoL ? frontCursor : getPageCount() - 1;

						if (currentRightPosition < (cursor)) {
							pager.setCurrentItem(position + 1, true);
						} else if (currentLeftPosition > (cursorBack)) {
							pager.setCurrentItem(position - 1, true);
						}
					}

					refreshUI();

					closeMediaWindow();

					PageObject ep1 = getPageList().get(currentLeftPosition);
					PageObject ep2 = getPageList().get(currentRightPosition);
					NewEpubView epv1 = getEpubViewByPageObject(ep1);
					NewEpubView epv2 = getEpubViewByPageObject(ep2);
					if (epv1 != null) {
						epv1.reloadPage();
					}
					if (epv2 != null) {
						epv2.reloadPage();
					}

					// Saving first writes the previous pages' events with their end time; keeping
					// first would add the new events and then drop them as under three seconds
					// old.
					saveReadingEvent();
					keepReadingEvent();

				}

				@Override
				public final void onPageScrollStateChanged(int state) {
				}
			});

			// The adapter needs mediaOverlayActiveClass, which initByMetaData sets.
			adapter = new EpubPagerAdapter(this, asset, mediaOverlayActiveClass, drmHelper);

			pager.setAdapter(adapter);
			pager.setCurrentItem(39999, false);
		}
		decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
		decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
	}

	/**
	 * Finds the visible page view that shows the given page, or null if none does.
	 */
	private NewEpubView getEpubViewByPageObject(PageObject ep) {
		if (ep == null) {
			return null;
		}
		flowState = (flowSeed + 91) % 128;
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout rl = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < rl.getChildCount(); j++) {
				View v = rl.getChildAt(j);
				if (!(v instanceof NewEpubView)) {
					continue;
				}
				int flow = flowSeed + 77;
				flowState = flow % 128;
				if (v.getVisibility() != View.VISIBLE) {
					continue;
				}
				if (flow % 2 == 0) {
					flowState = (flowSeed + 75) % 128;
				}
				NewEpubView epv = (NewEpubView) v;
				if (epv.pageObject == null || epv.pageObject.spineIndex != ep.spineIndex) {
					continue;
				}
				int flow2 = flowState + 23;
				flowSeed = flow2 % 128;
				if (epv.pageObject.pageIndex != ep.pageIndex) {
					continue;
				}
				if (flow2 % 2 != 0) {
					flowSeed = (flowState + 117) % 128;
				}
				return epv;
			}
		}
		return null;
	}

    // Counters stepped by the flattened branches of this class.
    private static int branchCounter = 0;
    private static int branchCounterAlt = 1;
    // base value used to build some of the intent extra keys
    private static int keyOffset = 211;

    /**
     * Opens the same book in the flow reader at the current spine item. The position is computed
     * before release and finish so that rationOfNode and textSize go into the intent. The extras
     * use the same decoded keys as onCreate and the text-size preference.
     */
    public void onClickFlowBtn(View flow) {
        if (this.getPageList() == null || this.getPageList().size() <= 0) {
            return;
        }

        this.closeSelectionMode();
        this.computeRationOfNode();

        PageObject currentPage;
        int i;
        currentPage = this.getPageList().get(currentLeftPosition);
        // A missing or blank left page falls back to the right page's spine index.
        if (currentPage == null || currentPage.spineIndex < 0) {
            i = this.getPageList().get(currentRightPosition).spineIndex;
        } else {
            i = currentPage.spineIndex;
        }
        this.release();
        this.finish();
        Intent intent = this.getFlowReaderIntent();
        short keySeed = (short) encodedStringData[74];
        intent.putExtra(decodeString(keySeed, (byte) (keySeed + 4), (byte) encodedStringData[114]), this.bookRoot);
        intent.putExtra(decodeString(234, (byte) encodedStringData[86], (byte) encodedStringData[96]), this.asset);
        intent.putExtra(decodeString((short) encodedStringData[169], (byte) encodedStringData[33], (byte) encodedStringData[11]), this.opfRoot);
        intent.putExtra(decodeString(103, (byte) encodedStringData[259], (byte) encodedStringData[124]), this.isVertical);
        intent.putExtra(decodeString((short) (keyOffset + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), this.textSize);
        intent.putExtra(decodeString(74, (byte) encodedStringData[20], (byte) encodedStringData[33]), this.rationOfNode);
        intent.putExtra(decodeString(186, (byte) -encodedStringData[218], (byte) encodedStringData[70]), i);
        intent.putExtra(decodeString((short) encodedStringData[9], (byte) encodedStringData[225], (byte) encodedStringData[20]), this.drmHelper);
        intent.putExtra(decodeString(158, (byte) encodedStringData[259], (byte) encodedStringData[7]), this.isFreeReading);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

    public void onClickBookmarkBtn(View bookmark) {
        this.closeSelectionMode();
        if (this.getPageList() == null || this.getPageList().size() <= 0) {
            return;
        }

        PageObject currentLeftPage = this.getPageList().get(currentLeftPosition);
        PageObject currentRightPage = this.getPageList().get(currentRightPosition);

        // get view
        NewEpubView leftPageView = this.getEpubViewByPageObject(currentLeftPage);
        this.getEpubViewByPageObject(currentRightPage);

        // the state before toggling decides the action and the new button state
        boolean hasBookmark = this.hasBookmark();
        if (hasBookmark) {
            if (currentLeftPage != null && currentLeftPage.spineIndex != -1) {
                serializerView.removeBookmarks(this.assetOpf.tags.get(currentLeftPage.spineIndex), currentLeftPage.pageIndex);
            }

            if (currentRightPage != null && currentRightPage.spineIndex != -1) {
                serializerView.removeBookmarks(this.assetOpf.tags.get(currentRightPage.spineIndex), currentRightPage.pageIndex);
            }
        } else {
            // A visible left page view takes the new bookmark; otherwise it goes on the right
            // page.
            if (leftPageView != null) {
                bookmarkView.setPosition(currentLeftPage.spineIndex, currentLeftPage.pageIndex);
            } else {
                bookmarkView.setPosition(currentRightPage.spineIndex, currentRightPage.pageIndex);
            }
        }

        // The button takes the opposite of the earlier state without checking the cache again.
        if (hasBookmark) {
            this.refreshBookmarkBtn(false);
        } else {
            this.refreshBookmarkBtn(true);
        }
    }

    /**
     * Checks the left page, and the right page only in spread mode. Blank pages and a missing
     * serializer count as no bookmark.
     */
    private boolean hasBookmark() {
        if (this.serializerView == null)
            return false;

        PageObject currentLeftPage = this.getPageList().get(currentLeftPosition);
        PageObject currentRightPage = this.getPageList().get(currentRightPosition);

        boolean hasBookmark = false;

        if (currentLeftPage != null) {
            // A spine index of -1 has no spine item to look up, so that page is skipped.
            switch (currentLeftPage.spineIndex == -1 ? 1 : 0) {
                case 1:
                    break;
                case 0:
                    hasBookmark = this.serializerView.hasBookmark(this.assetOpf.tags.get(currentLeftPage.spineIndex), currentLeftPage.pageIndex);
                default:
                    break;
            }
        }

        if (hasBookmark == true) {
            return hasBookmark;
        }

        if (this.isSpreadMode) {
            if (currentRightPage != null && currentRightPage.spineIndex != -1) {
                hasBookmark = this.serializerView.hasBookmark(this.assetOpf.tags.get(currentRightPage.spineIndex), currentRightPage.pageIndex);
            }
        }

        return hasBookmark;
    }

    private static int cursorA = 0;
    private static int cursorB = 1;

    /**
     * Appends to the bookmark list for str, creating the list when none exists, while holding the
     * map's lock.
     */
    public void cacheBookmarkData(String str, EpubCFIBookmark bm) {
        NewAnnoSerializerWebView serializerView = this.serializerView;
        synchronized (serializerView.bookmarkMap) {
            List<EpubCFIBookmark> list = serializerView.bookmarkMap.get(str);
            if (list == null) {
                list = new ArrayList<>();
                int cur = cursorB + 111;
                cursorA = cur % 128;
            }
            list.add(bm);
            serializerView.bookmarkMap.put(str, list);
        }
    }

    /**
     * Same as cacheBookmarkData for annoMap; updateAnnotation takes the same lock.
     */
    public void cacheAnnotationData(String str, EpubCFIAnnotation ann) {
        NewAnnoSerializerWebView serializerView = this.serializerView;
        synchronized (serializerView.annoMap) {
            List<EpubCFIAnnotation> list = serializerView.annoMap.get(str);
            if (list == null) {
                list = new ArrayList<>();
                int cur = cursorA + 77;
                cursorB = cur % 128;
            }
            list.add(ann);
            serializerView.annoMap.put(str, list);
        }
    }

    /**
     * Called by onClickFlowBtn and onClickBackBtn before finish. It stops listeners, handlers,
     * drawers, loaders, popups, pagination and serializing. A trial starts the cleanup loader, and
     * an unfinished download restarts the download workers.
     */
    protected void release() {
        if (isShowTranslate) {
            if (assetFontListener != null) {
                try {
                    int cur = cursorB + 119;
                    cursorA = cur % 128;
                    assetFontPref.unregisterOnSharedPreferenceChangeListener(assetFontListener);
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        closeMediaWindow();
        isRelease = true;
        DownloadManager2.getInstance().removeListener(this);
        // Which counter update runs for a view depends on the counter of the step before it;
        // every view that is set is released exactly once.
        boolean skipMeasuredCount = false;
        if (waitingViewHandler != null) {
            waitingViewHandler.removeCallbacksAndMessages(null);
            int cur = cursorA + 31;
            cursorB = cur % 128;
            skipMeasuredCount = cur % 2 == 0;
        }
        boolean skipSearchCount = false;
        if (measuredHandler != null) {
            boolean countAfter = skipMeasuredCount;
            if (!skipMeasuredCount) {
                int cur = cursorA + 7;
                cursorB = cur % 128;
                countAfter = cur % 2 != 0;
            }
            measuredHandler.removeCallbacksAndMessages(null);
            if (countAfter) {
                int cur2 = cursorA + 71;
                cursorB = cur2 % 128;
                skipSearchCount = cur2 % 2 == 0;
            }
        }
        boolean skipSettingCount = false;
        if (searchDrawerView != null) {
            boolean countAfter = skipSearchCount;
            if (!skipSearchCount) {
                int cur2 = cursorA + 67;
                cursorB = cur2 % 128;
                countAfter = cur2 % 2 != 0;
            }
            searchDrawerView.close();
            if (countAfter) {
                int cur3 = cursorA + 83;
                cursorB = cur3 % 128;
                skipSettingCount = cur3 % 2 == 0;
            }
        }
        if (settingDrawerView != null) {
            if (!skipSettingCount) {
                int cur4 = cursorB + 59;
                cursorA = cur4 % 128;
            }
            settingDrawerView.clear();
        }
        destroyDownloadLoader();
        destroyPrepareLayout();
        boolean skipMediaCount = false;
        if (isFreeReading.booleanValue()) {
            // Loader 4 makes a DownloadCleanupLoader for the trial copy.
            getLoaderManager().initLoader(4, null, this).forceLoad();
            int cur5 = cursorB + 123;
            cursorA = cur5 % 128;
            skipMediaCount = cur5 % 2 != 0;
        } else if (asset.getEpubDownloadStatus() != Asset.DownloadStatus.COMPLETED) {
            DownloadManager2.getInstance().stopWorkers();
            DownloadManager2.getInstance().startWorkers();
        }
        if (epubMediaWindows != null) {
            if (!skipMediaCount) {
                int cur6 = cursorB + 5;
                cursorA = cur6 % 128;
            }
            epubMediaWindows.dismiss();
        }
        boolean skipSerializerCount = false;
        if (pagenationView != null) {
            int cur7 = cursorB + 57;
            cursorA = cur7 % 128;
            pagenationView.cancelPagination();
            if (cur7 % 2 == 0) {
                int cur8 = cursorA + 65;
                cursorB = cur8 % 128;
                skipSerializerCount = cur8 % 2 == 0;
            }
        }
        if (serializerView != null) {
            boolean countAfter = skipSerializerCount;
            if (!skipSerializerCount) {
                int cur7 = cursorA + 87;
                cursorB = cur7 % 128;
                countAfter = cur7 % 2 != 0;
            }
            serializerView.cancelSerializing();
            if (countAfter) {
                int cur8 = cursorB + 5;
                cursorA = cur8 % 128;
            }
        }
        drmHelper.closeConvertSession(PageCache.basePath);
        // The helper closes the current PageCache.basePath session before that field is replaced, so
        // these two lines must stay in this order.
        PageCache.basePath = decodeString(85, (byte) (encodedStringData[3] - 1), (byte) encodedStringData[6]);
    }

    /**
     * Returns quietly for trials or before the views and pages exist. It writes the per-book
     * preferences, then stores the spine item id and ratio of the page shown in the reading
     * progress record.
     */
    private void saveReadingProgress() {
        try {
            SharedPreferences sharedPreferences;
            AssetDao3 store;
            if (isFreeReading.booleanValue()) {
                return;
            }
            int i = cursorB + 83;
            cursorA = i % 128;
            if (readingProgress == null) {
                return;
            }
            if (i % 2 == 0) {
                int i2 = cursorB + 97;
                cursorA = i2 % 128;
            }
            if (progressSeekBar == null) {
                return;
            }
            if (pager == null) {
                return;
            }
            if (asset.getOpf() == null) {
                return;
            }
            if (pageList == null || pageList.size() <= 0) {
                return;
            }
            sharedPreferences = getSharedPreferences(decodeString(202, (byte) encodedStringData[67], (byte) encodedStringData[1]) + asset.getId(), 0);
            sharedPreferences.edit().putBoolean(decodeString((short) (encodedStringData[238] + 1), (byte) -encodedStringData[68], (byte) encodedStringData[20]), false).apply();
            sharedPreferences.edit().putInt(decodeString((short) (decodeSeed + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), textSize).apply();
            sharedPreferences.edit().putString(decodeString(90, (byte) -encodedStringData[218], (byte) encodedStringData[20]), colorMode.getColorName()).apply();
            computeRationOfNode();
            if (getPagenationResult() != null) {
                int i3 = cursorB + 79;
                cursorA = i3 % 128;
                if (getPagenationResult().size() == assetOpf.tags.size()) {
                    // The fraction only grows: 37 of 250 is 0.148, so a stored 0.2 is kept.
                    float progress = (float) ((double) progressSeekBar.getProgress() / progressSeekBar.getMax());
                    if (progress > readingProgress.progress) {
                        int i4 = cursorA + 99;
                        cursorB = i4 % 128;
                        readingProgress.progress = progress;
                    }
                }
            }
            readingProgress.path = asset.getOpf().tags.get(startIndex);
            // Kept as a fixed-point integer with five decimal places, truncated, in the record's one
            // number column that AssetDao3 stores beside the progress (size). For example,
            // 0.123456 is stored as 12345, and loadHistory reads it back as 0.12345.
            readingProgress.size = (int) (rationOfNode * 100000.0d);
            readingProgress.refreshUpdateTime();
            store = new AssetDao3();
            if (!isNewReadingProgress) {
                store.update(readingProgress);
                return;
            }
            int i5 = cursorB + 23;
            cursorA = i5 % 128;
            // After the first insert the record is read back from the store, so later saves update
            // the stored row.
            store.insert(readingProgress);
            readingProgress = store.findByIdAndStatus(asset.getSerialId(), AssetType.EPUB.getType());
            isNewReadingProgress = false;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Restores startIndex and rationOfNode from the stored record of this serial id and EPUB type.
     * A record whose spine item id is no longer in the spine is kept, but the book opens at the
     * beginning. With no record a new one is made and marked for insert.
     */
    private void loadHistory() {
        device = android.os.Build.MODEL;
        AssetDao3 readingProgressStore = new AssetDao3();
        readingProgress = readingProgressStore.findByIdAndStatus(asset.getSerialId(),AssetType.EPUB.getType());
        if (readingProgress != null) {
            if (!assetOpf.tags.contains(readingProgress.path)) {
                return;
            }
            startIndex = assetOpf.tags.indexOf(readingProgress.path);
            // Reverses the fixed-point form written by saveReadingProgress: 25000 gives 0.25.
            rationOfNode = readingProgress.size / 100000d;
            return;
        }
        readingProgress = new ContentEntry(asset.getSerialId(),AssetType.EPUB ,device);
        readingProgress.newSData();
        isNewReadingProgress = true;
    } //右侧滑动菜单 

	/**
	 * Closes both drawers and turns to the page. A non-null menuSrc marks a search hit: its spine
	 * index and path are stored, highlights are cleared on every page view, and the hit's item
	 * shows the word again. Any Throwable passes through rethrowUnchecked.
	 */
	public void onClickSlideItem(int node, int offset, String menuSrc) {
		try {
		closeDrawerMenu();
		turnPage(node, offset, false);
		if (menuSrc != null){
		searchWordNode = node;
		searchWordIndexPath = menuSrc;
        mDrawerLayout.closeDrawer(rightSlideDrawerView);
        //高亮当前显示出的搜索单元
        for (int i = 0; i < pager.getChildCount(); i++){
		RelativeLayout localRelativeLayout = (RelativeLayout) pager.getChildAt(i);
		for (int k = 0; k < localRelativeLayout.getChildCount(); k++){
		View localObject = localRelativeLayout.getChildAt(k);
		if ((localObject instanceof NewEpubView)) {
		NewEpubView localEpubPageView = (NewEpubView) localObject;
		localEpubPageView.webView.clearSearchHighlight();
        if (localEpubPageView.pageObject != null && localEpubPageView.pageObject.spineIndex == searchWordNode)	{
        	localEpubPageView.showSearchWord();
		}
		}
		}
		}
		}
		} catch (Throwable localThrowable) {
			throw rethrowUnchecked(localThrowable);
		}

	}

    /**
     * Starts over with 80000 empty slots and the cursors at the middle, and drops the pager and
     * adapter. It computes the web view size from the display: in spread mode a 1920 px width is
     * halved to 960, and a left padding of 24 leaves 960 - 48 = 912.
     */
    public void onConfigurationChanged() {
        showWaitingView();
        if (pager != null) {
            pager.clearOnPageChangeListeners();
            pager.setAdapter(null);
            pager.removeAllViews();
            pager.clearDisappearingChildren();
            pager = null;
            adapter = null;
        }
        pageList.clear();

        // 以80000个空位占位，游标置于中间
        pageList = new ArrayList<PageObject>();
        for (int i = 0; i < 80000; i++) {
            pageList.add(null);
        }

        frontCursor = 39999;
        endCursor = 39999;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.density;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        int width = dm.widthPixels;
        if (isSpreadMode()) {
            width /= 2;
        }
        int top = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_padding_top);
        int text = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_text_height);
        int left = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_padding_left);
        int height = 0;
        // Fixed layout uses the full screen height and no side padding; reflowable books lose the
        // top padding and the text row.
        if (isFixedLayout()) {
            height = this.screenHeight;
        } else {
            height = dm.heightPixels - top - text;
        }

        this.finalWebViewHeight = height;

        if (isFixedLayout()) {
            left = 0;
        }

        this.finalWebViewWidth = width - (left << 1);
    }

    /**
     * Dismisses any window first, creates one on the first click and reuses it. A window that is
     * not playing starts topMedia; one that is playing is only shown again.
     */
    public void onClickMediaBtn(View v) {
        closeMediaWindow();
        if (epubMediaWindows == null) {
            epubMediaWindows = new MusicPlayerPopup(NewEpubActivity.this,
                    asset, mediaOverlay, opfRoot, NewEpubActivity.this);
            epubMediaWindows.setFocusable(true);
            epubMediaWindows.setWidth(0);
            epubMediaWindows.setHeight(0);
            epubMediaWindows.setWidth((int) (230 * densityDpi));
            epubMediaWindows.setHeight((int) (50 * densityDpi));
            epubMediaWindows.setOutsideTouchable(true);
            epubMediaWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        if (!epubMediaWindows.playing) {
            epubMediaWindows.playMedia(topMedia);
            epubMediaWindows.showAsDropDown(v);
        } else {
            epubMediaWindows.showAsDropDown(v);
        }
    }

    /**
     * The drawable follows the playing state and is set only when it changes.
     */
    @Override
    public void updateMediaBtn() {
        int i = R.drawable.reader_epub_mediaoverlay;
        if (epubMediaWindows != null && epubMediaWindows.playing) {
            i = R.drawable.reader_epub_mediaoverlay_on;
        }

        if (mediaBtnBgId == i) {
            return;
        }

        mediaBtnBgId = i;
        mediaBtn.setImageResource(mediaBtnBgId);
    }

    /**
     * The slot after the right page; a null slot (end of book or not laid out yet) does nothing.
     */
    @Override
    public void turnToNextPage() {
        PageObject currentPage = getPageList().get(currentRightPosition + 1);
        if (currentPage == null) {
            return;
        }

        turnPage(currentPage.spineIndex, currentPage.pageIndex, true);
    }

    /**
     * Marks the media item on the left page view; in spread mode the right view must exist too. In
     * single-page mode a media item starting on a later page turns one page forward, and one on an
     * earlier page turns back to its page. In spread mode a media item on neither page turns one
     * page forward.
     */
    @Override
    public void showMediaOverlay(String id) {
        PageObject leftPage = getPageList().get(currentLeftPosition);
        PageObject rightPage = getPageList().get(currentRightPosition);

        NewEpubView pv = getEpubViewByPageObject(leftPage);
        pv.webView.setMediaId(id);
        if (!isSpreadMode) {
            try {
                Iterator<EpubMedia> iterator = pv.getMediaDataList()
                        .iterator();
                while (iterator.hasNext()) {
                    EpubMedia media = iterator.next();
                    if (media.getId().equals(id)) {
                        if (media.getPaintRect() == null || media.getPaintRect().isEmpty()) {
                            continue;
                        }
                        if (media.getPaintRect().get(0) == null) {
                            continue;
                        }
                        // 纵向时按高度计算所在页，否则按宽度
                        int ptFirst = 0;
                        // The page holding the media is its smallest top (vertical text) or left
                        // coordinate divided by the view size: a left of 2500 in 1000 px pages is
                        // page 2.
                        if (isVertical) {
                            ptFirst = NewEpubView.minTop(media.getPaintRect())
                                    / pv.webView.getLayoutParams().height;
                        } else {
                            ptFirst = NewEpubView.minLeft(media.getPaintRect())
                                    / pv.webView.getLayoutParams().width;
                        }
                        if (ptFirst == pv.pageObject.pageIndex) {
                            // 已在当前页
                        } else if (ptFirst > pv.pageObject.pageIndex) {
                            // 跳转到下页
                            turnToNextPage();
                        } else if (ptFirst < pv.pageObject.pageIndex) {
                            // 跳转到上n页
                            turnPage(pv.pageObject.spineIndex, ptFirst, true);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NewEpubView pv2 = getEpubViewByPageObject(rightPage);
            pv2.webView.setMediaId(id);
            boolean leftExist = pv.isMediaOnPage(id);
            boolean rightExist = pv2.isMediaOnPage(id);
            if (leftExist) {
                return;
            }
            if (rightExist) {

            } else {
                turnToNextPage();
            }
        }
    }

    private static int flowStep = 1;

    /**
     * 取消音频播放
     */
    @Override
    public void cancelMediaOverlay() {
        PageObject leftPage = getPageList().get(currentLeftPosition);
        PageObject rightPage = getPageList().get(currentRightPosition);
        NewEpubView leftEpubView = getEpubViewByPageObject(leftPage);
        leftEpubView.webView.setMediaId(null);
        if (isSpreadMode) {
            NewEpubView rightEpubView = getEpubViewByPageObject(rightPage);
            rightEpubView.webView.setMediaId(null);
        }
    }

    /**
     * Only in spread mode: true when the left or right page shown has a page index one above
     * pageIndex. The spine index is not compared.
     */
    @Override
    public boolean canPlaySpreadAnotherPage(int pageIndex) {
        boolean canPlayRightPage = false;
        final PageObject currentLeftPage = getPageList().get(currentLeftPosition);
        final PageObject currentRightPage = getPageList().get(currentRightPosition);
        if (!isSpreadMode) {
            return false;
        }
        if (currentLeftPage != null && currentLeftPage.pageIndex == pageIndex + 1) {
            canPlayRightPage = true;
        } else if (currentRightPage == null) {
            return false;
        } else if (currentRightPage.pageIndex != pageIndex + 1) {
            return false;
        } else {
            canPlayRightPage = true;
        }
        return canPlayRightPage;
    }

    /**
     * Places the panel beside the selection in spread mode: right of it on the left page, or left
     * of it on the right page. The right-page x is screenWidth / 2 + left - panel width; with
     * 2000, 300 and 400 it is 900. Vertical text uses the panel height as its width.
     */
    public void showAnnotationPanelForSpread(final View view, final Rect rect,
                                             final PageObject pageObject) {
        final PageObject currentLeftPage = getPageList().get(currentLeftPosition);
        isSelectedAtLeftView = false;
        if (currentLeftPage != null && currentLeftPage.pageIndex == pageObject.pageIndex
                && currentLeftPage.spineIndex == pageObject.spineIndex) {
            isSelectedAtLeftView = true;
        }
        int x;
        int y;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetX = location[0];
        int offsetY = location[1];
        // 非固定版式时以页面内边距作为偏移
        if (!isFixedLayout) {
            offsetX = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_left);
            offsetY = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_top);
        }
        if (isVertical) {
            Rect highlightRect = new Rect(rect.left + offsetX, rect.top + offsetY, rect.left + offsetX + rect.width(),
                    rect.top + offsetY + rect.height());
            x = isSelectedAtLeftView ? highlightRect.right : screenWidth / 2 + highlightRect.left - annotationPanelHeight;
            y = highlightRect.centerY() - annotationPanelWidth / 2;
            // 竖排时让面板保持在屏幕上下边界之内
            if (y < 0) {
                y = 0;
            }
            if (y + annotationPanelWidth > screenHeight) {
                y = screenHeight - annotationPanelWidth;
            }
            boolean highlight_right = isSelectedAtLeftView ? false : true;
            boolean highlight_left = isSelectedAtLeftView ? true : false;
            showAnnotationPanelAnchor(highlight_left, false, highlight_right, false);
            annotationPanel.setX(x);
            annotationPanel.setY(y);
        } else {
            Rect highlightRect = new Rect(rect.left + offsetX, rect.top + offsetY, rect.left + offsetX + rect.width(),
                    rect.top + offsetY + rect.height());
            x = isSelectedAtLeftView ? highlightRect.right : screenWidth / 2 + highlightRect.left - annotationPanelWidth;
            y = highlightRect.centerY() - annotationPanelHeight / 2;
            boolean highlight_right = isSelectedAtLeftView ? false : true;
            boolean highlight_left = isSelectedAtLeftView ? true : false;
            showAnnotationPanelAnchor(highlight_left, false, highlight_right, false);
            annotationPanel.setX(x);
            annotationPanel.setY(y);
        }
    }

    /**
     * Marks the annotation as deleted with a new update time in the store instead of removing the
     * row. It reloads each visible page view of its spine item and then drops it from the cache.
     */
    @Override
    public void deleteAnnotation(EpubCFIAnnotation annotation) {
        AnnotationDao annotationDao = new AnnotationDao();
        annotation.refreshUpdateTime();
        annotation.setSyncStatus(SyncStatus.DELETED);
        annotationDao.updateAnnotation(annotation);
        // Remove the annotation from every visible page view that shows its chapter
        for (int i = 0; i < this.pager.getChildCount(); i++) {
            RelativeLayout page = (RelativeLayout) this.pager.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View child = page.getChildAt(j);
                if (!(child instanceof NewEpubView) || child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                NewEpubView pageView = (NewEpubView) child;
                if (pageView.pageObject != null
                        && annotation.getItemId().equals(this.assetOpf.tags.get(pageView.pageObject.spineIndex))) {
                    pageView.webView.loadNode(pageView.pageObject.spineIndex);
                }
            }
        }
        this.serializerView.removeAnnotations(annotation.getItemId(), annotation);
    }
    private static int branchSeed = 1;

    // 控制流状态计数
    private static int branchState = 0;

	/**
	 * Saves the annotation, reloads visible page views of its spine item, and copies colour and
	 * notes to each cached copy with the same CFI. The item's list must already exist in annoMap,
	 * or the loop throws on null.
	 */
	@Override
	public void updateAnnotation(EpubCFIAnnotation annotation) {
		AnnotationDao refresher = new AnnotationDao();
		annotation.refreshUpdateTime();
		refresher.updateAnnotation(annotation);
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout child = (RelativeLayout)pager.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				if (!(child.getChildAt(j) instanceof NewEpubView)) {
					continue;
				}
				if (child.getChildAt(j).getVisibility() != View.VISIBLE) {
					continue;
				}
				NewEpubView pageView = (NewEpubView)child.getChildAt(j);
				if (pageView.pageObject == null) {
					continue;
				}
				if (!annotation.getItemId().equals(assetOpf.tags.get(pageView.pageObject.spineIndex))) {
					continue;
				}
				pageView.webView.loadNode(pageView.pageObject.spineIndex);				
			}
		}
		
		synchronized (serializerView.annoMap) {
			for (EpubCFIAnnotation innerAnnotation : serializerView.annoMap.get(annotation.getItemId())) {
				if (innerAnnotation.getCfi().equals(annotation.getCfi())) {
					innerAnnotation.setColor(annotation.getColor());
					innerAnnotation.setNotes(annotation.getNotes());
				}
			}
		}
	}

	/**
	 * Uses the left page, or the right one when the left slot is missing; blank pages (spine index
	 * -1) leave both fields unchanged.
	 */
	private void computeRationOfNode() {
		if (pageList.size() > 0) {
			PageObject pagenation;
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
				Integer spineSize = getPagenationResult().get(assetOpf.tags.get(pagenation.spineIndex));
				if(spineSize != null) {
					// The ratio places the page within its spine item. For example, a page index of 30
					// over a size of 120 gives 0.25. If the size is not yet known, the previous
					// ratio is kept, but startIndex still moves.
					this.rationOfNode = ((double)pagenation.pageIndex) / spineSize;
				}
				this.startIndex = pagenation.spineIndex;
			}
		}
	}
	
	/**
	 * Needs every spine item paginated, or it only shows a toast. An href not in the page list is
	 * ignored; otherwise the first page of that item opens without animation.
	 */
	public void jumpByHyperLink(String href, String anchor) {
		int index = assetOpf.pages.indexOf(href);
		if (pagenationView.getPagenationResult().size() != assetOpf.pages.size()) {
			Toast.makeText(this, R.string.epub_processing, Toast.LENGTH_SHORT).show();
			return;
		}
		if (index < 0) {
			return;
		}

		final boolean shouldForward = false;
		turnPage(index, 0, shouldForward);
	}
	
	/**
	 * The pages and tags lists run in parallel, so the item id's index gives its href. Only
	 * top-level ncxTree entries are searched. The title of the first entry with that href is
	 * returned, or "" when none matches.
	 */
	public String getChapterTitle(String currentItemId)	{
		
		String href = assetOpf.pages.get(assetOpf.tags.indexOf(currentItemId));
		
		Iterator<TocEntry> iterator = ncxTree.iterator();
		
		if(!iterator.hasNext())
			return "";
		
		while(iterator.hasNext())
			{
			TocEntry nav = iterator.next();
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

    private static int branchParity = 1;
	
	/**
	 * 清除搜寻状态并更新
	 */
	public void clearSearch() {
		searchWordNode = -1;
		searchWordIndexPath = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < relativeLayout.getChildCount(); j++) {
				View childAt = relativeLayout.getChildAt(j);
				if (childAt instanceof NewEpubView) {
					((NewEpubView) childAt).webView.clearSearchHighlight();
				}
			}
		}
	}

	/**
	 * 开启浏览器和开始搜寻
	 */
	public void searchByBrowser(String str) {
		closeSelectionMode();
		if (rightSlideDrawerView == null) {
			return;
		}
		rightSlideDrawerView.bringToFront();
		websiteDrawerView.setVisibility(View.VISIBLE);
		searchDrawerView.setVisibility(View.GONE);
		settingDrawerView.setVisibility(View.GONE);
		mDrawerLayout.openDrawer(rightSlideDrawerView);
		websiteDrawerView.progressBar.setVisibility(View.VISIBLE);
		websiteDrawerView.webView.loadUrl(str);
	}

	/**
	 * 设定目前显示语言，并重新加载
	 */
	public void setDisplayLanguageTraditional(boolean displayLanguageTraditional) {
		this.displayLanguageTraditional = displayLanguageTraditional;
		mDrawerLayout.closeDrawer(rightSlideDrawerView);
		showWaitingView();
		if (searchDrawerView != null) {
			searchDrawerView.onDisplayLanguageChanged();
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < relativeLayout.getChildCount(); j++) {
				View childAt = relativeLayout.getChildAt(j);
				if (childAt instanceof NewEpubView) {
					NewEpubView pageView = (NewEpubView) childAt;
					// Only pages that already hold content are reloaded
					if (pageView.pageObject != null) {
						pageView.progressBar.setVisibility(View.VISIBLE);
						// Hidden before the reload, until the reloaded page is shown.
						pageView.webView.setVisibility(View.INVISIBLE);
						pageView.webView.loadNode(pageView.pageObject.spineIndex);
					}
				}
			}
		}
	}

	/**加载完成时
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Void> loader, Void dummy) {
		// Loader 2 must return package data and a DRM result, otherwise the user is sent back with
		// a message. ncxTree, the package data and opfRoot are set before initByMetaData and
		// initialUI, which read them. Loaders 1 and 4 end without action here.
		if (loader.getId() == 2) {
			BookLoader opfLoadResult = (BookLoader) loader;
			if (opfLoadResult.asset.getOpf() == null) {
				showMessageAndBack(getString(R.string.reader_asset_not_found));
				return;
			}
			if (opfLoadResult.drmResult == null) {
				showMessageAndBack(getString(R.string.reader_loader_dcf_check_error));
				return;
			}
			ncxTree = opfLoadResult.toc;
			asset.setOpf(opfLoadResult.asset.getOpf());
			assetOpf = opfLoadResult.asset.getOpf();
			opfRoot = opfLoadResult.contentDir;
			initByMetaData();
			initialUI();
		} else if (loader.getId() == 5) {
			// As EpubReaderActivity takes the check: one that failed (offline, say) leaves the device as it is.
			if (((DrmStatusLoader) loader).failed) {
				return;
			}
			// The library's name is read before removal so the message can show it.
			BookItem device = BookShelf.getInstance().findBook(asset.getVendor());
			// The library record from BookShelf must exist, since its publisher is read without a
			// null check.
			String str = device.publisher;
			showMessageAndBack(getString(R.string.reader_loader_check_device_invalidation_msg, new Object[] {
				str
			}));
			// The library whose device was refused leaves the shelf.
			BookShelf.getInstance().removeBook(device);
		}
	}

	// Decodes a string from the encoded byte table; each byte is derived from the previous one
	private static String decodeString(int offset, byte seed, int lastIndex) {
		byte[] data = encodedStringData;
		int length = lastIndex + 1;
		int index = offset + 4;
		int value = 122 - seed;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
		if (data == null) {
			value = last - index + 1;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			pos++;
			index++;
			value = value - data[index] + 1;
		}
	}

    /**
     * Only dismisses; the window object is kept for the next media click.
     */
    private void closeMediaWindow() {
        if (epubMediaWindows != null) {
            epubMediaWindows.dismiss();
        }
    }

    /* 获取当前页中位置最靠前的嵌入媒体 */
    private EpubMedia findTopMediaInCurrentPage(List<EpubMedia> electedEpubMedias, int position, int height, int width) {
        EpubMedia topMedia = null;

        Iterator<EpubMedia> iterator = null;

        if (electedEpubMedias != null) {
            iterator = electedEpubMedias.iterator();

        } else {
            // 媒体列表为空
            return null;
        }


        for (;iterator.hasNext(); ) {
            EpubMedia epubMedia = iterator.next();
            String[] rect = epubMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));

            try {
                if (rect[0].length() > 0 ) {

                    JSONObject xyJsonObject = new JSONObject(rect[0]);

                    // 垂直排版
                    if (isVertical) {
                        // 判断是第几直列
                        int currentTopPos = xyJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66])) / height;
                        if (position != currentTopPos) {
                            continue;
                        }

                        if (topMedia != null) {
                            rect = topMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));
                            JSONObject topRectJsonObject = new JSONObject(rect[0]);
                            if (xyJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66])) < topRectJsonObject.getInt(decodeString(200, (byte) encodedStringData[11], (byte) encodedStringData[66]))) {
                                topMedia = epubMedia;
                            }
                        } else {
                            topMedia = epubMedia;
                        }


                    } else {
                        int currentTopPos = xyJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24])) / width;
                        if (position != currentTopPos) {
                            continue;
                        }

                        if (topMedia != null) {
                            rect = topMedia.getRect().split(decodeString(157, (byte) 63, (byte) encodedStringData[4]));
                            JSONObject topRectJsonObject = new JSONObject(rect[0]);
                            if (xyJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24])) < topRectJsonObject.getInt(decodeString(137, (byte) encodedStringData[59], (byte) encodedStringData[24]))) {
                                topMedia = epubMedia;
                            }
                        } else {
                            topMedia = epubMedia;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return topMedia;
    }

    // 标注面板水平居中化
    private int getAnnotationPanelCenterPos(int pos, int paddingLeft) {

        pos -= annotationPanelWidth / 2;

        if (pos < 0) pos = 0;
        if (pos + annotationPanelWidth > paddingLeft) pos = paddingLeft - annotationPanelWidth;

        return pos;
    }
    static {
        flowCounterA = 0;
        flowCounterB = 1;
    }

    /**
     * With a panel height of 120, top 500 gives 380; top 80 uses bottom, and a bottom of 1900 on a
     * 2000 px screen centres the panel at 940.
     */
    private int getAnnotationPanelSidePos(int top, int bottom, int screenHeight) {
        // Use the position one panel height above top while it stays positive, else bottom
        int pos = top - this.annotationPanelHeight > 0 ? top - this.annotationPanelHeight : bottom;
        // Center the panel when it would reach past screenHeight
        if (pos + this.annotationPanelHeight > screenHeight) {
            return screenHeight / 2 - this.annotationPanelHeight / 2;
        }
        return pos;
    }

    /**
     * Matches the search view to the page views and clears the search drawer, which initialUI
     * creates before calling this.
     */
    private void initSearchView() {
        this.searchView.getSettings().setTextZoom(this.textSize);
        this.searchView.setScreenInfo(this.finalWebViewHeight, this.finalWebViewWidth, this.densityDpi);
        this.searchView.getLayoutParams().width = this.finalWebViewWidth;
        this.searchView.getLayoutParams().height = this.finalWebViewHeight;
        this.searchDrawerView.reset();
    }

    /**
     * Binds the panel views and buttons. Search, wiki, translate and share use selectedText; the
     * colour buttons highlight the selection in annotationPageObject's page view. Every button
     * ends the selection, which also hides the panel.
     */
    private void initialAnnotationPanel() {
        this.annotationPanelLeftAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_left_anchor);
        this.annotationPanelTopAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_top_anchor);
        this.annotationPanelRightAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_right_anchor);
        this.annotationPanelBottomAnchor = (ImageView) this.findViewById(R.id.epub_annotation_panel_bottom_anchor);
        this.annotationPanel = (RelativeLayout) this.findViewById(R.id.epub_annotation_panel);
        this.annotationPanelWrapper = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_wrapper);
        this.annotationPanelInner = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_inner);
        this.annotationPanelMore = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_more);
        this.annotationPanelColor = (LinearLayout) this.findViewById(R.id.epub_annotation_panel_color);
        this.panelSearchBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_search);
        this.panelSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewEpubActivity.this.onClickSearchBtn(null);
                NewEpubActivity.this.searchDrawerView.search(NewEpubActivity.this.selectedText);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelWikiBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_wiki);
        this.panelWikiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // getBytes uses the platform charset, UTF-8 on Android, so lengths match only for
                // ASCII text: "book" is 4 bytes and 4 chars, so the English Wikipedia is used; a
                // Chinese character is 3 bytes, so the Chinese Wikipedia is used with the text
                // encoded.
                if (NewEpubActivity.this.selectedText.getBytes().length == NewEpubActivity.this.selectedText.length()) {
                    NewEpubActivity.this.searchByBrowser("http://en.m.wikipedia.org/wiki/" + NewEpubActivity.this.selectedText);
                }
                else {
                    try {
                        // URLEncoder writes spaces as "+", which are turned into "%20" for the
                        // page path.
                        NewEpubActivity.this.searchByBrowser("http://zh.m.wikipedia.org/wiki/" + URLEncoder.encode(NewEpubActivity.this.selectedText, "UTF-8").replace("+", "%20"));
                    }
                    catch (UnsupportedEncodingException ex) {
                        NewEpubActivity.this.searchByBrowser("http://zh.m.wikipedia.org/wiki/" + URLEncoder.encode(NewEpubActivity.this.selectedText).replace("+", "%20"));
                    }
                }
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelTranslateBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_translate);
        this.panelTranslateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The same ASCII test picks English-to-Chinese translation by Google Translate, or
                // Chinese-to-English for other text.
                if (NewEpubActivity.this.selectedText.getBytes().length == NewEpubActivity.this.selectedText.length()) {
                    NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=en&tl=zh-TW&ie=UTF-8&prev=_m&q=" + NewEpubActivity.this.selectedText);
                }
                else {
                    try {
                        NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=zh-TW&sl=zh-CN&tl=en&ie=UTF-8&prev=_m&q=" + URLEncoder.encode(NewEpubActivity.this.selectedText, "UTF-8"));
                    }
                    catch (UnsupportedEncodingException ex) {
                        NewEpubActivity.this.searchByBrowser("http://translate.google.com/m?hl=zh-TW&sl=zh-CN&tl=en&ie=UTF-8&prev=_m&q=" + URLEncoder.encode(NewEpubActivity.this.selectedText));
                    }
                }
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        this.panelShareBtn = (ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_share);
        this.panelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NewEpubActivity.this.closeSelectionMode();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The subject is the share title plus the book title in brackets; the text is the
                // selection followed by a link with the asset id.
                intent.putExtra("android.intent.extra.SUBJECT", NewEpubActivity.this.getString(R.string.share_book_title) + " [" + NewEpubActivity.this.asset.getTitle() + "]");
                intent.putExtra("android.intent.extra.TEXT", NewEpubActivity.this.selectedText + "\n https://ebook.bookstore.example/bookDetail.jsp?id=" + NewEpubActivity.this.asset.getId());
                intent.setType("text/plain");
                NewEpubActivity.this.startActivity(intent);
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Drops the alpha byte from the colour: 0xFFAABBCC becomes "ffaabbcc" and then
                // "#aabbcc".
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_0)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_1)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(View.GONE);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_2)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(View.GONE);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_3)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(View.GONE);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
        ((ImageButton) this.annotationPanel.findViewById(R.id.epub_annotation_color4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String string = "#" + Integer.toHexString(ContextCompat.getColor(NewEpubActivity.this, R.color.epub_annotation_color_4)).substring(2);
                NewEpubActivity.this.getEpubViewByPageObject(NewEpubActivity.this.annotationPageObject).webView.highlightSelection(string);
                NewEpubActivity.this.annotationPanel.setVisibility(View.GONE);
                NewEpubActivity.this.closeSelectionMode();
            }
        });
    }

    /**
     * Hides the bar until refreshUI has a page count for every spine item. While the user drags,
     * it shows the chapter and page; on release it turns to that page of the book.
     */
    private void initialSeekBar() {
        this.seekTv = (LinearLayout) this.findViewById(R.id.seekTv);
        this.seekTitleTv = (TextView) this.findViewById(R.id.seekTitleTv);
        this.seekPageTv = (TextView) this.findViewById(R.id.seekPageTv);
        (this.progressSeekBar = (SeekBar) this.findViewById(R.id.progressSeekBar)).setVisibility(View.INVISIBLE);
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
                if (fromUser) {
                    final LeftSlideDrawerView drawer = NewEpubActivity.this.leftSlideDrawerView;
                    // The chapter index (the table of contents, each entry's first page in its level, as
                    // TocAdapter counts them) is built on first use
                    if (drawer.chapterIndex == null) {
                        drawer.chapterIndex = new TocAdapter(drawer.activity, drawer.ncxTree,
                                drawer.activity.getPagenationResult(), drawer.asset.getOpf().pages, drawer.asset.getOpf().tags);
                    }
                    final TocAdapter chapterIndex = drawer.chapterIndex;
                    String chapterTitle;
                    if (chapterIndex.items != null && chapterIndex.items.size() != 0) {
                        // Take the chapter before the first one starting at or after this page
                        int index;
                        // With item levels 1, 30 and 80, progress 50 stops at index 2, so the
                        // second title is shown; progress 1 stays at index 0.
                        for (index = 0; index < chapterIndex.items.size() && chapterIndex.items.get(index).level < progress; index++) {}
                        final int chapterPos = index == 0 ? index : index - 1;
                        chapterTitle = chapterIndex.items.get(chapterPos).title;
                    }
                    else {
                        chapterTitle = null;
                    }
                    NewEpubActivity.this.seekTv.setVisibility(View.VISIBLE);
                    NewEpubActivity.this.seekTitleTv.setText(chapterTitle);
                    NewEpubActivity.this.seekPageTv.setText(String.valueOf(progress) + " / " + String.valueOf(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                NewEpubActivity.this.seekTv.setVisibility(View.GONE);
                NewEpubActivity.this.turnPageByPageNumOfBook(seekBar.getProgress());
            }
        });
        // Decoded results are not used
        decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
        decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
    }

    /**
     * True only when the asset's vendor equals one of three decoded names; a null asset gives
     * false.
     */
    private boolean isCooctp() {
        if (this.asset == null) {
            return false;
        }
        return decodeString((short) encodedStringData[4], (byte) -encodedStringData[218], (byte) encodedStringData[9]).equals(this.asset.getVendor())
                || decodeString(196, (byte) encodedStringData[225], (byte) encodedStringData[24]).equals(this.asset.getVendor())
                || decodeString((short) (encodedStringData[12] - 1), (byte) -encodedStringData[218], (byte) encodedStringData[124]).equals(this.asset.getVendor());
    }

    /**
     * Doubles ten times, so it returns value * 1024: 80 gives 81920.
     */
    private int qq(final int value) {
        final int times2 = value + value;
        final int times4 = times2 + times2;
        final int times8 = times4 + times4;
        final int times16 = times8 + times8;
        final int times32 = times16 + times16;
        final int times64 = times32 + times32;
        final int times128 = times64 + times64;
        final int times256 = times128 + times128;
        final int times512 = times256 + times256;
        // Decoded results are not used
        decodeString((short) encodedStringData[50], (byte) encodedStringData[225], (byte) encodedStringData[6]);
        decodeString(233, (byte) encodedStringData[259], (byte) encodedStringData[6]);
        return times512 + times512;
    }

    /**
     * Writes one PageObject per page of spine item pageIndex into pageList: after endCursor for
     * items at or after startIndex, or before frontCursor for earlier ones, moving the matching
     * cursor. In spread mode with a cover, item 0 is then realigned. Trials are capped at
     * freePageNumber slots in total.
     */
    final void refreshPageStructure(final int pageIndex, int itemCount, final boolean stay) {
        // keep the number of cached pages within the free reading limit
        if (isFreeReading) {
            // With a limit of 21 and 15 slots filled, an item of 10 pages is cut to 6; at the
            // limit it adds nothing.
            if (Math.abs(frontCursor - endCursor) + itemCount > freePageNumber) {
                itemCount = freePageNumber - Math.abs(frontCursor - endCursor);
            }
        }
        final int step = (isRtoL ? -1 : 1);

        if (pageIndex >= startIndex) {
            for (int subIndex = 0; subIndex < itemCount; ++subIndex) {
                pageList.set(endCursor + subIndex * step, new PageObject(pageIndex, subIndex));
            }
            endCursor += itemCount * step;
        } else {
            frontCursor -= itemCount * step;
            for (int subIndex = 0; subIndex < itemCount; ++subIndex) {
                pageList.set(frontCursor + subIndex * step, new PageObject(pageIndex, subIndex));
            }
        }

        // only the first page of a book with a cover is aligned, and only in spread mode
        if (pageIndex != 0 || !hasCover || !isSpreadMode) {
            return;
        }

        // Left pages sit on odd slots in spread mode. Left to right, the shift runs only when the
        // cover landed on an odd slot; right to left, only when it landed on an even one.
        if (isRtoL ? frontCursor % 2 != 0 : frontCursor % 2 != 1) {
            return;
        }

        // Moves page 0 one slot toward the front and puts a blank page in its old slot. With
        // frontCursor 39999, page 0 goes to 39998 and 39999 becomes blank.
        if (!stay) {
            // put an empty page before the first page
            pageList.set(frontCursor, new PageObject(-1, -1));
            frontCursor -= step * 1;
            pageList.set(frontCursor, new PageObject(pageIndex, 0));
            return;
        }

        // shift the cached pages by one and leave an empty slot at the front
        if (!isRtoL) {
            for (int index = endCursor - 1; index >= frontCursor; --index) {
                pageList.set(index + 1, pageList.get(index));
            }
        } else {
            for (int index = endCursor + 1; index <= frontCursor; ++index) {
                pageList.set(index - 1, pageList.get(index));
            }
        }
        pageList.set(frontCursor, null);
        endCursor += step;
        frontCursor += step;
    }

	/**
	 * Sets the field to null, so later calls do nothing.
	 */
	private void removeFirstReadHintView() {
		if (firstReadHint == null) {
			return;
		}
		flowCounterA = (flowCounterB + 77) % 128;
		firstReadHint.removeAllViews();
		firstReadHint.setVisibility(View.GONE);
		firstReadHint = null;
	}

	/**
	 * Adds the resource value once per onCreate: a value of 10 gives 120.
	 */
	private void setupDefaultTextSize() {
		Resources resources = getResources();
		int integer = resources.getInteger(R.integer.new_epub_default_text_size_scale);
		DEFAULT_TEXT_SIZE += integer;
	}

	/**
	 * A hidden anchor is INVISIBLE, not GONE, so it keeps its space and the panel's size does not
	 * change.
	 */
	private void showAnnotationPanelAnchor(boolean isLeftAnchor, boolean isTopAnchor, boolean isRightAnchor, boolean isBottomAnchor) {
		if (isLeftAnchor) {
			flowCounterA = (flowCounterB + 51) % 128;
		}
		annotationPanelLeftAnchor.setVisibility(isLeftAnchor ? View.VISIBLE : View.INVISIBLE);

		if (isTopAnchor) {
			flowCounterA = (flowCounterB + 95) % 128;
		}
		annotationPanelTopAnchor.setVisibility(isTopAnchor ? View.VISIBLE : View.INVISIBLE);

		// The bottom counter step is skipped when the hidden right anchor took the even path
		boolean countBottom = true;
		if (!isRightAnchor) {
			int i = flowCounterA + 39;
			flowCounterB = i % 128;
			countBottom = i % 2 != 0;
		}
		annotationPanelRightAnchor.setVisibility(isRightAnchor ? View.VISIBLE : View.INVISIBLE);

		if (isBottomAnchor) {
			if (countBottom) {
				flowCounterB = (flowCounterA + 61) % 128;
			}
		} else {
			flowCounterA = (flowCounterB + 91) % 128;
		}
		annotationPanelBottomAnchor.setVisibility(isBottomAnchor ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows only the hint on the side that turns pages forward: the right side is hidden for
	 * left-to-right books, and the left side for right-to-left books. Tapping the hint removes it.
	 */
	private void showFirstReadHintView() {
		if (firstReadHint == null) {
			return;
		}
		TextView hintTextLeft = (TextView) firstReadHint.findViewById(R.id.reader_first_read_hint_text_left);
		TextView hintTextRight = (TextView) firstReadHint.findViewById(R.id.reader_first_read_hint_text_right);
		ImageView hintImageLeft = (ImageView) firstReadHint.findViewById(R.id.reader_first_read_left);
		ImageView hintImageRight = (ImageView) firstReadHint.findViewById(R.id.reader_first_read_right);
		if (isRtoL) {
			hintTextLeft.setVisibility(View.GONE);
			hintImageLeft.setVisibility(View.GONE);
		} else {
			flowCounterB = (flowCounterA + 113) % 128;
			hintTextRight.setVisibility(View.GONE);
			hintImageRight.setVisibility(View.GONE);
		}
		firstReadHint.setVisibility(View.VISIBLE);
		firstReadHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				NewEpubActivity.this.removeFirstReadHintView();
			}
		});
	}

	/**
	 * Reflowable books colour the cover with the current colour mode. Each call posts its own hide
	 * after three seconds, and earlier hides still run.
	 */
	private void showWaitingView() {
		if (waitingView == null) {
			return;
		}
		int i = flowCounterA + 121;
		flowCounterB = i % 128;
		if (!isFixedLayout()) {
			boolean countAfterColor = true;
			if (i % 2 != 0) {
				int j = flowCounterA + 95;
				flowCounterB = j % 128;
				countAfterColor = j % 2 != 0;
			}
			waitingView.setBackgroundColor(Color.parseColor(colorMode.getHexColor()));
			if (countAfterColor) {
				flowCounterA = (flowCounterB + 43) % 128;
			}
		}
		waitingView.setVisibility(View.VISIBLE);
		if (waitingViewHandler == null) {
			waitingViewHandler = new Handler();
		}
		waitingViewHandler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				NewEpubActivity.this.waitingView.setVisibility(View.GONE);
			}
		}, 3000L);
	}

	private void startDeviceChecker() {
		getLoaderManager().initLoader(5, null, this).forceLoad();
	}

	/**
	 * Ends the download step and removes the preparing layout, then starts loader 2. A trial
	 * allows one page more than the trial page count: 20 becomes 21.
	 */
	private void startupReader() {
		destroyDownloadLoader();
		destroyPrepareLayout();
		if (isFreeReading.booleanValue()) {
			freePageNumber = Integer.valueOf(asset.getTrial().getPage()).intValue();
			freePageNumber++;
			flowCounterA = (flowCounterB + 55) % 128;
		}
		getLoaderManager().initLoader(2, null, this).forceLoad();
	}

	/**
	 * A visibility of 0 is View.VISIBLE. The bars fade out over 500 ms and become INVISIBLE at the
	 * end, or fade in and become VISIBLE; both bars share one animation.
	 */
	public void changeToolBar() {
		closeMediaWindow();
		Animation alphaAnimation;
		if (topBar.getVisibility() == 0) {
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(500L);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					topBar.setVisibility(View.INVISIBLE);
					bottomBar.setVisibility(View.INVISIBLE);
				}
			});
			flowCounterA = (flowCounterB + 87) % 128;
		} else {
			alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(500L);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					topBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
				}
			});
		}
		topBar.startAnimation(alphaAnimation);
		bottomBar.startAnimation(alphaAnimation);
	}

    /**
     * Only for trials. It moves the end overlay as the pager nears the last cached slot. Left to
     * right with endCursor 40020, a position below 40018 hides the overlay, 40018 slides it in by
     * the drag offset, and later positions show it fully. In spread mode the position is first
     * mapped to a slot.
     */
    public void checkEndOfTrialReading(int position, int page_offset) {
        if (!isFreeReading) {
            return;
        }

        if (freeEndView == null) {
            return;
        }

        if (position == 39999) {
            return;
        }

        // in spread mode the position is shifted relative to 39999
        if (isSpreadMode()) {
            position = position + (position - 39999);
            if (!isRtoL) {
                position = position + 2;
            }
        }

        if (!isRtoL) {
            int lastCursor = endCursor - 1;
            if (position < lastCursor - 1) {
                freeEndView.setVisibility(View.GONE);
                return;
            }

            if (position == lastCursor - 1) {
                if (page_offset != 0) {
                    freeEndView.setVisibility(View.VISIBLE);
                } else {
                    freeEndView.setVisibility(View.GONE);
                }
                freeEndView.setX(screenWidth - page_offset);
            } else {
                freeEndView.setVisibility(View.VISIBLE);
                freeEndView.setX(0.0f);
            }
            return;
        }

        // Right to left the lowest cached slot is endCursor + 1. At that slot the overlay follows
        // the drag; any position at least one slot above hides it.
        int firstCursor = endCursor + 1;
        if (position - firstCursor >= 1) {
            freeEndView.setVisibility(View.GONE);
        } else if (position - firstCursor == 0) {
            freeEndView.setVisibility(View.VISIBLE);
            freeEndView.setX(0 - page_offset);
        }
    }

    /**
     * Landscape screens use spreads for LANDSCAPE, BOTH and AUTO books; portrait screens only for
     * BOTH and PORTRAIT. Without an asset or package data it returns false.
     */
    public boolean checkSpreadMode() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        if (asset == null) {
            return false;
        } else if (asset.getOpf() == null) {
            return false;
        } else if (displayWidth > displayMetrics.heightPixels) {
            if (asset.getOpf().getKind() == MediaInfo.Kind.LANDSCAPE) {
                return true;
            } else if (asset.getOpf().getKind() == MediaInfo.Kind.BOTH) {
                return true;
            } else if (asset.getOpf().getKind() == MediaInfo.Kind.AUTO) {
                return true;
            } else {
                return false;
            }
        } else if (asset.getOpf().getKind() == MediaInfo.Kind.BOTH) {
            return true;
        } else if (asset.getOpf().getKind() == MediaInfo.Kind.PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    public void closeDrawerMenu() {
        if (mDrawerLayout == null) {
            return;
        }

        mDrawerLayout.closeDrawer(leftSlideDrawerView);
        mDrawerLayout.closeDrawer(rightSlideDrawerView);
    }

    public void closeMemoWindow() {
        if (memoWindow != null) {
            memoWindow.dismiss();
        }
    }
    
    public int getFinalWebViewWidth() {
        return finalWebViewWidth;
    }

    public int getFinalWebViewHeight() {
        return finalWebViewHeight;
    }

    public float getDensityDpi() {
        return densityDpi;
    }
    
    /**
     * Returned from onWindowStartingActionMode, so the window uses this no-op mode instead of
     * starting its own selection toolbar.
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
    
    /**
     * True only for a trial whose filled slots equal freePageNumber: 21 slots filled with a limit
     * of 21.
     */
    public boolean isAtFreeLimit() {
        if (isFreeReading.booleanValue() && Math.abs(endCursor - frontCursor) == freePageNumber) {
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing before the pager exists. Otherwise it ends the dummy action mode and its
     * callback, clears focus on every page view, and hides the panel with annotation mode off.
     */
    public void closeSelectionMode() {
        if (pager != null) {
            if (actionMode != null) {
                actionModeCallback.onDestroyActionMode(actionMode);
                actionMode.finish();
                actionMode = null;
                actionModeCallback = null;
            }
            // Clear focus of every page view held by the pager's child layouts
            for (int flag = 0; flag < pager.getChildCount(); flag++) {
                RelativeLayout layout = (RelativeLayout) pager.getChildAt(flag);
                for (int idx = 0; idx < layout.getChildCount(); idx++) {
                    View child = layout.getChildAt(idx);
                    if (child instanceof NewEpubView) {
                        ((NewEpubView) child).clearFocus();
                    }
                }
            }
            if (annotationPanel != null) {
                this.setAnnotationMode(false);
                annotationPanel.setVisibility(View.GONE);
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
    public void downloadSuccessful(final DownloadTask event) {
        final NewEpubActivity activity = this;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Asset asset = event.asset;
                final DownloadRecord.AssetVariant type = event.variant;

                // Got callback from downloading a different book
                if (asset == null || !asset.getUuid().equals(activity.asset.getUuid()) || type != DownloadRecord.AssetVariant.EPUB) {
                    return;
                }

                // Dealing with format and download status
                final Format format = asset.getFormats().get(0);
                int progress = (int) (format.getDownloadedItem() * 100L / format.getTotalItemOrSize());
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
        myIntent.setClass(this, BaseEpubFlowActivity.class);
        return myIntent;
    }
    
    public boolean isFixedLayout() {
        return isFixedLayout;
    }
    
    /**
     * Hex digest of vendor, user id and uuid; the font list and assetFontListener use the same
     * key.
     */
    public String getAssetFontKey() {
        Asset asset = getAsset();
        String stringBuilder = asset.getVendor() + asset.getUserId() + asset.getUuid();
        return DigestHelper.digestToHex(stringBuilder.getBytes());
    }
    
    public Map<String, String> getMediaOverlay() {
        return mediaOverlay;
    }

    public Map<String, Integer> getPagenationResult() {
        return pagenationView.getPagenationResult();
    }

    // the slot after the last page laid out (endCursor moves outward as spine items are counted)
    final int getPageCount() {
        return endCursor;
    }

    // the pager shows the slots that refreshPageStructure has just filled
    final void refreshPager() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the pager to the slot that holds page pageIndex of spine item spineIndex; a page not
     * laid out yet is not turned to.
     */
    final void turnPage(int spineIndex, int pageIndex, boolean smoothScroll) {
        // Scans between the cursors whichever is lower, so right-to-left books with endCursor
        // below frontCursor are covered.
        for (int i = Math.min(frontCursor, endCursor); i <= Math.max(frontCursor, endCursor); i++) {
            PageObject page = pageList.get(i);
            if (page != null && page.spineIndex == spineIndex && page.pageIndex == pageIndex) {
                // in spread mode each pager item shows slots 2 * item - 39999 and the one after
                pager.setCurrentItem(isSpreadMode ? (i + 39999) / 2 : i, smoothScroll);
                return;
            }
        }
    }

    // pageNumber counts from 1 over the whole book, as getPageNo numbers the pages
    final void turnPageByPageNumOfBook(int pageNumber) {
        // With counts 10 and 20, page 25 falls in item 1 at page index 25 - 10 - 1 = 14. A number
        // beyond the total, or an item without a count, turns nothing.
        int before = 0;
        for (int i = 0; i < assetOpf.tags.size(); i++) {
            Integer count = getPagenationResult().get(assetOpf.tags.get(i));
            if (count == null) {
                return;
            }
            if (pageNumber <= before + count) {
                turnPage(i, Math.max(pageNumber - before - 1, 0), false);
                return;
            }
            before += count;
        }
    }

    final void moveToLeft() {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    final void moveToRight() {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    public List<PageObject> getPageList() {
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
    
    public NewSearchWebView getSearchView() {
        return searchView;
    }
    
    public boolean isAnnotationMode() {
        return annotationMode;
    }
    
    public NewSettingDrawerLayout.ColorMode getColorMode() {
        return colorMode;
    }
    
    /**
     * 39999, the same middle slot the pager starts at.
     */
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
        if (mergedAnnotationList == null) {
            mergedAnnotationList = new ArrayList<>();
        }
        if (mergedAnnotationList.contains(str)) {
            return false;
        }
        mergedAnnotationList.add(str);
        return true;
    }
    
    /**
     * Restores the bars to the visibility saved by keepTooBarStatus, drops the bitmap and scrolls
     * back to the start.
     */
    public void onClickCloseImageBtn(View view) {
        if (ePubImageLayout != null) {
            topBar.setVisibility(toolBarStatus);
            bottomBar.setVisibility(toolBarStatus);
            ePubImageLayout.setVisibility(View.GONE);
            ePubImageView.setImageBitmap(null);
            ePubHoriScrollview.scrollTo(0, 0);
        }
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        this.setAnnotationMode(false);
        annotationPanel.setVisibility(View.GONE);
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }
    
    /**
     * Releases the reader and finishes; startBackActivity is empty in this class.
     */
    @Override
    public void onClickBackBtn(View view) {
        release();
        finish();
        startBackActivity();
    }
    
	public void keepTooBarStatus() 
	{
		// Saves the bar visibility before the image viewer opens, so onClickCloseImageBtn can
		// restore it.
		toolBarStatus=topBar.getVisibility();
	}

	/**
	 * Page number of an anchor within url from the pagination view's map; null when either is
	 * unknown.
	 */
	public Integer getSmallNcxPageNumber(String url,String anchorId) {
		Map<String, Integer> anchorPages = pagenationView.getSmallNcxPageNumberMap().get(url);
		return anchorPages == null ? null : anchorPages.get(anchorId);
	}

	/**
	 * Posts the turn to the UI thread, so it can be called from other threads.
	 */
	public void jumpByHyperLink(final int position, final int linkPageNumber)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				turnPage(position, linkPageNumber, false);
			}
		});
	}
	
	public void moveToPosition(int position) {
		if(pager != null){
			pager.setCurrentItem(position, false);
		}
	}

    /**
     * Ids onCreateLoader checks; they equal the literals 1, 2, 4 and 5 passed to initLoader.
     */
    private static final int LOADER_PAGE_DATA = 1;
    private static final int LOADER_EPUB_CONTENT = 2;
    private static final int LOADER_MEDIA_DATA = 4;
    private static final int LOADER_MEDIA_COVER = 5;

    /**
     * 'I' is 73 and '/' is 47: with the right drawer present, the settings view is reset and shown
     * alone.
     */
    public void onClickControlBtn(View view) {
        try {
            closeSelectionMode();
            int i = (rightSlideDrawerView != null) ? 'I' : '/';
            switch (i) {
                case 73:
                    flowCounterB = (flowCounterA + 97) % 128;
                    rightSlideDrawerView.bringToFront();
                    settingDrawerView.reset();
                    settingDrawerView.setVisibility(View.VISIBLE);
                    websiteDrawerView.setVisibility(View.GONE);
                    searchDrawerView.setVisibility(View.GONE);
                    mDrawerLayout.openDrawer(rightSlideDrawerView);
                    break;
                case 47:
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 'S' is 83: only when the right drawer exists does it open with the search view alone.
     */
    public void onClickSearchBtn(View view) {
        try {
            closeSelectionMode();
            int i = (rightSlideDrawerView == null) ? 'S' : '\\';
            switch (i) {
                case 83:
                    break;
                default: {
                    flowCounterA = (flowCounterB + 73) % 128;
                    rightSlideDrawerView.bringToFront();
                    settingDrawerView.setVisibility(View.GONE);
                    websiteDrawerView.setVisibility(View.GONE);
                    searchDrawerView.setVisibility(View.VISIBLE);
                    mDrawerLayout.openDrawer(rightSlideDrawerView);
                    break;
                }
            }
            qq(80);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * '@' is 64 and '\'' is 39: with the left drawer present it is reset and opened.
     */
    public void onClickTocBtn(View view) {
        try {
            closeSelectionMode();
            byte b = (byte) ((leftSlideDrawerView == null) ? '\'' : '@');
            switch (b) {
                case 64:
                    flowCounterB = (flowCounterA + 95) % 128;
                    leftSlideDrawerView.bringToFront();
                    leftSlideDrawerView.reset();
                    mDrawerLayout.openDrawer(leftSlideDrawerView);
                    break;
                case 39:
                    break;
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Closes every overlay and saves the position before clearing the page data. A trial restarts
     * from the beginning, since the '\t' case falls through from default and resets the position.
     * It recomputes spread mode before the layout rebuild that depends on it, inflates the trial
     * end view again, and rebuilds every web view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            byte b = (byte) ((ePubImageLayout != null) ? ']' : 'R');
            switch (b) {
                case ']':
                    flowCounterB = (flowCounterA + 7) % 128;
                    if (ePubImageLayout.getVisibility() == View.VISIBLE) {
                        onClickCloseImageBtn(null);
                        flowCounterB = (flowCounterA + 47) % 128;
                    }
                    break;
                case 'R':
                    break;
            }
            closeSelectionMode();
            closeDrawerMenu();
            closeMediaWindow();
            closeMemoWindow();
            computeRationOfNode();
            int i = (isFreeReading) ? '\t' : ' ';
            switch (i) {
                default:
                    startIndex = 0;
                    rationOfNode = 0;
                case ' ':
                    break;
            }
            int j = (pagenationView != null) ? 3 : (87 + 17);
            switch (j) {
                case 3:
                    pagenationView.clearPagenationData();
                    pagenationView.loadPagenationData(ncxTree);
                    break;
                case 104:
                    break;
            }
            int k = (serializerView != null) ? '@' : 'w';
            switch (k) {
                case 'w':
                    break;
                case '@':
                    serializerView.cancelSerializing();
                    serializerView.loadItems();
                    flowCounterB = (flowCounterA + 89) % 128;
                    break;
            }
            int l = (searchDrawerView != null) ? 4 : (67 + 113);
            switch (l) {
                case 180:
                    break;
                case 4:
                    searchDrawerView.clear();
                    break;
            }
            int i1 = (progressSeekBar != null) ? 'c' : (60 + 80);
            switch (i1) {
                case 140:
                    break;
                case 'c': {
                    int seekCounter = flowCounterB + 29;
                    flowCounterA = seekCounter % 128;
                    progressSeekBar.setVisibility(View.INVISIBLE);
                    switch (seekCounter % 2) {
                        case 0:
                            flowCounterA = (flowCounterB + 79) % 128;
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
            super.onConfigurationChanged(newConfig);
            isSpreadMode = checkSpreadMode();
            this.onConfigurationChanged();

            int i2 = (freeEndView != null) ? '>' : '\n';
            switch (i2) {
                case 10:
                    break;
                case '>':
                    freeEndView.setVisibility(View.GONE);
                    freeEndView.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.reader_free_end_view, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    freeEndView.addView(view, params);
                    break;
            }
            int i3 = (pagenationView != null) ? ':' : '6';
            switch (i3) {
                case 54:
                    break;
                case ':':
                    initPagenationView();
                    initPager();
                    pagenationView.startPagination(startIndex);
                    initSerializerView();
                    initSearchView();
                    initBookmarkView();
                    break;
            }
            qq(100);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns null for ids not listed.
     */
    @Override
    public Loader<Void> onCreateLoader(int id, Bundle bundle) {
        switch(id) {
            case LOADER_PAGE_DATA:
                return new DownloadLoader(this, asset, true, true, true, isFreeReading);
            case LOADER_EPUB_CONTENT:
                try {
                    return new BookLoader(this, asset, bookRoot, drmHelper, isForTest);
                } catch (Exception e) {
                    throw e;
                }
            case LOADER_MEDIA_DATA:
                try {
                    return new DownloadCleanupLoader(this, bookRoot, asset);
                } catch (Exception e) {
                    throw e;
                }
            case LOADER_MEDIA_COVER:
                try {
                    return new DrmStatusLoader(this, drmHelper, asset);
                } catch (Exception e) {
                    throw e;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    /**
     * 4 is KEYCODE_BACK. Only the first press counts. It closes an open drawer, then a visible
     * panel, then the image viewer, each consuming the key. Otherwise it leaves the reader and
     * passes the key on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            byte b = (byte) ((keyCode == 4) ? 'F' : 'k');
            switch (b) {
                case 'k':
                    break;
                case 'F': {
                    int counter = flowCounterB + 125;
                    flowCounterA = counter % 128;
                    if (event.getRepeatCount() != 0) {
                        break;
                    }
                    if (counter % 2 == 0) {
                        flowCounterB = (flowCounterA + 55) % 128;
                    }
                    if (mDrawerLayout != null) {
                        if (mDrawerLayout.isDrawerOpen(leftSlideDrawerView)) {
                            closeDrawerMenu();
                            return true;
                        }
                        flowCounterA = (flowCounterB + 103) % 128;
                        if (mDrawerLayout.isDrawerOpen(rightSlideDrawerView)) {
                            closeDrawerMenu();
                            return true;
                        }
                    }
                    if (annotationPanel != null) {
                        flowCounterB = (flowCounterA + 113) % 128;
                        if (annotationPanel.getVisibility() == View.VISIBLE) {
                            closeSelectionMode();
                            return true;
                        }
                    }
                    if (ePubImageLayout != null) {
                        flowCounterA = (flowCounterB + 31) % 128;
                        if (ePubImageLayout.getVisibility() == View.VISIBLE) {
                            onClickCloseImageBtn(null);
                            return true;
                        }
                    }
                    onClickBackBtn(null);
                    flowCounterB = (flowCounterA + 55) % 128;
                    break;
                }
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            throw e;
        }
    }

    public void onLeftPageBtnClick(View view) {
        moveToLeft();
    }

    public void onRightPageBtnClick(View view) {
        moveToRight();
    }

    /**
     * Events are written before the progress; both use the current page.
     */
    @Override
    protected void onPause() {
        closeSelectionMode();
        saveReadingEvent();
        saveReadingProgress();
        super.onPause();
    }

    /**
     * Starts new reading events for the pages shown, since onPause wrote and cleared the old ones.
     */
    @Override
    protected void onResume() {
        try {
            try {
                super.onResume();
            } catch (Exception e) {
                throw e;
            }
            try {
                keepReadingEvent();
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reuses the current dummy mode when one exists, and always keeps the newest callback for
     * closeSelectionMode.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        try {
            byte b = (byte) ((actionMode == null) ? 'Y' : 112);
            switch (b) {
                case 'Y': {
                    int counter = flowCounterB + 31;
                    flowCounterA = counter % 128;
                    actionMode = dummyActionMode();
                    switch (counter % 2) {
                        case 0:
                            flowCounterA = (flowCounterB + 87) % 128;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 112:
                    break;
            }
            actionModeCallback = callback;
            return actionMode;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        try {
            int i = (actionMode == null) ? 'R' : 'W';
            switch (i) {
                default:
                    flowCounterA = (flowCounterB + 113) % 128;
                    actionMode = dummyActionMode();
                    actionModeCallback = callback;
                    return actionMode;
                case 'W':
                    break;
            }
            actionModeCallback = callback;
            return actionMode;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * true selects the "on" drawable and the remove description; false the plain drawable and the
     * add description.
     */
    public void refreshBookmarkBtn(boolean isOnPage) {
        int i;
        ImageButton imageButton = bookmarkBtn;
        switch (isOnPage ? 4 : '#') {
            case 35:
                i = R.drawable.reader_bookmark;
                flowCounterB = (flowCounterA + 9) % 128;
                break;
            default:
                i = R.drawable.reader_bookmark_on;
                break;
        }
        imageButton.setImageResource(i);
        imageButton = bookmarkBtn;
        int j = (isOnPage) ? 'e' : '[';
        switch (j) {
            case '[':
                String str = getString(R.string.reader_bookmark_btn_desc);
                imageButton.setContentDescription(str);
                return;
            case 'e':
                String str2 = getString(R.string.reader_bookmark_remove_btn_desc);
                imageButton.setContentDescription(str2);
                return;
        }
    }

    /**
     * Remove Annotation data from cache.
     *
     * @param fileId The file id.
     * @param annotation The annotation data which is removed from cache.
     */
    public void removeCacheAnnotationData(String fileId, EpubCFIAnnotation annotation) {
        serializerView.removeAnnotations(fileId, annotation);
    }

    /**
     * Goes through the panel's search button, so it opens the search drawer and ends the
     * selection.
     */
    @Override
    public void searchAnnotation(final String text) {
        selectedText = text;
        panelSearchBtn.performClick();
    }

    public void setAnnotationMode(boolean annotationMode) {
        this.annotationMode = annotationMode;
    }

    /**
     * Requires the drawer layout and the pager. The delayed task in initialUI calls it one second
     * after setup.
     */
    public void setColorMode(final NewSettingDrawerLayout.ColorMode colorMode) {
        this.colorMode = colorMode;

        mDrawerLayout.closeDrawer(rightSlideDrawerView);

        // Every pager child is cast to RelativeLayout. Only its direct NewEpubView children get
        // the new colors.
        for (int i = 0; i < pager.getChildCount(); i++) {
            final RelativeLayout ViewPagerItem = (RelativeLayout) pager.getChildAt(i);
            for (int j = 0; j < ViewPagerItem.getChildCount(); j++) {
                if (ViewPagerItem.getChildAt(j) instanceof NewEpubView) {
                    final NewEpubView v = (NewEpubView) ViewPagerItem.getChildAt(j);
                    v.setColorClass(colorMode.getColorName());
                }
            }
        }
    }

    /**
     * Once vertical it stays vertical: a later call with false is ignored.
     */
    public void setReturnWritingMode(boolean isVertical) {
        if (this.isVertical) {
            return;
        }

        this.isVertical = isVertical;
    }

    /**
     * Runs the same rebuild as the font listener: it saves the position, reloads pagination and
     * serializer data, then rebuilds sizes, pager and views for the new size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;

        mDrawerLayout.closeDrawer(rightSlideDrawerView);

        computeRationOfNode();

        if (this.pagenationView != null) {
            pagenationView.clearPagenationData();
            pagenationView.loadPagenationData(ncxTree);
        }
        if (serializerView != null) {
            serializerView.cancelSerializing();
            serializerView.loadItems();
        }

        // Rebuild the reader views for the new text size.
        progressSeekBar.setVisibility(View.INVISIBLE);
        isSpreadMode = checkSpreadMode();
        onConfigurationChanged();
        initPagenationView();
        initPager();
        this.pagenationView.startPagination(startIndex);
        initSerializerView();
        initSearchView();
        initBookmarkView();
    }

    /**
     * The text and page are stored at once; the panel is laid out on the UI thread.
     */
    public void showAnnotationPanel(final Rect rect, final PageObject page, String selectedText) {
        // Show the panel.
        this.selectedText = selectedText;
        this.annotationPageObject = page;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                annotationPanel.setVisibility(View.VISIBLE);
                // Horizontal text lays the panel buttons out horizontally (vertical text, as the
                // spread placement turns the panel, vertically); that decides the orientation of
                // all four containers. The color row always runs across the button row.
                if (!isVertical) {
                    annotationPanelWrapper.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelInner.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelMore.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelColor.setOrientation(LinearLayout.VERTICAL);
                } else {
                    annotationPanelWrapper.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelInner.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelMore.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelColor.setOrientation(LinearLayout.HORIZONTAL);
                }
                if (isSpreadMode()) {
                    showAnnotationPanelForSpread(mDrawerLayout, rect, page);
                } else {
                    showAnnotationPanelForNonSpread(mDrawerLayout, rect, page);
                }
            }
        });
    }

    /**
     * Vertical text centres the panel on the selection's middle height and puts it beside the
     * selection. Horizontal text centres it on the middle width and puts it above or below. The
     * anchor on the side facing the selection is shown: a panel below the text shows the top
     * anchor, one to the right shows the left anchor.
     */
    public void showAnnotationPanelForNonSpread(View epubPage, Rect rect, PageObject page) {
        int[] loc = new int[2];
        epubPage.getLocationOnScreen(loc);
        int marginOfLeft = loc[0];
        int marginOfTop = loc[1];

        // Reflowable books are placed by the view padding instead of the screen location.
        if (!isFixedLayout) {
            marginOfLeft = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_left);
            marginOfTop = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_top);
        }

        int X = 0;
        int Y = 0;
        boolean onLeft = false, onRight = false, onTop = false, onBottom = false;
        if (isVertical) {
            // It's vertical layout, use y axis.
            Rect panelRect = new Rect(rect.left + marginOfLeft, rect.top + marginOfTop, rect.left + marginOfLeft + rect.width(), rect.top + marginOfTop + rect.height());

            Y = getAnnotationPanelCenterPos(panelRect.centerY(), screenHeight);
            X = getAnnotationPanelSidePos(panelRect.left, panelRect.right, screenWidth);

            if (X > panelRect.left) {
                onLeft = true;
            } else if (X < panelRect.left) {
                onRight = true;
            }

            showAnnotationPanelAnchor(onLeft, false, onRight, false);
        } else {
            // It's horizontal layout, use x axis.
            Rect panelRect = new Rect(rect.left + marginOfLeft, rect.top + marginOfTop, rect.left + marginOfLeft + rect.width(), rect.top + marginOfTop + rect.height());

            X = getAnnotationPanelCenterPos(panelRect.centerX(), screenWidth);
            Y = getAnnotationPanelSidePos(panelRect.top, panelRect.bottom, screenHeight);

            if (Y > panelRect.top) {
                onBottom = true;
            } else if (Y < panelRect.top) {
                onTop = true;
            }

            showAnnotationPanelAnchor(false, onBottom, false, onTop);
        }

        annotationPanel.setX(X);
        annotationPanel.setY(Y);
    }

    @Override
    public void shareAnnotation(String text) {
        selectedText = text;
        panelShareBtn.performClick();
    }
	
	/**
	 * Creates the popup on first use: full size on tablets, wrapped on phones. Each call clears
	 * the delete request and fills the note and colour. The annotation's colour must be a valid
	 * colour string for Color.parseColor.
	 */
	public void showAnnotationWindow(final EpubCFIAnnotation annotation) {

		
		NewEpubActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				if (memoWindow == null) {
					memoWindow = new AnnotationMemoPopup(
							NewEpubActivity.this);
					if (!isPhone()) {
						memoWindow.setWidth(-1);
						memoWindow
								.setHeight(-1);
					} else {
						memoWindow.setWidth(-2);
						memoWindow
								.setHeight(-2);
					}
					
					memoWindow.setOutsideTouchable(true);
					memoWindow
							.setBackgroundDrawable(ContextCompat
									.getDrawable(
											NewEpubActivity.this,
											R.color.transparent));
					memoWindow
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					memoWindow.setFocusable(true);
				}
				memoWindow.deleteRequested = false;
				memoWindow.annotation = annotation;
				memoWindow.memoEdit.setText(annotation.getNotes());
				int color = Color.parseColor(annotation.getColor());
				memoWindow.applyColor(color);
				memoWindow.showAtLocation(
						mDrawerLayout, Gravity.CENTER,
						0, 0);
			}
		});

	}

	public void startBackActivity() {
	}

	/**
	 * Reads the image size first without decoding pixels, then sizes the view to the screen height
	 * minus the top padding and scales the width to match. An 800 x 600 image at height 1200
	 * becomes 1600 wide. Running out of memory closes the viewer.
	 */
	public void showImage(String imagePath) {
		ePubImageLayout.setVisibility(View.VISIBLE);
		// Swallow touches so they do not reach the reader beneath the image
		ePubImageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return(true);
            }
		});
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels
					- getResources().getDimensionPixelSize(
							R.dimen.epub_reader_epub_view_padding_top);
			int width = (int) (imageWidth * ((double) height / imageHeight));
			ViewGroup.LayoutParams params = ePubImageView.getLayoutParams();
			params.height = height;
			params.width = width;
			ePubImageView.setLayoutParams(params);
			ePubImageView.invalidate();
	
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
			ePubImageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			onClickCloseImageBtn(null);
		}
	}
	
	@Override
	public void translateAnnotation(String word) {
		// Routes through the panel's translate button, so the text is checked and translated the
		// same way.
		this.selectedText = word;
		panelTranslateBtn.performClick();
		
	}

	@Override
	public void wikiAnnotation(String word) {
		this.selectedText = word;
		panelWikiBtn.performClick();

	}
}
