/*
 * Base RecyclerView adapter that holds the asset rows of an AssetBoxActivity and the click
 * listeners those rows use. The constructor copies the listeners from the activity, so the context
 * must be that activity. setAssets swaps in a new list, queues every item in the DownloadManager
 * singleton and starts its worker. Subclasses do the view refresh, row removal and per-row
 * updates, while getAsset and setSelectedPosition reach the list by index.
 */
package com.ralrelix.assetboxbasic;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetItem;
import com.ralrelix.domain.FavoriteItem;
import com.ralrelix.downloader.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AssetAdapter extends RecyclerView.Adapter {

    protected List<AssetItem> assets = new ArrayList<AssetItem>();

    protected final Context context;

    protected int selectedPosition;

    protected View.OnClickListener actionsListener;

    protected View.OnClickListener openListener;

    protected View.OnClickListener downloadListener;

    protected View.OnClickListener refreshListener;

    protected View.OnClickListener detailListener;
    protected View.OnClickListener openNewFileListener;

    protected View.OnClickListener reserveListener;

    public AssetAdapter(Context ctx) {
        context = ctx;

        // The cast throws ClassCastException for any other Context; the activity's listener fields
        // are already set by its field initializers when this runs.
        AssetBoxActivity assetBoxActivity = (AssetBoxActivity) ctx;
        actionsListener = assetBoxActivity.actionsClickListener;
        openListener = assetBoxActivity.openClickListener;
        downloadListener = assetBoxActivity.downloadClickListener;
        detailListener = assetBoxActivity.detailClickListener;

        refreshListener = assetBoxActivity.refreshClickListener;
        openNewFileListener = assetBoxActivity.openNewFileClickListener;

        reserveListener = assetBoxActivity.reserveClickListener;
    }

    public final void setAssets(List<AssetItem> newAssets) {
        // The caller's list object becomes the adapter's list, with no copy, so later changes to
        // it show up in getAsset.
        assets = newAssets;

        List<FavoriteItem> items = new ArrayList<FavoriteItem>();
        for (AssetItem m : newAssets) {
            items.add(new FavoriteItem(m));
        }
        // Items are queued before the worker starts, so the worker finds the whole batch when it
        // begins.
        DownloadManager.getInstance().enqueueAll(items);
        DownloadManager.getInstance().startWorker();
    }

    public abstract void refreshView();

    public final AssetItem getAsset(int position) {
        return assets.get(position);
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public abstract void removeItems(List<Integer> positions);

    public abstract void updateItem(int position, Asset asset);

    /**
     * 比较下载进度百分比大小
     */
    protected static int parseMaxPercent(int a, String b) {
        // Example: a=40, b=" 55%" gives 55; b="30%" gives 40; b="abc%" fails to parse, is printed
        // and gives 40; b without '%' gives 40. A null b throws, since contains runs outside the
        // try.
        int result = a;
        if (b.contains("%")) {
            try {
                int bPercent = Integer.parseInt(b.replace("%", "").trim());
                if (bPercent > a) {
                    result = bPercent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
