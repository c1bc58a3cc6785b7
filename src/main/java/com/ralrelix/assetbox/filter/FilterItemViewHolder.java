package com.ralrelix.assetbox.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;

// A filter's row: its name and the mark shown while it is checked
public final class FilterItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final ImageView checkMark;

    public FilterItemViewHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(R.id.filter_item_name);
        this.checkMark = (ImageView) view.findViewById(R.id.filter_item_check);
    }
}
