/*
 * Caches the card, wrapper, cover image and info text of a plain asset row. Its position field is
 * set by the code that binds the row and, like the detail holder's, is read by
 * GridSpacingDecoration as the index whose remainder by the span count selects a column offset.
 */
package com.ralrelix.assetbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class AssetBoxItemViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public ImageView coverImage;
    public TextView infoText;
    public int position = 0;
    public RelativeLayout wrapLayout;

    public AssetBoxItemViewHolder(View view) {
        super(view);
        this.infoText = (TextView) view.findViewById(R.id.box_item_info_text);
        this.coverImage = (ImageView) view.findViewById(R.id.box_item_cover);
        this.cardView = (CardView) view.findViewById(R.id.box_item_card_view);
        this.wrapLayout = (RelativeLayout) view.findViewById(R.id.box_item_wrap);
    }
}
