/*
 * Feeds the thumbnail grid, where each item shows two pages from the asset's metadata page list.
 * The thumbnail height comes from the first page's aspect ratio at construction. Each bind maps
 * the item position to a left and a right page index, then fills or clears each side. It tags the
 * side's mask with the page index for the shared click listener and highlights the current page.
 * In double-page mode positions run in order; otherwise indexes are mirrored within each row and
 * the item count is padded to full rows.
 */
package com.ralrelix.assetreader.thumbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.domain.Asset;

final public class ThumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	private final LayoutInflater inflater;
	private int thumbWidth;
	private final boolean rightToLeft;
	private final boolean doublePage;
	private final Asset asset;
	private final int currentPage;
	private final View.OnClickListener clickListener;
	private final int columns;
	private Bitmap coverBitmap;
	private int thumbHeight;

	public ThumbsAdapter(Context context, Asset asset, int defaultWidth, int current, View.OnClickListener listener, boolean isRtl, boolean doublePage, int columns) {
		this.asset = asset;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.thumbWidth = defaultWidth;
		this.currentPage = current;
		this.clickListener = listener;
		this.rightToLeft = isRtl;
		this.doublePage = doublePage;
		this.columns = columns;

		try {
			coverBitmap = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(0));
			double ratio = 1.0 * coverBitmap.getHeight() / coverBitmap.getWidth();
			// Height is half the given width times the height-to-width ratio; for example, width
			// 300 and ratio 1.5 give 150 × 1.5 = 225. If decoding fails, the height stays 0.
			thumbHeight = (int) (defaultWidth / 2 * ratio);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.reader_thumbs_item, parent, false);
		return new ThumbViewHolder(v);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		try {
			ThumbViewHolder vh = (ThumbViewHolder) holder;

			vh.thumbImgWrapper.getLayoutParams().width = thumbWidth;
			vh.thumbImgWrapper.getLayoutParams().height = thumbHeight;
			vh.thumbTextWrapper.getLayoutParams().width = thumbWidth;
			// Label colours are reset on every bind so a recycled holder does not keep a previous
			// highlight.
			vh.leftText.setTextColor(ContextCompat.getColor(context, R.color.white));
			vh.rightText.setTextColor(ContextCompat.getColor(context, R.color.white));

			// In double-page mode, item 0 gets left -1 (blank) and right 0, so the first page
			// stands alone, and item 3 gets pages 5 and 6.
			int leftIndex = 2 * position - 1;
			int rightIndex = 2 * position;

			if (!doublePage) {	//for strip pages

				// Strip mode reverses columns within each row. With 3 columns, position 0 gives
				// left (3-1)*2 = 4 and right 3, and position 2 gives left 0 and right -1.
				int rows = position / columns + 1;
				int columnIndex = (position % columns) + 1;
				leftIndex = (rows * columns - columnIndex) * 2;	//increase two pages every time
				rightIndex = leftIndex - 1;
			}

			if (leftIndex >= 0 && leftIndex < asset.getOpf().pages.size()) {
				vh.leftText.setText(pageLabel(leftIndex));
				vh.leftImage.setImageBitmap(BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(leftIndex)));
				vh.leftMask.setTag(leftIndex);
				vh.leftMask.setOnClickListener(clickListener);
				vh.leftMask.setBackgroundColor(Color.TRANSPARENT);
				// This side lights for the current page. In left-to-right order it also lights
				// when the current page is on the right, so the whole spread shows as selected.
				if (currentPage == leftIndex || (!rightToLeft && currentPage == rightIndex)) {
					vh.leftMask.setBackgroundColor(ContextCompat.getColor(context, R.color.reader_thumb_blue));
					vh.leftText.setTextColor(ContextCompat.getColor(context, R.color.reader_thumb_text_blue));
				}
			} else {
				// Out-of-range sides are cleared fully because a recycled holder may still carry
				// an earlier image, tag and listener.
				vh.leftText.setText("");
				vh.leftImage.setImageBitmap(null);
				vh.leftMask.setTag(null);
				vh.leftMask.setOnClickListener(null);
				vh.leftMask.setBackgroundColor(Color.TRANSPARENT);
			}

			if (rightIndex >= 0 && rightIndex < asset.getOpf().pages.size()) {
				vh.rightText.setText(pageLabel(rightIndex));
				vh.rightImage.setImageBitmap(BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(rightIndex)));
				vh.rightMask.setTag(rightIndex);
				vh.rightMask.setOnClickListener(clickListener);
				vh.rightMask.setBackgroundColor(Color.TRANSPARENT);
				if (currentPage == rightIndex || (!rightToLeft && currentPage == leftIndex)) {
					vh.rightMask.setBackgroundColor(ContextCompat.getColor(context, R.color.reader_thumb_blue));
					vh.rightText.setTextColor(ContextCompat.getColor(context, R.color.reader_thumb_text_blue));
				}
			} else {
				vh.rightText.setText("");
				vh.rightImage.setImageBitmap(null);
				vh.rightMask.setTag(null);
				vh.rightMask.setOnClickListener(null);
				vh.rightMask.setBackgroundColor(Color.TRANSPARENT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String pageLabel(int index) {
		// Without labels, index 0 shows an empty label and other indexes show the number itself.
		// With labels, a missing index throws, and the bind's catch swallows the exception.
		if (asset.getOpf().pageLabels == null || asset.getOpf().pageLabels.isEmpty()) {
			return index == 0 ? "" : String.valueOf(index);
		} else {
			return asset.getOpf().pageLabels.get(index);
		}
	}

	@Override
	public final int getItemCount() {
		// One item covers each two pages plus a leading blank; for example, 5 pages give ceil(6/2)
		// = 3 items. In strip mode the count is rounded up to a multiple of columns, so 3 items
		// with 2 columns become 4.
		int count = (int) Math.ceil(1.0 * (asset.getOpf().pages.size() + 1) / 2);
		if (!doublePage && count%columns!=0) {
			count = count+(columns-count%columns);
		}

		return count;
	}
}
