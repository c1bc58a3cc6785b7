package com.ralrelix.assetreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.dao.BookmarkDao;
import com.ralrelix.domain.Asset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BookmarkAdapter书签的adapter.
 */
public final class BookmarkAdapter extends BaseAdapter {

    /** 载入inflater **/
    private final LayoutInflater inflater;
    /**阅读的asset **/
    private final Asset asset;
    /**上下文**/
    private final Context context;
    /**
     * Zero-based page indexes of the active bookmarks, sorted ascending. Null counts as an empty
     * list in getCount and getPage.
     */
    private List<Integer> pages;

    /**
     * Instantiates a new Bookmark adapter list view adapter.
     * 构造方法
     * @param _context the context
     * @param _asset   the content
     */
    public BookmarkAdapter(final Context _context, final Asset _asset) {
		this.inflater = LayoutInflater.from(_context);
		this.asset = _asset;
		this.context = _context;
        // Loaded in the constructor so the rows exist before the adapter is attached. It also
        // calls notifyDataSetChanged.
        loadBookmarks();
		
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getCount() {
		return pages != null ? pages.size() : 0;
	}

	/**
	 * Get the page num
	 * @return page number
	 */
	public Integer getPage(int index){
		// Returns the zero-based page index shown at that list position. Rows display it as page +
		// 1.
		return pages != null ? pages.get(index) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getItem(final int position) {
		return getPage(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		BookmarkViewHolder bookmarkViewHolder = null;
		View bookmarkView = convertView;
		if (bookmarkView == null) {
			bookmarkView = this.inflater.inflate(R.layout.reader_menu_note_item,
					null);

			bookmarkViewHolder = new BookmarkViewHolder();
			bookmarkViewHolder.text = (TextView) bookmarkView
					.findViewById(R.id.note_item_text);
			bookmarkViewHolder.numText = (TextView) bookmarkView
					.findViewById(R.id.note_item_num_text);
			bookmarkViewHolder.image = (ImageView) bookmarkView
					.findViewById(R.id.note_item_img);
			bookmarkViewHolder.icon = (ImageView) bookmarkView.findViewById(R.id.note_item_img_icon);
			bookmarkView.setTag(bookmarkViewHolder);
		} else {
			bookmarkViewHolder = (BookmarkViewHolder) bookmarkView.getTag();
		}

		Integer page = pages.get(position);
		// Page 0 is shown as "1".
		bookmarkViewHolder.numText.setText(String.valueOf(page + 1));
		bookmarkViewHolder.numText.setContentDescription(context.getString(R.string.reader_toc_page_desc)+String.valueOf(page + 1)+context.getString(R.string.reader_toc_page_unit_desc));
		// If decoding fails, even with an Error such as out-of-memory, it is only logged. The
		// row's previous bitmap is cleared first, so a recycled row then shows no thumbnail.
		bookmarkViewHolder.image.setImageBitmap(null);
		try {
			Bitmap bitmap = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl,
					asset.getOpf().pages.get(page));
			bookmarkViewHolder.image.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
		bookmarkViewHolder.icon.setImageResource(R.drawable.reader_menu_bookmark_pink_icon);
		return bookmarkView;
	}

	/**
	 * Update the adapter contents
	 */
	public void loadBookmarks() {
		// A bookmark id's position in the OPF tag list is its page index. Sorting orders rows by
		// page, and two bookmarks on one page give two rows.
		List<String> syncIds = new BookmarkDao().findActiveIds(asset.getSerialId());
		pages = new ArrayList<Integer>();
		for(String id : syncIds){
			pages.add(asset.getOpf().tags.indexOf(id));
		}
		Collections.sort(pages);
		notifyDataSetChanged();
	}

	/**
	 * The class Bookmark view holder.
	 */
	final class BookmarkViewHolder {


        /**  標註文字  * */
		TextView text;
        /**  頁碼  * */
		TextView numText;
        /**  圖像（反白）  * */
		ImageView image;
        /**  圖示  * */
		ImageView icon;
	}

}

/*
vim:ts=4:sw=4:et
*/
