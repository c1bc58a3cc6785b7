package tw.com.jaltetix.storeassetract;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralrelix.dao.MarqueeDao;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.Marquee;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.DeviceVO;
import com.ralrelix.vo.NewCategoryVO;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.r00.callback.AssetActionCallback;
import tw.com.jaltetix.r00.callback.CategoryItemCallback;
import tw.com.jaltetix.r00.callback.CategoryLoadCallback;
import tw.com.jaltetix.r00.login.AssetMetaTask;
import tw.com.jaltetix.r00.login.AssetTask;
import tw.com.jaltetix.r00.login.NewCategoryTask;
import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;
import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;
import tw.com.jaltetix.r00.util.ConfigValues;
import tw.com.jaltetix.r00.util.DrawableLoader;
import tw.com.jaltetix.store2.EntranceLoader;
import tw.com.jaltetix.store2.StoreDrawerLayout;
import tw.com.jaltetix.store2.StoreDrawerToggle;
import tw.com.jaltetix.store2.StorePanel;
import tw.com.jaltetix.storeassetract.login.StoreLoginFragment;

/**
 * The store screen: the navigation bar (libraries, search, login and bookshelf buttons over the
 * current library's categories) and the search bar over the books of the chosen category or
 * search. On the first start the app's introduction is shown; the libraries are listed once
 * the default library is saved. The app's screen says what the introduction and the default
 * library are, and where the bookshelf is.
 */
public class HostActivity extends Activity {
    // the store screen on show, reloaded when the session or the library changes
    private static HostActivity current;
    // books asked of the library's server at a time
    private static final int PAGE_SIZE = 50;
    // the loader of the library's notices
    private static final int MARQUEE_LOADER = 1;
    public final StoreController storeController = new StoreController(this);
    public View contentView;
    public NavigationToolBar categoryView;
    SearchBar searchBar;
    public AssetMeta currentMeta;
    public boolean drawerOpen;
    // the menus of a chosen book or video, in the drawer at the store's right edge
    public LeftSlideMenuHolder bookDetail;
    // the library list at the store's left edge, and the host's libraries that can be added to it
    public StorePanel storePanel;
    public StoreListFragment storeListFragment;
    public RightSlideMenuHolder videoDetail;
    // the full-screen player of a video menu's preview
    static final int REQUEST_FULL_SCREEN = 1;
    private ProgressDialog loading;
    // the library card button: the current library's login
    public final View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_host);
        contentView = findViewById(R.id.storeContent);
        categoryView = (NavigationToolBar) findViewById(R.id.navigationToolBar);
        categoryView.setImageManager(new DrawableLoader(this));
        findViewById(R.id.storeListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareStoreList();
                if (storePanel == null) {
                    storePanel = new StorePanel(HostActivity.this, (RelativeLayout) findViewById(R.id.storePanelRL), (StoreDrawerLayout) findViewById(R.id.storeDrawer));
                    // the host's libraries are asked of the server once
                    new EntranceLoader(HostActivity.this).forceLoad();
                }
                storePanel.onClickStoreListBtn(v);
            }
        });
        findViewById(R.id.libraryCardBtn).setOnClickListener(loginListener);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.storeDrawer);
        ViewGroup menuLayout = (ViewGroup) findViewById(R.id.slideMenuContentRL);
        bookDetail = new LeftSlideMenuHolder(this, drawer, menuLayout);
        videoDetail = new RightSlideMenuHolder(this, drawer, menuLayout);
        StoreDrawerToggle toggle = new StoreDrawerToggle(this, drawer, null, R.string.store_menu_open, R.string.store_menu_close);
        toggle.leftMenus = bookDetail;
        toggle.rightMenus = videoDetail;
        drawer.addDrawerListener(toggle);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        current = this;
        showIntroWebView();
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMarquees();
    }

    // the library's notices: the toolbar's notices button shows whether one is new
    private void loadMarquees() {
        if (StoreState.currentLibrary == null) {
            return;
        }
        getLoaderManager().restartLoader(MARQUEE_LOADER, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return new MarqueeLoader(HostActivity.this, StoreState.currentLibrary);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
                Marquee[] marquees = ((MarqueeLoader) loader).marquees;
                if (marquees == null) {
                    return;
                }
                // a notice that the device has not kept yet is new
                MarqueeDao marqueeDao = marquees.length == 0 ? null : new MarqueeDao();
                boolean hasNew = false;
                for (Marquee marquee : marquees) {
                    if (marqueeDao.countByUuid(marquee.getUuid()) == 0) {
                        marqueeDao.insertMarquee(marquee);
                        hasNew = true;
                    }
                }
                categoryView.setNoticeState(hasNew);
            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {
            }
        }).forceLoad();
    }

    // the current library's categories, and then the books of the one on show
    private void loadCategories() {
        if (StoreState.currentLibrary != null) {
            NewCategoryTask task = new NewCategoryTask(StoreState.currentLibrary, 0, PAGE_SIZE);
            task.addListener(new CategoryLoadCallback(task, this));
            task.execute();
        }
    }

    // the library's main categories; the first is current until one is chosen
    public void showCategories(NewCategoryVO[] categories) {
        if (StoreState.currentCategoryId == null && categories != null && categories.length > 0) {
            StoreState.currentCategoryId = categories[0].getId();
        }
        categoryView.setNewCategoryVOs(categories);
        loadCategoryAssets(categoryView.getAllCategoryItem());
    }

    public void loadCategoryAssets(CategoryItem category) {
        loadAssets("", category.getPostCategory().getQueryStr(), category, false);
    }

    // the search bar has saved the query: the library's books that match it
    public void performSearch() {
        loadAssets(ConfigValues.loadPref(this, ActionBar$1.split("", -55)), "", categoryView.getAllCategoryItem(), true);
    }

    private void loadAssets(String keyword, String queryStr, CategoryItem category, boolean forceReload) {
        if (StoreState.currentLibrary == null) {
            return;
        }
        AssetTask task = new AssetTask(StoreState.currentLibrary, PAGE_SIZE, "", keyword, queryStr);
        task.addListener(new CategoryItemCallback(task, this, category, forceReload));
        task.execute();
    }

    // the books of a category or search, by title
    public void showCategoryAssets(AssetVO asset, CategoryItem category, boolean forceReload) {
        List<String> titles = new ArrayList<String>();
        final List<AssetMeta> metas = new ArrayList<AssetMeta>();
        if (asset != null && asset.getAssets() != null) {
            for (AssetMeta meta : asset.getAssets()) {
                titles.add(meta.getTitle());
                metas.add(meta);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAsset(view, metas.get(position));
            }
        });
        ((android.view.ViewGroup) contentView).removeAllViews();
        ((android.view.ViewGroup) contentView).addView(list);
    }

    // a chosen book: its details are asked of the library, then its menu opens (a video's, when
    // the main category on show is the videos')
    public void openAsset(View view, AssetMeta meta) {
        view.setEnabled(false);
        showLoading();
        AssetMetaTask task = new AssetMetaTask(StoreState.currentLibrary, null, meta.getUuid(), null);
        task.addListener(new AssetActionCallback(view, task, this, StoreState.currentCategoryId));
        task.execute();
    }

    // a book menu's close button
    public void closeSlideMenu() {
        bookDetail.reset(true);
    }

    // a purchase in the app's own store: billing is not served here, so the title stays unpaid
    public void buyAsset(AssetMeta meta, BookItem entrance) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_message)
                .setMessage(R.string.store_purchase_unavailable)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }

    // a video menu's preview goes on in the full-screen player, from where it is
    public void showAssetMenu() {
        RelativeVideoAssetSlideMenu menu = videoDetail.menus.get(videoDetail.menus.size() - 1);
        Intent intent = new Intent(this, FullScreenMediaPlayerActivity.class);
        intent.putExtra(ActionBar$1.split("i`bni\\xg", 164), currentMeta.getTrial().getMedia());
        intent.putExtra(ActionBar$1.split("fsuzld\u007f\\b}fdx}}", 5), menu.videoView.getCurrentPosition());
        menu.videoView.pause();
        startActivityForResult(intent, REQUEST_FULL_SCREEN);
    }

    // the search button shows the search bar, its cancel button hides it again
    public void onSearchBtnClick(View v) {
        if (searchBar == null) {
            searchBar = new SearchBar(this, null);
            searchBar.setActivity(this);
            ((android.view.ViewGroup) findViewById(R.id.searchBarHolder)).addView(searchBar);
        }
        boolean show = searchBar.getVisibility() != View.VISIBLE;
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            searchBar.clearFocus();
        }
    }

    // the login of the library on show; its child dialogs take the same size
    public void showLoginDialog() {
        if (StoreState.currentLibrary == null || !canCommitFragments()) {
            return;
        }
        StoreLoginFragment fragment = StoreLoginFragment.newInstance();
        fragment.bookItems = new ArrayList<BookItem>();
        fragment.bookItems.add(StoreState.currentLibrary);
        fragment.drawableProvider = new DrawableLoader(this);
        fragment.dialogWidth = fragment.sourceType = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.dialogHeight = fragment.sourceId = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.show(getFragmentManager(), StoreLoginFragment.class.getName());
    }

    // a login over the account's device limit: one of its devices is to be removed
    public void bindDevice(DeviceVO device, BookItem book) {
        DeleteDeviceDialog dialog = DeleteDeviceDialog.newInstance();
        dialog.device = device;
        dialog.book = book;
        dialog.setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show(getFragmentManager(), DeleteDeviceDialog.class.getName());
    }

    // a store page's link names a book (and its library): the store shows the books that match it
    public void handleLinkParameters(String assetId, String libraryId, AssetMeta meta) {
        loadAssets(assetId, "", categoryView.getAllCategoryItem(), true);
    }

    // a scanned code is searched for
    public void openScanner() {
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FULL_SCREEN) {
            if (resultCode == RESULT_OK && !videoDetail.menus.isEmpty()) {
                videoDetail.menus.get(videoDetail.menus.size() - 1).seekAndPlay(
                        data.getBooleanExtra(ActionBarDrawerToggle$2.startsWith(195, "*7\u00162(8"), false),
                        data.getIntExtra(ActionBarDrawerToggle$2.startsWith(6, "erz{oex]a|ye{|z"), 0));
            }
            return;
        }
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            searchBar.setQuery(result.getContents(), true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    // the feature tour's mark on a view of the store, with its title
    public static TapTarget buildTapTarget(View view, String title) {
        return TapTarget.forView(view, title);
    }

    // the store's data is asked for again; the menus on show stay
    public static void reloadStore() {
        if (current != null && current.isActive()) {
            current.loadCategories();
        }
    }

    public final void reload(boolean clearCache) {
        if (clearCache) {
            StoreState.reloadData();
        }
        reloadStore();
    }

    // the library on show has lost its account
    public final boolean needsReload() {
        return StoreState.currentLibrary != null && StoreState.currentLibrary.assetInfo == null;
    }

    public final boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public final boolean isClosing() {
        return isFinishing();
    }

    public final boolean canCommitFragments() {
        return isActive() && !getFragmentManager().isStateSaved();
    }

    public final void showLoading() {
        if (loading == null) {
            loading = ProgressDialog.show(this, null, getString(R.string.common_wait), true, false);
        }
    }

    public final void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public final void onLoginFinished() {
        dismissLoading();
        reloadStore();
    }

    public final void onLoginDialogDismissed() {
        dismissLoading();
    }

    public final void onLogout() {
        if (StoreState.currentLibrary != null) {
            StoreState.currentLibrary.assetInfo = null;
        }
        reload(true);
    }

    public final void onStoreLogout() {
        StoreState.pendingEntrance = null;
        onLogout();
    }

    public final void onAccountRemoved() {
        onLogout();
    }

    public final void reloadCategory() {
        StoreState.currentPage = 0;
        reloadStore();
    }

    public void updateToolbarState() {
        findViewById(R.id.storeListBtn).setEnabled(!drawerOpen);
    }

    public void showIntroWebView() {
    }

    public void saveDefaultAsset() {
    }

    // the library list starts from the default library
    public void prepareStoreList() {
        saveDefaultAsset();
    }

    public void onAssetRactBtnClick(View v) {
    }
}
