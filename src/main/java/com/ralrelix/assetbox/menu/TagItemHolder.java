/*
 * Holds a tag row's icon, selection mark and label, found once by id when the row is created.
 * AddTagAdapter fills all three in onBindViewHolder and shows or hides the mark.
 */
package com.ralrelix.assetbox.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;

public final class TagItemHolder extends RecyclerView.ViewHolder {
	public final ImageView tagImage;
	public final ImageView selectImage;
	public final TextView tagText;

	public TagItemHolder(View view) {
		super(view);

		this.tagImage = (ImageView)view.findViewById(R.id.asset_box_add_tag_img);

		this.selectImage = (ImageView)view.findViewById(R.id.asset_box_add_tag_select_img);

		this.tagText = (TextView)view.findViewById(R.id.asset_box_add_tag_text);
	}
}
