/*
 * Wraps a header row view for a RecyclerView without caching any child views.
 */
package com.ralrelix.assetbox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AssetBoxHeaderViewHolder extends RecyclerView.ViewHolder {
    public AssetBoxHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
