/*
 * Holds the two containers of a parallax header row. recycleHeaders walks the children of
 * parallaxHeader, releasing each child's recentImg and sticker images with their drawable
 * callbacks and tags, then removes every child; parallaxHeaderDefault is left untouched.
 */
package com.ralrelix.assetbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ParallaxHeaderViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout parallaxHeader;
    public RelativeLayout parallaxHeaderDefault;

    public ParallaxHeaderViewHolder(View view) {
        super(view);
        this.parallaxHeader = (RelativeLayout) view.findViewById(R.id.parallax_header);
        this.parallaxHeaderDefault = (RelativeLayout) view.findViewById(R.id.parallax_header_default);
    }

    /**
     * Each child must contain both image views with a drawable set; a missing view or drawable
     * throws NullPointerException before removeAllViews runs.
     */
    public final void recycleHeaders() {
        for (int i = 0; i < this.parallaxHeader.getChildCount(); i++) {
            View childView = this.parallaxHeader.getChildAt(i);
            ImageView recentImgView = (ImageView) childView.findViewById(R.id.recentImg);
            recentImgView.getDrawable().setCallback(null);
            recentImgView.setImageBitmap(null);
            recentImgView.setTag(null);
            ImageView stickerImgView = (ImageView) childView.findViewById(R.id.sticker);
            stickerImgView.getDrawable().setCallback(null);
            stickerImgView.setImageDrawable(null);
            stickerImgView.setTag(null);
        }
        this.parallaxHeader.removeAllViews();
    }
}
