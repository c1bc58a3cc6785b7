/*
 * Shows collected items as cover cards. setCollects sorts them newest-collected first, keeps the
 * list, and queues every item as a FavoriteItem with the DownloadManager singleton before starting
 * its worker. Binding sizes each card from the cover ratio as the shelf does, and loads the cover
 * file through Glide only if it exists on disk. Cover and title clicks go to the activity's
 * collectClickListener, with the row position in a view tag, and getCollect returns the item
 * behind a position.
 */
package com.ralrelix.assetbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.Collect;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.downloader.DownloadManager;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 收藏适配器
 */
public final class CollectionAdapter extends com.ralrelix.assetboxbasic.AssetAdapter {
    /**
     * Starts empty, so the item count is 0 until setCollects is called.
     */
    private List<Collect> collects = new ArrayList<>();
    private final int itemWidth;
    private final int itemHeight;
    private final View.OnClickListener clickListener;
    private com.bumptech.glide.RequestManager imageLoader;

    public CollectionAdapter(AssetBoxActivity activity, com.bumptech.glide.RequestManager imageLoader) {
        super(activity);
        this.imageLoader = imageLoader;
        itemWidth = (int)context.getResources().getDimension(R.dimen.asset_box_item_width);
        itemHeight = (int)context.getResources().getDimension(R.dimen.asset_box_item_height);
        // The listener is read once here; a later change to the activity's field is not seen.
        clickListener = activity.collectClickListener;
    }

    public void setCollects(List<Collect> collects) {
        // Sorts the caller's list in place, descending by collected date; Collections.sort is
        // stable, so equal dates keep their order.
        Collections.sort(collects, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Long.compare(((Collect) o2).getCollectedDate(), ((Collect) o1).getCollectedDate());
            }
        });

        this.collects = collects;
        List<com.ralrelix.domain.FavoriteItem> entries = new ArrayList<>();
        for(Collect collect : collects) entries.add(new com.ralrelix.domain.FavoriteItem(collect));
        // Every collect is queued on each call, then the worker is started.
        DownloadManager.getInstance().enqueueAll(entries);
        DownloadManager.getInstance().startWorker();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.asset_box_collection_item, parent, false);
        AssetBoxItemViewHolder viewHolder = new AssetBoxItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetBoxItemViewHolder viewHolder = (AssetBoxItemViewHolder) holder;
        Collect collect = collects.get(position);
        viewHolder.infoText.setText(collect.getTitle());
        viewHolder.infoText.setTag(R.id.asset_cover_tag, position);
        viewHolder.coverImage.setTag(R.id.asset_cover_tag, position);
        viewHolder.position = position;
        viewHolder.coverImage.setOnClickListener(clickListener);
        viewHolder.infoText.setOnClickListener(clickListener);
        viewHolder.coverImage.setContentDescription(collect.getTitle());
        try {
            double ratio = collect.getCoverSizeH() * 1.0 / collect.getCoverSizeW();
            int originHeight = (int) (itemWidth * ratio);
            // Same sizing as the shelf: selectedPosition is used as the card width, and the wrap
            // height changes by the cover height difference.
            int height = (int) (selectedPosition * ratio);
            viewHolder.cardView.getLayoutParams().width = selectedPosition;
            viewHolder.coverImage.getLayoutParams().height = height;
            viewHolder.wrapLayout.getLayoutParams().height = itemHeight + (height - originHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        // 封面图片
        String mimetype = collect.getEpubFormatString() != null ? collect.getEpubFormatString() : collect.getNonepubFormatString();
        String fileName = AppConfig.storageBaseDir + collect.getVendor() + "" + collect.getDelegateUserId() + "" +
                FileNames.appendSuffix(collect.getId(), mimetype) + ActionBarDrawerToggle$2.startsWith(47, "");
        File f = new File(fileName);
        if(f.exists()){
            imageLoader.load(f).centerCrop().into(viewHolder.coverImage);
        }
    }

    @Override
    public int getItemCount() {
        return collects.size();
    }

    public Collect getCollect(int position){
        return collects.get(position);
    }

    @Override
    public void removeItems(List<Integer> positions) {

    }

    @Override
    public void updateItem(int pos, Asset asset) {
        // Only notifies the row one after pos; no data is changed here.
        notifyItemChanged(pos + 1);
    }

    @Override
    public void refreshView() {

    }
}
