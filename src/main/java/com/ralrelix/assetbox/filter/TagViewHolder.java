package com.ralrelix.assetbox.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;

// A tag's row in the filter list: its icon, its name and the mark shown while it is checked
public final class TagViewHolder extends RecyclerView.ViewHolder {
    public final ImageView tagIcon;
    public final TextView nameText;
    public final ImageView checkMark;

    public TagViewHolder(View view) {
        super(view);
        this.tagIcon = (ImageView) view.findViewById(R.id.filter_tag_icon);
        this.nameText = (TextView) view.findViewById(R.id.filter_item_name);
        this.checkMark = (ImageView) view.findViewById(R.id.filter_item_check);
    }
}
