/*
 * Wraps a footer row view for a RecyclerView without caching any child views.
 */
package com.ralrelix.assetbox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AssetBoxFooterViewHolder extends RecyclerView.ViewHolder {
    public AssetBoxFooterViewHolder(View itemView) {
        super(itemView);
    }
}
