/*
 * Supplies the rows of the contents list. Each row shows a TocEntry's id text with a marker
 * pattern removed, indented by how often that pattern occurred, plus a number column. The number
 * is a chapter label when the OPF has chapters, and the spine index otherwise. getSpineIndex maps
 * an entry's href to its position in the OPF pages list. ReaderMenu also calls it to turn a
 * clicked entry into a page.
 */
package com.ralrelix.assetreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.TocEntry;

import java.util.List;

/**
 * 此類別為主要供用來整合介面上主目錄 的物件而建構，如書籍目錄的ListView呈現頁面項目。
 * 
 */
public final class TocAdapter extends BaseAdapter {

	private final String tag = ActionBarDrawerToggle$2.startsWith(3721, "5t5");
	/** 用來使library專案中之layout所建立之view物件獲得Inflate服務。 */
	private final LayoutInflater inflater;

	/**  資料集 * */
	private final List<TocEntry> items;
	
	private final Asset asset;
	/**  上下文  * */
	private final Context context;

	/**
	 * Instantiates a new TOC adapter (建構子).
	 * 
	 * @param contxt the contxt
	 * @param items    the item list
	 * @param asset    the content
	 */
	public TocAdapter(final Context contxt, final List<TocEntry> items, final Asset asset) {
		this.inflater = LayoutInflater.from(contxt);
		this.items = items;
		this.asset=asset;
		this.context = contxt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getItem(final int position) {
		// Returns null for every position; callers read items directly instead.
		return null;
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

		TocViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.reader_menu_toc_item, null);

			holder = new TocViewHolder();
			holder.text = (TextView) view.findViewById(R.id.toc_item_text);
			holder.numText = (TextView) view.findViewById(R.id.toc_item_num_text);
			holder.image = (ImageView) view.findViewById(R.id.toc_item_img);
			view.setTag(holder);
		} else {
			holder = (TocViewHolder) view.getTag();
		}
		
		String text=items.get(position).id;
		// Every match of this pattern is counted as three characters. Removing two matches
		// shortens the text by 6, so count is 2 and the row is indented 40 pixels.
		String pattern=ActionBar$1.split("9x9", 645);
		String zero="";
		//依符合次數計算縮排層級
		int count=(text.length()-text.replaceAll(pattern, zero).length())/3;

		// A second pattern is stripped only from the text that is shown; the indent count above is
		// already fixed.
		text=text.replaceAll(ActionBar$1.split("?z;", 3), "");
		holder.text.setText(text);
		holder.text.setPadding(count*20, 0, 0, 0);
		
		String numStr = "";
		
		int pos = getSpineIndex(items.get(position).href);
		// With no chapter labels, the zero-based spine index is shown. Otherwise chapters must
		// have an entry at pos, which is 0 for an unmatched href.
		if(asset.getOpf().chapters.isEmpty()) {
            numStr = String.valueOf(pos);
        }
        else {
            numStr = asset.getOpf().chapters.get(pos);
        }
		holder.numText.setText(numStr);
		holder.numText.setContentDescription(context.getString(R.string.reader_toc_page_desc)+numStr+context.getString(R.string.reader_toc_page_unit_desc));
		return view;
	}

	public int getSpineIndex( String href) {
		// Only the file name after the last slash is kept. For example, "Text/ch2.xhtml" becomes
		// "ch2.xhtml".
		if (href.contains("/")) {
			href = href.substring(href.lastIndexOf("/") + 1, href.length());
		}
		List<String> spineHrefs = asset.getOpf().pages;
		// Reads pages.get(0), so the pages list must not be empty. The first page's directory is
		// put in front of the file name. If the first page is "OEBPS/Text/p1.xhtml", "ch2.xhtml"
		// becomes "OEBPS/Text/ch2.xhtml", which assumes every page sits in that same directory.
		if (spineHrefs.get(0).contains("/")) {
            href = spineHrefs.get(0).substring(0, spineHrefs.get(0).lastIndexOf("/") + 1) + href;
        }
		if (spineHrefs.indexOf(href) >= 0) {
            return spineHrefs.indexOf(href);
        }
		// An href that still matches no page, for example one that carries a fragment after the
		// file name, falls back to the first page.
		return 0;
	}

	/**
	 * The class TocViewHolder.
	 */
	final class TocViewHolder {


        /**  主目錄項目名稱之呈現  * */
		TextView text;
        /**  主目錄項目之頁碼呈現  * */
		TextView numText;
        /**  主目錄項目前方圖像標示  * */
		ImageView image;
	}
}

/*
vim:ts=4:sw=4:et
*/
