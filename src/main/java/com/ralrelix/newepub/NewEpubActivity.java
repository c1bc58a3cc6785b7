package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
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
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.domain.EpubMedia;
import java.util.List;
import java.util.Map;

import o.EpubMediaWindow;
import o.ReaderConfig;
import o.ReaderManager;
import o.ReaderSettings;
import o.ReadingProgress;
import o.PageTurnListener;
import o.BaseReaderActivity;
import o.EpubDownloadLoader;
import o.MemoWindow;
import o.BookmarkListener;
import o.BookmarkView;
import o.OpfPackage;
import o.EventLog;
import o.NcxNavPoint;
import o.SerializerView;
import o.PageSelectionListener;
import o.EpubPage;
import o.EpubPagerAdapter;
import o.PagerView;
import o.LeftSlideDrawer;
import o.PagenationView;
import o.SearchDrawer;
import o.SearchView;
import o.SettingDrawerView;
import o.SlideDrawerClickListener;
import o.WebsiteDrawerView;
import o.Prefetcher;

/**
 * Reader screen for one EPUB asset. It listens for page selection, bookmark and page-turn events,
 * and receives callbacks from the download loader it may start.
 */
public class NewEpubActivity extends BaseReaderActivity
        implements PageSelectionListener, BookmarkListener, PageTurnListener,
                LoaderManager.LoaderCallbacks<Void> {

    private PagenationView pagenationView;
    private EpubPagerAdapter adapter;
    private PagerView pager;
    private TextView seekTitleTv;
    private TextView seekPageTv;
    private boolean isVertical;
    private BookmarkView bookmarkView;
    private boolean isFixedLayout = false; //是否为固定页
    private boolean isRtoL = false; //是否右到左
    private int currentRightPosition;
    private int currentLeftPosition;
    private OpfPackage assetOpf;
    private String opfRoot;
    private final int MAX_COUNT;// 最多个page数量
    private final int START_POSITION;// 初始化时startPosition
    private List<EpubPage> pageList;
    private EpubPage annotationPageObject;
    private int frontCursor;//开始位置
    private int endCursor;//结束位置
    private String bookRoot;
    private boolean isFirstUsing;
    private AbstractDRMHelper drmHelper;
    private List<NcxNavPoint> ncxTree;
    private MemoWindow memoWindow;
    private ReadingProgress readingProgress;
    private int textSize;
    private String coverPath;
    private int startIndex;
    private double rationOfNode;
    private SerializerView serializerView;
    private boolean isSpreadMode;
    private Map<String,String> mediaOverlay;
    private boolean isPhone;
    private String mediaOverlayActiveClass;
    private EpubMedia topMedia;
    private String device;
    private EpubMediaWindow epubMediaWindows;
    private float densityDpi;
    private Asset asset;
    public Boolean isFreeReading;
    private boolean annotationMode;
    private LeftSlideDrawer leftSlideDrawerView;
    private SettingDrawerView settingDrawerView;
    private SearchDrawer searchDrawerView;
    private WebsiteDrawerView websiteDrawerView;
    private DrawerLayout mDrawerLayout;
    private SettingDrawerView.ColorMode colorMode;

    // 语言变量 Start
    private SlideDrawerClickListener slideDrawerClickListener;
    private SearchView searchView;
    private List<String> mergedAnnotationList;
    private int searchWordNode;
    private String searchWordIndexPath;
    private String parentEventUUID;
    private String selectedText;
    private boolean isSelectedAtLeftView;
    private boolean isDefaultLanguageTraditional;
    private boolean displayLanguageTraditional;
    private boolean isShowTranslate;
    // 语言变量 End

    //View Define
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private RelativeLayout annotationPanel;
    private ImageView annotationPanelTopAnchor;
    private ImageView annotationPanelBottomAnchor;
    private ImageView annotationPanelLeftAnchor;
    private ImageView annotationPanelRightAnchor;
    private LinearLayout annotationPanelWrapper;
    private LinearLayout annotationPanelInner;
    private LinearLayout annotationPanelColor;
    private LinearLayout annotationPanelMore;
    private ImageButton panelSearchBtn;
    private ImageButton panelWikiBtn;
    private ImageButton panelTranslateBtn;
    private ImageButton panelShareBtn;
    private ImageButton bookmarkBtn;
    private ImageButton searchBtn;
    private ImageButton mediaBtn;
    private RelativeLayout rightSlideDrawerView;
    private RelativeLayout waitingView;
    private Handler waitingViewHandler;
    private Handler measuredHandler;
    private List<EventLog> eventLogList;

    private SeekBar progressSeekBar;
    private LinearLayout seekTv;

    private int mediaBtnBgId;

    private int lastDownloadedProgress;
    private EpubDownloadLoader downloadLoader;
    private boolean hasCover;

    private int DEFAULT_TEXT_SIZE;
    private boolean isNewReadingProgress;

    private RelativeLayout firstReadHint;
    private int screenWidth;
    private int screenHeight;
    private int finalWebViewWidth;
    private int finalWebViewHeight;
    private int annotationPanelHeight;
    private int annotationPanelWidth;

    private final int LOADER_ID_FOR_DOWNLOAD;
    private final int LOADER_ID_FOR_STARTUP;
    private final int LOADER_ID_FOR_DELETE_TRAIL;
    private final int LOADER_ID_FOR_DEVICE_CHECK;


    private RelativeLayout freeEndView;
    private int freePageNumber;
    private ImageView ePubImageView;

    //View END

    private RelativeLayout ePubImageLayout;
    private HorizontalScrollView ePubHoriScrollview;
    public boolean isForTest;

    private ActionMode actionMode;

    private int toolBarStatus;

    private ActionMode.Callback actionModeCallback;


    private SharedPreferences.OnSharedPreferenceChangeListener assetFontListener;

    private SharedPreferences assetFontPref;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView further down, or Android throws because window
        // features can no longer be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake for as long as this window is shown, so the screen does not dim
        // while reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both are initialised with the application context before any reader setting is read, so
        // they do not hold on to this activity.
        ReaderConfig.init(getApplicationContext());
        ReaderSettings.init(getApplicationContext());

        // The launching intent must carry extras. With a null bundle the next line throws.
        Bundle bundle = getIntent().getExtras();

        // This Boolean is null when the extra is absent.
        isFreeReading = (Boolean) bundle.get(decodeString(158, (byte)encodedStringData[259], (byte)encodedStringData[7]));
        bookRoot = (String) bundle.get(decodeString(encodedStringData[74], (byte) (encodedStringData[74] + 4),(byte)encodedStringData[114]));
        asset = (Asset) bundle.get(decodeString(234, (byte)encodedStringData[86], (byte)encodedStringData[96]));
        drmHelper = (AbstractDRMHelper)getIntent().getExtras().get(decodeString(encodedStringData[9], (byte)encodedStringData[225], (byte)encodedStringData[20]));

        setupDefaultTextSize();

        // This needs a non-null asset. A missing extra makes getSerialId throw here.
        ReaderManager.getInstance().register(this);
        ReaderManager.getInstance().serialId = asset.getSerialId();

        // Layout is inflated here, before the findViewById on the following lines.
        setContentView(R.layout.new_epub_layout);
        // Font preferences for assets, private to this app.
        assetFontPref = getSharedPreferences(decodeString(171, (byte)encodedStringData[120], (byte)encodedStringData[124]), Context.MODE_PRIVATE);
        prepareLayout = (RelativeLayout) findViewById(R.id.reader_prepare_layout);
        // A download that is not COMPLETED shows the prepare layout and may start a download. Only
        // a completed asset opens the reader and starts the device check straight away.
        switch (asset.getEpubDownloadStatus() != Asset.DownloadStatus.COMPLETED ? 1 : 0) {
            case 1:
                try {
                    createPrepareLayout(asset);//create prepare layout
                    initDownloadLoader();
                    break;
                } catch (Exception e) {
                    throw e;
                }
            default:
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
        // Prefetch runs off the main thread so onCreate does not wait for it. It starts again on
        // every onCreate, including when the activity is recreated.
        new Thread() {
            @Override
            public final void run() {
                super.run();
                Prefetcher.getInstance().prefetch();
            }
        }.start();
    }
            private static int flowCounterA = 0;
            private static int flowCounterB = 1;

    private static int decodeSeed = 211;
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
     * A loader is created only for UN_DOWNLOAD. Any other non-completed status returns here and
     * leaves just the prepare layout.
     */
    private void initDownloadLoader(){
        switch (asset.getEpubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD ? 9 : 21) {
            case 9:
                return;
            default:
                // Loader id 1; initLoader hands back the existing loader for that id if there is
                // one. The cast holds only while that loader is an EpubDownloadLoader.
                downloadLoader = (EpubDownloadLoader) getLoaderManager().initLoader(1, null, this);
                // Registers this activity so it receives download progress from the loader.
                downloadLoader.listeners.add(this);
                // Starts a load now, whether the loader was new or reused.
                downloadLoader.forceLoad();
                return;
        }
    }

    /**
     * Does nothing if no loader was ever created.
     */
    private void destroyDownloadLoader(){
        switch (downloadLoader == null ? 1 : 0) {
            case 1:
                return;
            default:
                // The listener is removed before cancelling, so this activity is detached before
                // the cancel begins. The field is not cleared, so a second call repeats both
                // steps.
                downloadLoader.listeners.remove(this);
                downloadLoader.cancelLoadInBackground();
                return;
        }
    }
}
