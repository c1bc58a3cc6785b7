/*
 * Holds the image and editable text field of one tag row, looked up once by id when the row view
 * is created so later binding can reuse them.
 */
package com.ralrelix.assetbox.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;

public final class AddTagEditHolder extends RecyclerView.ViewHolder{
	public final ImageView image;
	public final EditText editText;
	public AddTagEditHolder(View itemView) {
		super(itemView);
		this.image = (ImageView)itemView.findViewById(R.id.asset_box_add_tag_img);
		this.editText = (EditText)itemView.findViewById(R.id.asset_box_add_tag_edit);
	}
}
