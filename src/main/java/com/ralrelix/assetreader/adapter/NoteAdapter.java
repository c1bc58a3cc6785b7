/*
 * Lists the pages of the asset that carry notes or active sync records, one row per distinct page
 * in ascending order. loadNotes builds the page list by looking up each id's position in the OPF
 * tags list, and getView reads that list to draw each row. A row shows the one-based page number,
 * a thumbnail of the page and a fixed pen icon. The constructor calls loadNotes, so the list is
 * filled before the adapter is attached to any view.
 */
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
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.dao.sync.SyncRecordDao;
import com.ralrelix.domain.Asset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NoteAdapter註記列表的adapter.
 */
public final class NoteAdapter extends BaseAdapter {

    /** 载入inflater **/
    private final LayoutInflater inflater;
    /**閱讀的asset **/
    private final Asset asset;
    /**上下文**/
    private final Context context;
    /**排序後的註記頁碼**/
    private List<Integer> pages;

	/**
	 * Instantiates a new Note adapter list view adapter.
	 * 構造方法
	 * @param contxt the contxt
	 * @param asset    the content
	 */
	public NoteAdapter(final Context contxt, final Asset asset) {
		this.inflater = LayoutInflater.from(contxt);
		this.asset = asset;
		this.context = contxt;
        // Filling the list here is what lets getCount and getView work from the first layout pass.
        loadNotes();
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		NoteViewHolder noteViewHolder = null;
		View noteView = convertView;
		if (noteView == null) {
			noteView = this.inflater.inflate(R.layout.reader_menu_note_item,
					null);

			noteViewHolder = new NoteViewHolder();
			noteViewHolder.text = (TextView) noteView
					.findViewById(R.id.note_item_text);
			noteViewHolder.numText = (TextView) noteView
					.findViewById(R.id.note_item_num_text);
			noteViewHolder.image = (ImageView) noteView
					.findViewById(R.id.note_item_img);
			noteViewHolder.icon = (ImageView) noteView.findViewById(R.id.note_item_img_icon);
			noteView.setTag(noteViewHolder);
		} else {
			noteViewHolder = (NoteViewHolder) noteView.getTag();
		}

		Integer page = pages.get(position);
		// Pages are zero-based indexes into the OPF lists, so page 0 is shown as "1".
		noteViewHolder.numText.setText(String.valueOf(page + 1));
		noteViewHolder.numText.setContentDescription(context.getString(R.string.reader_toc_page_desc)+String.valueOf(page + 1)+context.getString(R.string.reader_toc_page_unit_desc));
		// Decoding failures and Errors are logged. A recycled row is cleared first, so it shows no image.
		noteViewHolder.image.setImageBitmap(null);
		try {
			Bitmap bitmap = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl,
					asset.getOpf().pages.get(page));
			noteViewHolder.image.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
		noteViewHolder.icon.setImageResource(R.drawable.reader_menu_edit_greenpen_icon);
		return noteView;
	}

	/**
	 * Update the adapter contents
	 */
	public void loadNotes() {
		// Both id lists are keyed by the asset's serial id; each id is later turned into a page
		// through its position in the OPF tags list.
		List<String> noteIds = new AnnotationDao().listIds(asset.getSerialId());
		List<String> syncIds = new SyncRecordDao().listActiveIds(asset.getSerialId());
		pages = new ArrayList<Integer>();
		// Several notes on one page give only one row, because a page is added only if it is not
		// already in the list.
		for(String id : noteIds){
			int page = asset.getOpf().tags.indexOf(id);
			if(!pages.contains(page))
				pages.add(page);
		}
		// Sync pages are inserted before the first larger entry, or appended if there is none. For
		// example, with [2, 7], page 5 goes in at index 1, giving [2, 5, 7]. Page 9 runs the loop
		// to the end (i == 2 == size) and is appended.
		for(String id : syncIds){
			int page = asset.getOpf().tags.indexOf(id);
			if(!pages.contains(page)) {
				int i = 0;
				for(; i < pages.size(); i++){
					if(pages.get(i) > page) {
						pages.add(i, page);
						break;
					}
				}
				if(i == pages.size())
					pages.add(page);
			}
		}
		// The note pages from the first loop were added in the order the DAO returned them, so
		// this sort is what makes the whole list ascending.
		Collections.sort(pages);
		notifyDataSetChanged();

	}

	/**
	 * The class Note view holder.
	 */
	final class NoteViewHolder {

        /**  註記文字  * */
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
