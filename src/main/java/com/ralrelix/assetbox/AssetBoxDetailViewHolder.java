/*
 * Caches the child views of one detailed asset card so a RecyclerView adapter can bind cover, info
 * text, day counters, download state, reading progress and reservation position without repeated
 * lookups. The public fields are filled once in the constructor and then read or changed directly
 * by the code that binds the row. position is written by that binder and read by
 * GridSpacingDecoration to pick a column offset. clearCover releases the cover image before the
 * row is reused or dropped.
 */
package com.ralrelix.assetbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public final class AssetBoxDetailViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView infoText;
    public ImageView coverImage;
    public View moreArea;
    public TextView moreText;
    public RelativeLayout stickerLayout;
    public TextView daysTitle;
    public TextView daysText;
    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadText;
    public ImageView downloadIcon;
    public View moreDivider;
    public ProgressBar readingProgress;
    /**
     * Index whose remainder by the span count selects this row's horizontal offset; stays 0 until
     * the binder sets it.
     */
    public int position = 0;
    public RelativeLayout reserveLayout;
    public TextView reservePositionText;
    public RelativeLayout wrapLayout;

    /**
     * findViewById returns null for an id the inflated layout lacks, so each field is only
     * non-null when the layout contains that child.
     */
    public AssetBoxDetailViewHolder(View view) {
        super(view);
        this.infoText = (TextView) view.findViewById(R.id.box_item_info_text);
        this.coverImage = (ImageView) view.findViewById(R.id.box_item_cover);
        this.moreArea = view.findViewById(R.id.box_item_more_area);
        this.moreText = (TextView) view.findViewById(R.id.box_item_more);
        this.stickerLayout = (RelativeLayout) view.findViewById(R.id.box_item_sticker);
        this.daysTitle = (TextView) view.findViewById(R.id.box_item_days_title);
        this.daysText = (TextView) view.findViewById(R.id.box_item_days);
        this.downloadLayout = (RelativeLayout) view.findViewById(R.id.box_item_download_layout);
        this.downloadProgress = (ProgressBar) view.findViewById(R.id.box_item_download_progress);
        this.downloadText = (TextView) view.findViewById(R.id.box_item_download_text);
        this.downloadIcon = (ImageView) view.findViewById(R.id.box_item_download_icon);
        this.moreDivider = view.findViewById(R.id.box_item_more_div);
        this.readingProgress = (ProgressBar) view.findViewById(R.id.box_item_reading_progress);
        this.cardView = (CardView) view.findViewById(R.id.box_item_card_view);
        this.wrapLayout = (RelativeLayout) view.findViewById(R.id.box_item_wrap);
        this.reserveLayout = (RelativeLayout) view.findViewById(R.id.box_item_reserve_layout);
        this.reservePositionText = (TextView) view.findViewById(R.id.box_item_reserve_position);
    }

    /**
     * Clears the Glide target first so a pending load cannot land in the reused row, then detaches
     * the drawable's callback so the drawable no longer points at this view, then empties the
     * image.
     */
    public final void clearCover() {
        Glide.clear(this.coverImage);
        if (this.coverImage.getDrawable() != null) {
            this.coverImage.getDrawable().setCallback(null);
        }
        this.coverImage.setImageBitmap(null);
    }
}
