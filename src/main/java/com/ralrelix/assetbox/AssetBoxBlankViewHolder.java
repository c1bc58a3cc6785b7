/*
 * Wraps a blank row view for a RecyclerView without caching any child views.
 */
package com.ralrelix.assetbox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AssetBoxBlankViewHolder extends RecyclerView.ViewHolder {
    public AssetBoxBlankViewHolder(View itemView) {
        super(itemView);
    }
}
