/*
 * Holds the title text view of a section header row, found once at construction so binding only
 * needs to set text.
 */
package com.ralrelix.assetbox;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;

    public SectionHeaderViewHolder(View view) {
        super(view);
        this.titleText = (TextView) view.findViewById(R.id.asset_box_section_header_text);
    }
}
