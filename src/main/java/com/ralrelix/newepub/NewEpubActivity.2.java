package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import java.lang.ref.WeakReference;
import java.util.List;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.BookmarkView;
import reader.FontListAdapter;
import reader.LeftSlideDrawer;
import reader.NcxNavPoint;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;
import reader.ReaderHistory;
import reader.SearchDrawerView;
import reader.SearchDrawerView$1;
import reader.SearchResultAdapter;
import reader.SearchView;
import reader.SerializerView;
import reader.SettingDrawerView;
import reader.SettingDrawerView$1;
import reader.SettingDrawerView$10;
import reader.SettingDrawerView$2;
import reader.SettingDrawerView$3;
import reader.SettingDrawerView$4;
import reader.SettingDrawerView$5;
import reader.SettingDrawerView$6;
import reader.SettingDrawerView$7;
import reader.SettingDrawerView$8;
import reader.SettingDrawerView$9;
import reader.SlideDrawerClickListener;
import reader.WebsiteDrawerView;
import reader.WebsiteDrawerView$1;

/**
 * Reader screen for reflowable and fixed-layout EPUBs. initialUI binds the layout's views and
 * wires the bookmark, pagination, search, settings and website drawers to the current asset.
 */
public class NewEpubActivity extends BaseReaderActivity
		implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

	private static int flowCounterA = 0;
	private static int flowCounterB = 1;

	private RelativeLayout annotationPanel;
	private Asset asset;
	private ImageButton bookmarkBtn;
	private BookmarkView bookmarkView;
	private RelativeLayout bottomBar;
	private AbstractDRMHelper drmHelper;
	private HorizontalScrollView ePubHoriScrollview;
	private RelativeLayout ePubImageLayout;
	private ImageView ePubImageView;
	private RelativeLayout freeEndView;
	private boolean isFirstUsing;
	private LeftSlideDrawer leftSlideDrawerView;
	private DrawerLayout mDrawerLayout;
	private Handler measuredHandler;
	private ImageButton mediaBtn;
	private List<NcxNavPoint> ncxTree;
	private String opfRoot;
	private PagenationView pagenationView;
	private RelativeLayout rightSlideDrawerView;
	private ImageButton searchBtn;
	private SearchDrawerView searchDrawerView;
	private SearchView searchView;
	private SerializerView serializerView;
	private SettingDrawerView settingDrawerView;
	private SlideDrawerClickListener slideDrawerClickListener;
	private RelativeLayout topBar;
	private RelativeLayout waitingView;
	private int textSize;
	private int startIndex;
	/**
	 * Must be set before initialUI runs. It is unboxed in the if tests, so a null value throws
	 * NullPointerException.
	 */
	public Boolean isFreeReading;
	private SettingDrawerView.ColorMode colorMode;
	private boolean isDefaultLanguageTraditional;
	private boolean isShowTranslate;

	private WebsiteDrawerView websiteDrawerView;

	private RelativeLayout firstReadHint;

	private SharedPreferences assetFontPref;
	private SharedPreferences.OnSharedPreferenceChangeListener assetFontListener;
	private boolean isFixedLayout = false;

	/**
	 * Order matters here: each drawer inflates its layout with addView before looking up children,
	 * because the later findViewById calls would return null without them. pagenationView is
	 * initialized and given its listener before the start page is set.
	 */
	private void initialUI(){
		try {
			initOpenEventLog();

			ePubImageLayout = (RelativeLayout)findViewById(R.id.ePubImageLayout);
			ePubImageView = (ImageView)findViewById(R.id.ePubImageView);
			ePubHoriScrollview = (HorizontalScrollView)findViewById(R.id.ePubHoriScrollview);


			// Free reading adds the free end view and skips loading reading history.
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
				// ReaderHistory.instance is shared and created lazily, so loadHistory always finds
				// a non-null instance.
				if( ReaderHistory.instance == null ) {
					ReaderHistory.instance = new ReaderHistory();
				}
				loadHistory();
			}

			onConfigurationChanged();

			ImageButton controlBtn = (ImageButton) findViewById(R.id.controlBtn);
			bookmarkView = (BookmarkView) findViewById( R.id.epub_reader_bookmark_view );
			bookmarkView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initBookmarkView();
			this.serializerView = (SerializerView) findViewById( R.id.epub_reader_serializer_view );
			this.serializerView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initSerializerView();
			slideDrawerClickListener = new SlideDrawerClickListener( this );

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

			rightSlideDrawerView = (RelativeLayout) findViewById(R.id.rightDrawerView);
			this.leftSlideDrawerView = (LeftSlideDrawer) findViewById(R.id.leftSlideDrawerView);
			LeftSlideDrawer menuView = this.leftSlideDrawerView;
			Asset asset = this.asset;
			List<NcxNavPoint> ncxList = this.ncxTree;
			SerializerView serializerView = this.serializerView;
			LayoutInflater inflater = LayoutInflater.from( this );

			// The left menu layout must be attached first; every menuView.findViewById below looks
			// inside it.
			menuView.addView( inflater.inflate( R.layout.reader_left_menu, null ) );
			menuView.activity = NewEpubActivity.this;
			menuView.asset = asset;
			menuView.ncxTree = ncxList;
			// asset and its OPF must be non-null here; the title, search and settings drawers
			// dereference getOpf() as well.
			menuView.rootPath = asset.getOpf().rootPath;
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
			titleText.setText((CharSequence) asset.getOpf().metadata.get( "title" ));

			this.leftSlideDrawerView.setClickListener( slideDrawerClickListener );
			String language = (String) this.asset.getOpf().metadata.get( decodeString( (short) encodedStringData[7], (byte) encodedStringData[59], (byte) encodedStringData[114] ) );
			// With no language metadata, isShowTranslate and isDefaultLanguageTraditional keep
			// their current values.
			if( language != null ) {
				// This activity-level flag ignores getAllowGBConvert; only
				// settingView.showTranslate is cleared by "N". isShowTranslate therefore still
				// drives the control button and the font preference listener.
				isShowTranslate = language.toLowerCase().contains( decodeString( 102, (byte) encodedStringData[4], (byte) encodedStringData[6] ) );
				isDefaultLanguageTraditional = !language.toLowerCase().contains( decodeString( 221, (byte) -encodedStringData[218], (byte) encodedStringData[6] ) );
			}
			// Fixed-layout books without translation have no use for the control button
			if( isFixedLayout() && !isShowTranslate ) {
				controlBtn.setVisibility(View.GONE);
			}

			this.settingDrawerView = (SettingDrawerView) findViewById(R.id.settingDrawerView);
				SettingDrawerView settingView = this.settingDrawerView;
				final int fontSize = this.textSize;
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
				settingView.bgBrownButton.setOnClickListener( new SettingDrawerView$9( settingView ) );
				settingView.bgWhiteButton = (ImageButton) view.findViewById( R.id.epub_setting_bg_white );
				settingView.bgWhiteButton.setOnClickListener( new SettingDrawerView$10( settingView ) );
				settingView.bgNightButton = (ImageButton) view.findViewById( R.id.epub_setting_bg_night );
				settingView.bgNightButton.setOnClickListener( new SettingDrawerView$2( settingView ) );
				// Called only after all three background buttons are assigned.
				settingView.updateBackgroundButtons();

				settingView.textSize = fontSize;
				settingView.fontMinusButton = (ImageButton) view.findViewById( R.id.epub_setting_font_minus );
				settingView.fontMinusButton.setOnClickListener( new SettingDrawerView$7( settingView ));
				settingView.fontPlusButton = (ImageButton) view.findViewById( R.id.epub_setting_font_plus );
				settingView.fontPlusButton.setOnClickListener( new SettingDrawerView$8( settingView ));
				// textSize must be set before this call so the font buttons reflect the current
				// size.
				settingView.updateFontButtons();

				// The language is matched as a case-insensitive substring. For example, "zh-TW"
				// shows translation and selects traditional, while "zh-CN" lowercases to "zh-cn",
				// which contains "cn", so it selects simplified. A non-Chinese tag such as "en"
				// hides translation.
				if( language1 != null ) {
					settingView.showTranslate = language1.toLowerCase().contains( "zh" );
					settingView.showTraditional = !language1.toLowerCase().contains( "cn" );
				}
				// An exact, case-sensitive "N" overrides the language test and hides the translate
				// row below. A null or any other value leaves the language result in place.
				if( "N".equals( support ) ) {
					settingView.showTranslate = false;
				}
				settingView.simplifiedButton = (ImageButton) view.findViewById( R.id.epub_setting_simplified );
				settingView.simplifiedButton.setOnClickListener( new SettingDrawerView$5( settingView ));
				settingView.traditionalButton = (ImageButton) view.findViewById( R.id.epub_setting_traditional );
				settingView.traditionalButton.setOnClickListener( new SettingDrawerView$6( settingView ));
				if( !settingView.showTranslate ) {
					view.findViewById( R.id.epub_setting_translate ).setVisibility( View.GONE );
				}
				// Runs after showTranslate is final and both language buttons are bound.
				settingView.updateLanguageButtons();

				// Settings that do not apply to fixed layout are hidden for fixed-layout books.
				settingView.findViewById( R.id.epub_setting_none_fxl ).setVisibility( isFixedLayout() ? View.GONE : View.VISIBLE );
				RelativeLayout fontTypeButton = (RelativeLayout) view.findViewById( R.id.epub_setting_font_type );
				// The font picker is offered only when the language contains "zh". A null language
				// hides the whole font section.
				final boolean isChinese = settingView.language != null && settingView.language.toLowerCase().contains("zh");

				if( isChinese ) {
					settingView.fontPrefListener = new SettingDrawerView$1( settingView );
					// The listener is registered on the private "FONT" preferences, so font
					// changes made elsewhere reach this drawer.
					settingView.fontPrefs = settingView.activity.getSharedPreferences( "FONT", Context.MODE_PRIVATE );
					settingView.fontPrefs.registerOnSharedPreferenceChangeListener(settingView.fontPrefListener);
					settingView.fontListView = (RecyclerView) view.findViewById( R.id.epubFontListView );
					settingView.fontListView.setLayoutManager( new LinearLayoutManager( settingView.getContext() ));
					settingView.fontListAdapter = new FontListAdapter( settingView.getContext(), settingView.assetFontKey );
					settingView.fontListView.setAdapter( settingView.fontListAdapter );
					ImageButton fontListBack = (ImageButton) view.findViewById( R.id.epubFontListBack );
					fontListBack.setOnClickListener( new SettingDrawerView$3( settingView ));
					fontTypeButton.setOnClickListener( new SettingDrawerView$4( settingView ));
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
				// Held weakly so the search drawer does not by itself keep the activity reachable.
				searchDrawerView.activityRef = new WeakReference<>(NewEpubActivity.this);
				searchDrawerView.asset = searchAsset;
				searchDrawerView.drmHelper = helper;
				searchDrawerView.progressBar = (ProgressBar) searchLayout.findViewById( R.id.epub_search_progress_bar );
				searchDrawerView.searchEditText = (EditText) searchLayout.findViewById( R.id.epub_search_edit_text );
				searchDrawerView.searchEditText.setOnEditorActionListener( searchDrawerView.editorActionListener );
				ListView resultListView = (ListView) searchDrawerView.findViewById( R.id.epub_search_list_view );
				resultListView.setOnItemClickListener( new SearchDrawerView$1( searchDrawerView ) );
				// Search results are resolved against the OPF spine and root path.
				searchDrawerView.resultAdapter = new SearchResultAdapter( this, searchAsset.getOpf().spine, searchAsset.getOpf().rootPath );
				resultListView.setAdapter( searchDrawerView.resultAdapter );

			this.searchDrawerView.setClickListener( slideDrawerClickListener );
			this.websiteDrawerView = (WebsiteDrawerView) findViewById(R.id.searchWebsiteDrawerView);
			WebsiteDrawerView browser = this.websiteDrawerView;
			LayoutInflater websiteInflater = LayoutInflater.from( this );
			View websiteLayout = websiteInflater.inflate(R.layout.epub_website_drawer, null);
			browser.addView(websiteLayout);
			browser.webView = (WebView) websiteLayout.findViewById( R.id.epub_website_webView );
			browser.webView.setWebViewClient( new WebsiteDrawerView$1( browser ) );
			browser.progressBar = (ProgressBar) websiteLayout.findViewById( R.id.epub_website_progress_bar );
			// Both drawers start locked closed, so they cannot be swiped open. The listener below
			// unlocks a drawer only while it is open.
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
					// Closing any drawer clears the search state, including drawers other than the
					// search drawer.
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
			initialSeekBar();
			searchView = (SearchView) findViewById( R.id.epub_reader_search_view );
			searchView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initSearchView();
			pagenationView = (PagenationView) findViewById( R.id.epub_reader_pagenation_view );
			pagenationView.initialize( this, this.asset, opfRoot, this.drmHelper );
			initPagenationView();
			initPager();
			pagenationView.setOnPagenationListener(new PagenationViewListener());
			pagenationView.setStartPage( startIndex );
			// Free reading keeps the page view but hides contents, flow, control, bookmark and
			// search controls. The left drawer is hidden as well.
			if( isFreeReading ) {

				findViewById( R.id.contentBtn).setVisibility( View.INVISIBLE );
				findViewById( R.id.reader_flow_btn ).setVisibility( View.INVISIBLE );
				this.leftSlideDrawerView.setVisibility( View.INVISIBLE );
				controlBtn.setVisibility( View.INVISIBLE );
				bookmarkBtn.setVisibility( View.INVISIBLE );
				searchBtn.setVisibility( View.INVISIBLE );
			}
			// The flow button is also hidden when isCooctp is true, independent of free reading.
			if( isCooctp() ) {
				topBar.findViewById( R.id.reader_flow_btn ).setVisibility( View.INVISIBLE );
			}
			measuredHandler = new Handler();
			// Measure the annotation panel once it has been laid out, then hide it
			measuredHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The color mode is applied only in this delayed run, one second after
					// initialUI. annotationHeight and annotationWidth keep their earlier values
					// until then.
					activity.setColorMode(activity.colorMode);
					activity.annotationHeight = activity.annotationPanel.getMeasuredHeight();
					activity.annotationWidth = activity.annotationPanel.getMeasuredWidth();
					activity.annotationPanel.setVisibility(View.GONE);
				}
			}, 1000);

			keepReadingEvent();
			// Free reading always shows the first-read hint, whatever isFirstUsing holds.
			if( isFreeReading || isFirstUsing ) {
				showFirstReadHintView();
			} else {
				removeFirstReadHintView();
			}

			// Registered only for books where isShowTranslate is true. assetFontPref and
			// assetFontListener must be non-null in that case.
			if( isShowTranslate ) {
				assetFontPref.registerOnSharedPreferenceChangeListener( assetFontListener );
			}
		}catch ( Exception e ) {
			throw e;
		}
	}
}
