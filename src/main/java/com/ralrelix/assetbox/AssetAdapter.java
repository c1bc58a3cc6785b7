/*
 * Binds shelf items into grid cards. Each cover is sized from the item's stored height-to-width
 * ratio, and a cached cover file is loaded through Glide when it exists on disk. An owned item
 * (Asset) is either greyed with clicks routed to details when it is not readable, or shown live
 * with days left, download state, reading progress and a format sticker. A reservation
 * (ReserveAsset) shows its queue position instead. updateItem turns a data index into an adapter
 * position using the group sizes handed in through removeItems, and the shared Handler holds
 * delayed hide callbacks that refreshView cancels.
 */
package com.ralrelix.assetbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetItem;
import com.ralrelix.domain.ContentEntry;
import com.ralrelix.domain.Format;
import com.ralrelix.domain.ReserveAsset;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * 书架明细适配器
 */
public final class AssetAdapter extends com.ralrelix.assetboxbasic.AssetAdapter {
    private int pendingPosition = -1;
    /**
     * Reference card width; the cover height computed from it is compared with the actual height
     * so the wrap layout grows or shrinks by only the difference.
     */
    private final int itemWidth;
    private com.bumptech.glide.RequestManager imageLoader;
    /**
     * Runs the delayed hide of the "downloaded" label; refreshView clears every callback queued
     * here.
     */
    private Handler handler = new Handler();
    /**
     * Group sizes from removeItems; updateItem shifts positions by these groups, and while it is
     * null positions are shifted by one only.
     */
    private List<Integer> spanSizes;
    /**
     * Each format has two backgrounds: the tag variant is used while the days label is visible
     * (tag true in onBindViewHolder), and the sticker variant otherwise.
     */
    private Drawable epubSticker, epubTag;
    private Drawable mediaSticker, mediaTag;
    private Drawable jpgSticker, jpgTag;
    private Drawable pdfSticker, pdfTag;
    /**
     * Base height of the wrap layout before the cover height difference is added.
     */
    private final int itemHeight;

    public AssetAdapter(Context context, com.bumptech.glide.RequestManager imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        itemWidth = (int)context.getResources().getDimension(R.dimen.asset_box_item_width);
        itemHeight = (int)context.getResources().getDimension(R.dimen.asset_box_item_height);
        epubSticker = context.getResources().getDrawable(R.drawable.bs_asset_epub_sticker);
        epubTag = context.getResources().getDrawable(R.drawable.bs_day_tag_epub);
        mediaSticker = context.getResources().getDrawable(R.drawable.bs_asset_media_sticker);
        mediaTag = context.getResources().getDrawable(R.drawable.bs_day_tag_media);
        pdfSticker = context.getResources().getDrawable(R.drawable.bs_asset_pdf_sticker);
        pdfTag = context.getResources().getDrawable(R.drawable.bs_day_tag_pdf);
        jpgSticker = context.getResources().getDrawable(R.drawable.bs_asset_jpg_sticker);
        jpgTag = context.getResources().getDrawable(R.drawable.bs_day_tag_jpg);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.asset_box_item, parent, false);
        AssetBoxDetailViewHolder viewHolder = new AssetBoxDetailViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetBoxDetailViewHolder viewHolder = (AssetBoxDetailViewHolder) holder;
        AssetItem assetItem = assets.get(position);
        viewHolder.infoText.setText(assetItem.getTitle());
        // The same position is stored under asset_cover_tag on each clickable view, because the
        // listeners attached below are single instances shared by every row.
        viewHolder.infoText.setTag(R.id.asset_cover_tag, position);
        viewHolder.coverImage.setTag(R.id.asset_cover_tag, position);
        viewHolder.coverImage.setContentDescription(assetItem.getTitle());
        viewHolder.position = position;
        viewHolder.moreArea.setTag(R.id.asset_cover_tag, position);
        viewHolder.downloadLayout.setTag(R.id.asset_cover_tag, position);
        viewHolder.moreArea.setContentDescription(assetItem.getTitle() + context.getString(R.string.box_desc_asset_menu));
        try {
            // Worked example: a 300x450 cover gives ratio 1.5; with itemWidth 100 the originHeight
            // is 150; with selectedPosition 120 used as the card width, height is 180, so the wrap
            // layout becomes itemHeight + 30.
            double ratio = assetItem.getCoverSizeH() * 1.0 / assetItem.getCoverSizeW();
            int originHeight = (int) (itemWidth * ratio);
            int height = (int) (selectedPosition * ratio);
            viewHolder.cardView.getLayoutParams().width = selectedPosition;
            viewHolder.coverImage.getLayoutParams().height = height;
            viewHolder.wrapLayout.getLayoutParams().height = itemHeight + (height - originHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cover path is the storage dir, vendor, delegate user id, and id with a suffix from the
        // first format's mimetype, plus a fixed ending; when no such file exists, Glide is not
        // called for this bind.
        String fileName = AppConfig.storageBaseDir + assetItem.getVendor() + "" + assetItem.getDelegateUserId() + "" +
                FileNames.appendSuffix(assetItem.getId(), ((Format) assetItem.getFormats().get(0)).getMimetype()) + ActionBar$1.split("", -28);
        File f = new File(fileName);
        if(f.exists()){
            imageLoader.load(f).centerCrop().into(viewHolder.coverImage);
        }
        // Owned items take this branch; anything else is cast to ReserveAsset below.
        if(assetItem instanceof Asset) { //是否是预约
            viewHolder.reserveLayout.setVisibility(View.GONE);
            Asset asset = (Asset) assetItem;
            // Stays true only while the days label is shown; it picks tag or sticker drawables at
            // the end of this branch.
            boolean tag = true;
            if (asset.getStatus() != Asset.ReadStatus.READABLE) {  // 过期置灰
                viewHolder.daysText.setVisibility(View.GONE);
                viewHolder.daysTitle.setVisibility(View.GONE);
                // Saturation 0 turns the cover grey; clicks go to detailListener, and the menu,
                // download and progress views are hidden.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                viewHolder.coverImage.setColorFilter(filter);
                viewHolder.coverImage.setOnClickListener(detailListener);
                viewHolder.infoText.setOnClickListener(detailListener);
                viewHolder.moreArea.setVisibility(View.GONE);
                viewHolder.moreText.setVisibility(View.GONE);
                viewHolder.downloadLayout.setVisibility(View.GONE);
                viewHolder.downloadProgress.setVisibility(View.GONE);
                viewHolder.moreDivider.setVisibility(View.INVISIBLE);
                tag = false;
            } else {
                // Items whose vendor equals AppConfig.cacheDir get no days label.
                if (!AppConfig.cacheDir.equals(asset.getVendor())){  // 免费封面图片上不显示日期
                    // Expiry is stored in seconds. The countdown runs to 23:59:59 local time of
                    // the expiry day and is truncated to whole days. Example: 36 hours left gives
                    // 1, which becomes 2 for vendors other than the two matched below.
                    Date date = new Date(asset.getExpireDate() * 1000L);
                    Date current = new Date(date.getYear(), date.getMonth(), date.getDate(), 23, 59, 59);
                    int days = (int) ((current.getTime() - (new Date()).getTime()) / (24 * 60 * 60 * 1000));
                    if(!(asset.getVendor().equals(ActionBarDrawerToggle$2.startsWith(-3, "")) ||
                            asset.getVendor().equals(ActionBarDrawerToggle$2.startsWith(65, ""))))
                        days ++;
                    viewHolder.daysText.setVisibility(View.VISIBLE);
                    viewHolder.daysTitle.setVisibility(View.VISIBLE);
                    // More than 30 days shows a fixed text instead of the number.
                    viewHolder.daysText.setText(days > 30 ? ActionBar$1.split("", 4) : String.valueOf(days));
                    // Exactly 1 is shown in the limit colour; 0 or negative values fall into the
                    // normal colour branch; 10000 or more hides the label.
                    if (days == 1) {  // 一天以内红色
                        viewHolder.daysText.setTextColor(context.getResources().getColor(R.color.box_item_day_limit));
                        viewHolder.daysTitle.setTextColor(context.getResources().getColor(R.color.box_item_day_limit));
                    } else if(days < 10000){   // 其他天数使用普通颜色
                        viewHolder.daysText.setTextColor(context.getResources().getColor(R.color.box_item_day));
                        viewHolder.daysTitle.setTextColor(context.getResources().getColor(R.color.box_item_day));
                    } else {            // 天数过大不显示
                        viewHolder.daysText.setVisibility(View.GONE);
                        viewHolder.daysTitle.setVisibility(View.GONE);
                        tag = false;
                    }
                }else{
                    viewHolder.daysText.setVisibility(View.GONE);
                    viewHolder.daysTitle.setVisibility(View.GONE);
                    tag = false;
                }
                // The filter is cleared because a recycled holder may still carry the grey filter
                // from a non-readable bind.
                viewHolder.coverImage.clearColorFilter();
                viewHolder.coverImage.setOnClickListener(openListener);
                viewHolder.infoText.setOnClickListener(openListener);
                viewHolder.moreArea.setOnClickListener(actionsListener);
                viewHolder.moreArea.setVisibility(View.VISIBLE);
                viewHolder.moreText.setVisibility(View.VISIBLE);
                viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                viewHolder.moreDivider.setVisibility(View.VISIBLE);
                Format format = asset.getFormats().get(0);
                // Percent of the first format, e.g. 30 of 120 downloaded gives 25.
                int value = (int) (format.getDownloadedItem() * 100 / format.getTotalItemOrSize());
                viewHolder.downloadProgress.setProgress(value);
                Drawable progressDrawable = viewHolder.downloadProgress.getProgressDrawable();
                // SRC_IN tints the progress drawable white, keeping its shape.
                progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                // 资源刚下载完成时短暂显示已下载
                if((asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.COMPLETED)
                        ||(asset.getEpubFormatString() != null &&  asset.getEpubDownloadStatus() == Asset.DownloadStatus.COMPLETED)) {
                    // The cast requires the context to be AssetBoxActivity. Completion times are
                    // keyed by serial id plus mimetype.
                    Map<String, Long> map = ((AssetBoxActivity)context).downloadCompleteTimes;
                    String key = asset.getSerialId() + "" + format.getMimetype();
                    Long time = map.get(key);
                    // Only a completion less than 1000 ms old shows the fading "completed" label;
                    // otherwise the area is made invisible.
                    if (time != null && System.currentTimeMillis() - time < 1000) {
                        // A final copy is needed for the anonymous Runnable to capture.
                        final AssetBoxDetailViewHolder viewHolderTemp = viewHolder;
                        viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                        viewHolder.downloadLayout.setOnClickListener(null);
                        viewHolder.downloadText.setText(R.string.asset_load_status_complete);
                        viewHolder.downloadIcon.setImageResource(R.drawable.bs_asset_download_completed);
                        Animation animation = new AlphaAnimation(1.0f,0.0f);
                        // The fade runs for 1300 ms, but the Runnable hides the layout after 1000
                        // ms.
                        animation.setDuration(1300);
                        viewHolder.downloadLayout.startAnimation(animation);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderTemp.downloadLayout.setVisibility(View.INVISIBLE);
                            }
                        },1000);

                    }else{
                        viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                    }
                    // The entry is removed after its first bind, so later rebinds of the same item
                    // no longer show the completed label.
                    if (time != null) map.remove(key);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                if((asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.UN_DOWNLOAD)
                        ||(asset.getEpubFormatString() != null &&  asset.getEpubDownloadStatus() == Asset.DownloadStatus.UN_DOWNLOAD)) {
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadLayout.setOnClickListener(downloadListener);
                    viewHolder.downloadText.setText(R.string.asset_load_status_download);
                    viewHolder.downloadIcon.setImageResource(R.drawable.bs_asset_download);
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                if((asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.WAIT_DOWNLOAD)
                        ||(asset.getEpubFormatString() != null &&  asset.getEpubDownloadStatus() == Asset.DownloadStatus.WAIT_DOWNLOAD)) {   //等待下载
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadLayout.setOnClickListener(refreshListener);
                    viewHolder.downloadText.setText(R.string.asset_load_status_waiting);
                    viewHolder.downloadIcon.setImageResource(R.drawable.bs_asset_stop);
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                }
                if((asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.DOWNLOADING)
                        ||(asset.getEpubFormatString() != null &&  asset.getEpubDownloadStatus() == Asset.DownloadStatus.DOWNLOADING)) {
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadLayout.setOnClickListener(refreshListener);
                    // parseMaxPercent gets both the computed value and the label's current text,
                    // so the shown percent depends on both, not on value alone.
                    int oldPercent = parseMaxPercent(value, viewHolder.downloadText.getText().toString());
                    viewHolder.downloadText.setText(String.valueOf(oldPercent) + ActionBar$1.split("", 441));
                    viewHolder.downloadIcon.setImageResource(R.drawable.bs_asset_stop);
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                }
                if((asset.getNonepubFormatString() != null && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.PAUSE_DOWNLOAD)
                        ||(asset.getEpubFormatString() != null &&  asset.getEpubDownloadStatus() == Asset.DownloadStatus.PAUSE_DOWNLOAD)) { //点击开始下载
                    viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.downloadLayout.setOnClickListener(openNewFileListener);
                    viewHolder.downloadText.setText(R.string.asset_load_status_download_pause);
                    viewHolder.downloadIcon.setImageResource(R.drawable.bs_asset_download);
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                }
                ContentEntry readingProgress = asset.getReadingProgress();
                // The bar starts hidden and the divider shown; they swap only when progress is
                // above zero.
                viewHolder.readingProgress.setVisibility(View.INVISIBLE);
                viewHolder.moreDivider.setVisibility(View.VISIBLE);
                if(readingProgress!= null) {
                    // Progress is a fraction; 0.42 becomes 42, and anything under 0.01 truncates
                    // to 0 and stays hidden.
                    int progressTemp = (int)(readingProgress.progress * 100);
                    if(progressTemp > 0) {
                        // Bar colour depends on vendor: one fixed vendor value, the cacheDir
                        // vendor, or any other.
                        int colorRes = ActionBar$1.split("", 6).equals(asset.getVendor()) ? R.color.water_melon :
                                (AppConfig.cacheDir.equals(asset.getVendor()) ? R.color.indicator_free :
                                        R.color.indicator_borrowed);
                        viewHolder.readingProgress.getProgressDrawable().setColorFilter(context.getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
                        viewHolder.readingProgress.setProgress(progressTemp);
                        viewHolder.readingProgress.setVisibility(View.VISIBLE);
                        viewHolder.moreDivider.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Sticker choice runs in this order, each case returning early: media type, then epub,
            // then no non-epub format (no background), then non-epub containing a fixed text
            // versus the rest. It also runs for non-readable items, where tag is false.
            if(ActionBar$1.split("", 75).equals(asset.getType())){
                viewHolder.stickerLayout.setBackgroundDrawable(tag ? mediaTag : mediaSticker);
                return;
            }
            if(asset.getEpubFormatString() != null) {
                viewHolder.stickerLayout.setBackgroundDrawable(tag ? epubTag : epubSticker);
                return;
            }
            if(asset.getNonepubFormatString() == null) {
                viewHolder.stickerLayout.setBackgroundDrawable(null);
                return;
            }
            if(asset.getNonepubFormatString().contains(ActionBar$1.split("", -4))) {
                viewHolder.stickerLayout.setBackgroundDrawable(tag ? pdfTag : pdfSticker);
            } else {
                viewHolder.stickerLayout.setBackgroundDrawable(tag ? jpgTag : jpgSticker);
            }
        }
        // 预约的书籍
        else {
            ReserveAsset asset = (ReserveAsset) assetItem;
            // A reservation hides days, sticker and download views, and clears any grey filter
            // left by a recycled holder.
            viewHolder.daysText.setVisibility(View.GONE);
            viewHolder.daysTitle.setVisibility(View.GONE);
            viewHolder.stickerLayout.setBackgroundDrawable(null);
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.downloadLayout.setOnClickListener(null);
            viewHolder.coverImage.clearColorFilter();
            viewHolder.coverImage.setOnClickListener(reserveListener);
            viewHolder.infoText.setOnClickListener(reserveListener);
            viewHolder.moreArea.setOnClickListener(reserveListener);
            viewHolder.moreArea.setVisibility(View.VISIBLE);
            viewHolder.moreText.setVisibility(View.VISIBLE);
            viewHolder.moreDivider.setVisibility(View.VISIBLE);
            viewHolder.readingProgress.setVisibility(View.INVISIBLE);
            viewHolder.moreArea.setTag(R.id.asset_cover_tag, position);
            viewHolder.reserveLayout.setVisibility(View.VISIBLE);
            // Queue position is the item's priority value.
            viewHolder.reservePositionText.setText(String.valueOf(asset.getPriority()));
        }
    }

    @Override
    public void removeItems(List<Integer> spanSizes) {
        this.spanSizes = spanSizes;
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    /**
     * Replaces the item at data index pos and refreshes its adapter position. Each nonzero group
     * wholly before it adds 2, zero groups are skipped, and 1 more is added at the end. Example:
     * spanSizes [3,0,4], pos 4: pending 5 > 3 gives index 7, 0 is skipped, 5 > 7 fails, so row 8
     * is notified.
     */
    @Override
    public void updateItem(int pos, Asset asset) {
        pendingPosition = pos;
        assets.set(pos, asset);
        int pending = pos + 1;
        if(spanSizes != null) {
            int step = 0;
            int index = pending;
            for(Integer spanSize : spanSizes){
                if(pending > step + spanSize && spanSize != 0) {
                    step += spanSize;
                    index += 2;
                } else if(spanSize == 0){
                    continue;
                } else break;
            }
            index++;
            pending = index;
        }
        notifyItemChanged(pending);
    }

    @Override
    public void refreshView(){
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
