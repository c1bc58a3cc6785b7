package com.ralrelix.assetbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ralrelix.assetbox.filter.AssetFilter;
import com.ralrelix.assetbox.menu.AssetMenuDialog;
import com.ralrelix.assetbox.menu.ExpiredMenuFragment;
import com.ralrelix.assetbox.menu.ReserveMenuDialog;
import com.ralrelix.assetbox.menu.TagMenuFragment;
import com.ralrelix.assetbox.task.callback.CheckResponseCallback;
import com.ralrelix.assetbox.task.callback.RefreshCallback;
import com.ralrelix.assetbox.task.callback.RefreshDetailCallback;
import com.ralrelix.assetbox.task.callback.ReloadCallback;
import com.ralrelix.assetboxbasic.dialog.AssetDetailDialog;
import com.ralrelix.assetboxbasic.dialog.BaseAssetDialog;
import com.ralrelix.assetboxbasic.dialog.ReserveAssetDialog;
import com.ralrelix.assetboxbasic.task.RenewAssetTask;
import com.ralrelix.assetboxbasic.task.ReturnAssetTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.ReserveAssetDao;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshelf screen on the basic shelf: a bar with the way back to the store and the feature
 * tour over a pager whose time line lists the shelf's books, the readable ones first and then
 * those that can no longer be read, each part under its title. A downloaded book opens in the
 * reader of its kind: a video in the video reader, an EPUB in the EPUB reader, any other in the
 * page reader; the app's screen says how each is started.
 */
public abstract class AssetBoxActivity extends com.ralrelix.assetboxbasic.AssetBoxActivity {
    // the pages of the pager: only the time line; the list modes of the recent-reading header
    public final int timeLinePage = 0;
    public final int modeReading = 0;
    public final int modeDownloaded = 1;
    public final int firstFooterlessPage = -1;
    public final int secondFooterlessPage = -1;
    // when each download (serial id and mimetype) finished, so that its item says so for a moment
    public final Map<String, Long> downloadCompleteTimes = new HashMap<String, Long>();
    private AssetAdapter assetAdapter;
    private AssetBoxPagerAdapter pagerAdapter;
    private View bar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_box);
        findViewById(R.id.featureBtn).setOnClickListener(createFeatureClickListener());
        bar = findViewById(R.id.assetBoxBar);
        assetAdapter = new AssetAdapter(this, Glide.with(this));
        pagerAdapter = new AssetBoxPagerAdapter(this, (LinearLayout) bar, null);
    }

    // the shelf is read again each time it comes back, as a reader may have changed it
    @Override
    protected void onResume() {
        super.onResume();
        reloadAssets();
        ViewPager pager = (ViewPager) findViewById(R.id.assetBoxPager);
        if (pager.getAdapter() == null) {
            pager.setAdapter(pagerAdapter);
        }
    }

    public abstract View.OnClickListener createFeatureClickListener();

    public abstract void openFrontEpub(String cardId, Asset asset);

    public abstract void openReader(String cardId, Asset asset);

    public abstract void openVideoReader(String cardId, Asset asset);

    public void onClickBackStore(View view) {
    }

    @Override
    protected void openForType(String fullPath, Asset asset) {
        openVideoReader(fullPath, asset);
    }

    @Override
    protected void openForMimetype(String fullPath, Asset asset) {
        openFrontEpub(fullPath, asset);
    }

    @Override
    protected void openDefault(String fullPath, Asset asset) {
        openReader(fullPath, asset);
    }

    public final int getPageCount() {
        return 1;
    }

    public final AssetAdapter getAssetAdapter(int page) {
        return assetAdapter;
    }

    @Override
    public final com.ralrelix.assetboxbasic.AssetAdapter getAdapter() {
        return assetAdapter;
    }

    // the bar casts its shadow over the page that has scrolled under it
    public final void setElevation(int listMode, float elevation) {
        bar.setElevation(elevation);
    }

    // the shelf's books as the database holds them, the readable ones first, less those the
    // saved filters leave out
    public final void refreshDetail() {
        List<AssetItem> readable = new ArrayList<AssetItem>();
        List<AssetItem> unreadable = new ArrayList<AssetItem>();
        for (Asset asset : new AssetDao().findAll()) {
            (asset.getStatus() == Asset.ReadStatus.READABLE ? readable : unreadable).add(asset);
        }
        List<AssetItem> assets = new ArrayList<AssetItem>(readable);
        assets.addAll(unreadable);
        new AssetFilter(this).filter(assets);
        // each library's reservations after its loans
        ReserveAssetDao reserveAssetDao = new ReserveAssetDao();
        for (BookItem book : BookShelf.getInstance().getBooks()) {
            assets.addAll(reserveAssetDao.findByFilter(book.assetInfo));
        }
        assetAdapter.setAssets(assets);
        assetAdapter.notifyDataSetChanged();
    }

    // the time line's parts: how many of the listed books are readable, and how many not
    public final void refreshList() {
        int readable = 0;
        for (int i = 0; i < assetAdapter.getItemCount(); i++) {
            if (assetAdapter.getAsset(i) instanceof Asset
                    && ((Asset) assetAdapter.getAsset(i)).getStatus() == Asset.ReadStatus.READABLE) {
                readable++;
            }
        }
        List<Integer> sections = new ArrayList<Integer>();
        sections.add(readable);
        sections.add(assetAdapter.getItemCount() - readable);
        pagerAdapter.setSections(sections);
    }

    public final void reloadAssets() {
        refreshDetail();
        refreshList();
    }

    @Override
    public void showProgress(String msg) {
        hideProgress();
        progressDialog = ProgressDialog.show(this, null, msg, true, false);
    }

    @Override
    public void showMessage(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.common_confirm, null).show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // the basic shelf sizes its dialogs' windows by these two: the screen's width, the content's height
    @Override
    protected ReserveAssetDialog createReserveDialog() {
        return ReserveMenuDialog.newInstance();
    }

    @Override
    protected int getReserveTitleResId() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getReserveHintResId() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // the asset menu's tag row opens the tag menu; its changes show in the menu and the shelf
    @Override
    protected BaseAssetDialog createActionDialog() {
        final AssetMenuDialog dialog = AssetMenuDialog.newInstance();
        dialog.setSenaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagMenuFragment tagMenu = TagMenuFragment.newInstance();
                tagMenu.asset = dialog.getAsset();
                tagMenu.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tagMenu.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tagMenu.callback = dialog;
                tagMenu.dismissListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadAssets();
                    }
                };
                tagMenu.show(getFragmentManager(), null);
            }
        });
        return dialog;
    }

    @Override
    protected int getActionTitleResId() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getActionHintResId() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected AssetDetailDialog createBookDialog() {
        return ExpiredMenuFragment.newInstance();
    }

    @Override
    protected int getBookTitleResId() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getBookHintResId() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public TaskCallback createRenewCallback(RenewAssetTask renewTask) {
        return new CheckResponseCallback(renewTask, this);
    }

    @Override
    public TaskCallback createReturnCallback(ReturnAssetTask returnTask) {
        return new ReloadCallback(this, returnTask);
    }

    @Override
    public TaskCallback createDeleteCallback(Asset asset) {
        return new RefreshDetailCallback(this);
    }

    @Override
    public TaskCallback createSyncCallback() {
        return new RefreshCallback(this);
    }

    @Override
    public TaskCallback createRemoveCallback() {
        return new RefreshCallback(this);
    }
}
