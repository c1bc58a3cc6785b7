/*
 * Drives a side-drawer menu with three tabs: contents, notes and bookmarks. All three share one
 * ListView, and choosing a tab swaps both the adapter and the item-click listener, then records
 * the tab's view id in currentTab. Tabs are highlighted by looking up child views through two tag
 * strings read from resources. Clicks on contents rows go to pageSelectListener, which the caller
 * must set before a row is tapped. Clicks on note and bookmark rows go through the package's
 * listeners, which use readerActivity, drawer and menuView. The constructor opens on the contents
 * tab.
 */
package com.ralrelix.assetreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.TocEntry;

import java.util.List;

/**
 * ReaderMenu書籍目錄.
 * 
 */
public final class ReaderMenu {

	/** 此頁呈現於UI的layout **/
	final LinearLayout menuView;
	/** 當前頁responds to select  **/
	public PageSelectListener pageSelectListener;
	/** 所屬的Activity  **/
	AssetListActivity readerActivity;
	/** 側邊欄 **/
	final DrawerLayout drawer;
	/**  資料集 * */
	final List<TocEntry> items;
	/**閱讀的asset**/
	final Asset asset;
	/**當前分頁**/
	public int currentTab;
	/**  列表  * */
	final ListView listView;
	/**
	 * Replaced by a new instance each time the notes tab is chosen; NoteItemClickListener reads it
	 * to map a row to a page.
	 */
	public NoteAdapter noteAdapter;
	/**TAB列**/
	final LinearLayout tabBar;
	/**TAB底色**/
	final String lineTag;
	/**TAB圖示**/
	final String iconTag;
	
	/** 上下文 */
	final Context context;
	/** 書籤列表 **/
	public BookmarkAdapter bookmarkAdapter;
	
	/**
	 * Instantiates a new Reader menu.
	 * 構造方法
	 * @param _readerActivity the AssetListActivity hosting the menu
	 * @param _menuView menu view
	 * @param _drawer drawer layout of menu
	 * @param _asset the asset
	 * @param toc table of contents
	 */
	public ReaderMenu(final Context _readerActivity, final LinearLayout _menuView,
						final DrawerLayout _drawer, final Asset _asset, final List<TocEntry> toc) {
		// The context must be an AssetListActivity, or this cast throws ClassCastException.
		this.readerActivity = (AssetListActivity)_readerActivity;
		this.context = _readerActivity;
		this.menuView = _menuView;
		this.drawer = _drawer;
		this.items = toc;
		this.asset = _asset;
		lineTag = _readerActivity.getString(R.string.reader_menu_tab_line);
		iconTag = _readerActivity.getString(R.string.reader_menu_tab_icon);

		TextView title = (TextView)_menuView.findViewById(R.id.reader_menu_title);
		// The title comes from the OPF properties map under a fixed key.
		title.setText(asset.getOpf().properties.get(ActionBar$1.split(")7+,$", 93)));
		listView = (ListView)_menuView.findViewById(R.id.reader_menu_list_view);
		tabBar = (LinearLayout)_menuView.findViewById(R.id.reader_menu_tabs);
		RelativeLayout tocTab = (RelativeLayout)_menuView.findViewById(R.id.reader_menu_toc_tab);
		RelativeLayout noteTab = (RelativeLayout)_menuView.findViewById(R.id.reader_menu_note_tab);
		RelativeLayout bookmarkTab = (RelativeLayout)_menuView.findViewById(R.id.reader_menu_bookmark_tab);

		tocTab.setOnClickListener(tabClickListener);
		noteTab.setOnClickListener(tabClickListener);
		bookmarkTab.setOnClickListener(tabClickListener);

		// Runs tabClickListener, which highlights the contents tab, fills the list with contents
		// and sets currentTab.
		tocTab.performClick();
		showTableOfContents();
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener is already
	 * non-null when the constructor registers it on the three tabs.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view){
			// Each child of tabBar must contain views tagged with lineTag and iconTag. Otherwise
			// findViewWithTag returns null and these calls throw.
			for(int i = 0; i < tabBar.getChildCount(); i++){
				View v = tabBar.getChildAt(i);
				v.findViewWithTag(lineTag).setVisibility(View.INVISIBLE);
				v.findViewWithTag(iconTag).setSelected(false);
			}
			View line = view.findViewWithTag(lineTag);
			View icon = view.findViewWithTag(iconTag);
			line.setVisibility(View.VISIBLE);
			icon.setSelected(true);
			//selected
			if(view.getId()==R.id.reader_menu_toc_tab)
			{
				//for TOC
				showTableOfContents();
				currentTab = R.id.reader_menu_toc_tab;
			}
			else if(view.getId()==R.id.reader_menu_note_tab)
			{
				//for Note
				noteAdapter = new NoteAdapter(context, asset);
				listView.setAdapter(noteAdapter);
				// The listener is swapped together with the adapter, so a click position is read
				// against the same list the user sees.
				listView.setOnItemClickListener(new NoteItemClickListener(ReaderMenu.this));
				currentTab = R.id.reader_menu_note_tab;
			}
			else if(view.getId()==R.id.reader_menu_bookmark_tab)
			{
				//for Bookmark
				bookmarkAdapter = new BookmarkAdapter(context, asset);
				listView.setAdapter(bookmarkAdapter);
				listView.setOnItemClickListener(new BookmarkItemClickListener(ReaderMenu.this));
				
				currentTab = R.id.reader_menu_bookmark_tab;
			}
		}
	};
	
	/**
	 * Set the tab TOC style and refresh TOC contents
	 */
	public void showTableOfContents()
	{
		final TocAdapter cAdapter = new TocAdapter(context, items, asset);
		listView.setAdapter(cAdapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
                                    final View v, final int position, final long id) {

				TocEntry item = items.get(position);
                // Contents entries whose href matches no spine page give index 0, the first page.
                int pageNo = cAdapter.getSpineIndex(item.href);
				pageSelectListener.onPageSelected(pageNo);
                drawer.closeDrawer(menuView);
			}
		});
	}
	
}

/*
vim:ts=4:sw=4:et
*/
