/*
 * Holds the views of one thumbnail grid item, which shows two pages side by side. These are
 * wrappers that the adapter resizes, plus a label, an image and a clickable mask for each side,
 * all looked up once from the inflated item view.
 */
package com.ralrelix.assetreader.thumbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetreader.R;

final public class ThumbViewHolder extends RecyclerView.ViewHolder {

	public LinearLayout thumbTextWrapper;
	public RelativeLayout thumbImgWrapper;
	public TextView leftText;
	public TextView rightText;
	public ImageView leftImage;
	public ImageView rightImage;
	/**
	 * The adapter tags each mask with its page index, attaches the click listener and tints the
	 * mask to mark the current page.
	 */
	public View leftMask;
	public View rightMask;

	public ThumbViewHolder(View itemView) {

		super(itemView);

		thumbTextWrapper = itemView.findViewById(R.id.reader_thumb_text_wrapper);
		thumbImgWrapper = itemView.findViewById(R.id.reader_thumb_img_wrapper);
		leftText = itemView.findViewById(R.id.reader_thumb_left_text);
		rightText = itemView.findViewById(R.id.reader_thumb_right_text);
		leftImage = itemView.findViewById(R.id.reader_thumb_left_img);
		rightImage = itemView.findViewById(R.id.reader_thumb_right_img);
		leftMask = itemView.findViewById(R.id.reader_thumb_left_mask);
		rightMask = itemView.findViewById(R.id.reader_thumb_right_mask);
	}
}
