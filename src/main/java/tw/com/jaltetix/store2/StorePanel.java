/*
 * Drives the library drawer panel inside rootLayout. It loads the libraries for AppConfig.hostName
 * from LibraryDao into a FavoriteAdapter, and a tap on a row makes that library current in the
 * shared StoreState and asks the host activity to reload the store. An edit mode, entered by the
 * edit button or a long press, lets rows be marked and removed together. The add-store row opens a
 * StoreListFragment, and a drawer listener shows a hint and applies StoreState.pendingLibraryId
 * when the drawer closes. The context has to be the HostActivity, since many handlers cast it.
 */
package tw.com.jaltetix.store2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.ralrelix.dao.ItemPairDao;
import com.ralrelix.dao.LibraryDao;
import com.ralrelix.dao.ReadingRecordDao;
import com.ralrelix.dao.TagDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreListFragment;
import tw.com.jaltetix.storeassetract.StoreState;
import tw.com.jaltetix.r00.util.AzureConfig;
import tw.com.jaltetix.r00.util.ImageRecycler;

public final class StorePanel
{
    public StoreDrawerLayout drawerLayout;
    public FavoriteAdapter adapter;
    public ListView favoriteList;
    public RelativeLayout rootLayout;
    public RelativeLayout titleLayout;
    boolean selectionPending = false;
    boolean editing = false;
    Context context;
    private Button editButton;
    ImageButton deleteButton;
    private TextView titleView;
    RelativeLayout addStoreLayout;
    private TextView addStoreText;
    ReadingRecordDao storage;
    private LibraryDao libraryDao;

    /**
     * Keeps the button label, delete button, adapter flag and add-store label in step with edit
     * mode. Leaving edit mode drops all marked rows so they don't carry into the next session.
     */
    void setEditMode(boolean v)
    {
        editButton.setText(context.getString(v ? R.string.common_cancel : R.string.lib_list_edit_library_btn_text));
        deleteButton.setVisibility(v ? View.VISIBLE : View.GONE);
        adapter.editMode = v;
        if(!v)
            adapter.selectedPositions.clear();
        adapter.notifyDataSetChanged();
        addStoreText.setVisibility(v ? View.GONE : View.VISIBLE);
    }

    public StorePanel(Context context, RelativeLayout rootLayout, StoreDrawerLayout drawerLayout)
    {
        this.context = context;
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        // The listener gets events from every drawer of the layout, so the open handler checks
        // that the drawer is this panel's root.
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == StorePanel.this.rootLayout) {
                    // The add-library hint is shown only once
                    SharedPreferences preferences = context.getSharedPreferences(ActionBar$1.split("", 149), 0);
                    if (!preferences.getBoolean(ActionBar$1.split("", 6), false)) {
                        preferences.edit().putBoolean(ActionBar$1.split("", 465), true).apply();
                        // A tap on the hint's target clicks the add-store row after 500 ms,
                        // running the same handler as a real tap.
                        TapTargetView.showFor((Activity) context, HostActivity.buildTapTarget(StorePanel.this.addStoreLayout, context.getString(R.string.hint_add_library_title)), new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView target) {
                                super.onTargetClick(target);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        StorePanel.this.addStoreLayout.performClick();
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A library id left in StoreState.pendingLibraryId is applied only once the drawer
                // has closed.
                if (StoreState.pendingLibraryId != null) {
                    Iterator<BookItem> iterator = StorePanel.this.adapter.items.iterator();

                    BookItem domainItem;
                    // Linear search by bookId that ends with domainItem null when nothing matches,
                    // for example with an empty list or an id no longer listed.
                    do {
                        if (!iterator.hasNext()) {
                            domainItem = null;
                            break;
                        }

                        domainItem = iterator.next();
                    }
                    while (!domainItem.bookId.equals(StoreState.pendingLibraryId));

                    if (domainItem != null) {
                        // The found library becomes current with its selected index and category
                        // reset, then the list is redrawn and the host reloads the store.
                        StoreState.setCurrentLibrary(domainItem);
                        StoreState.selectedIndex = 0;
                        StoreState.selectedCategory = null;
                        StorePanel.this.adapter.notifyDataSetChanged();
                        ((HostActivity) context).reloadStore();
                    }

                    // The id is cleared whether or not it matched, so a later close does not apply
                    // it again.
                    StoreState.pendingLibraryId = null;
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        titleLayout = (RelativeLayout)this.rootLayout.findViewById(R.id.storeTitleRL);
        // setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setElevation(5);
        }
        titleView = (TextView)this.rootLayout.findViewById(R.id.store_title_tv);
        editButton = (Button)this.rootLayout.findViewById(R.id.editLibraryBtn);
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press flips edit mode and clears selectionPending.
                editing = !editing;
                selectionPending = false;
                setEditMode(editing);
            }
        });
        deleteButton = (ImageButton)this.rootLayout.findViewById(R.id.deleteLibraryBtn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean downloadedBook = false;
                BookItem domainItem;
                int i;
                // The scan stops at the first marked library that has a book on the shelf, since
                // one such library is enough to ask first.
                for(i = 0; i < adapter.selectedPositions.size(); ++i) {
                    domainItem = adapter.getItemAt(adapter.selectedPositions.get(i).intValue());
                    if (BookShelf.getInstance().findBook(domainItem.bookId) != null) {
                        downloadedBook = true;
                        break;
                    }
                }

                // Libraries with books on the shelf need a confirmation first
                if (downloadedBook) {
                    // The dialog is built only while the host is not finishing, so no window is
                    // shown for an activity that is going away; in that case nothing is deleted.
                    if (context != null && !((HostActivity) context).isFinishing()) {
                        (new AlertDialog.Builder(context)).setTitle(R.string.common_alert).setMessage(context.getString(R.string.lib_list_help_logout)).setPositiveButton(R.string.lib_list_logout, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteSelectedLibraries();
                            }
                        }).setNegativeButton(R.string.common_cancel, null).show();
                    }
                } else {
                    deleteSelectedLibraries();
                }

                deleteButton.setImageResource(R.drawable.ll_edit_library);
            }
        });
        favoriteList = (ListView)this.rootLayout.findViewById(R.id.store_favorite_view);
        adapter = new FavoriteAdapter(this.context);
        favoriteList.setAdapter(adapter);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Outside edit mode a tap selects the library: a track event is sent, the current
                // library is set with index and category reset, cached items are cleared and the
                // data is reloaded, then the drawer closes.
                if (!editing) {
                    AzureConfig.trackEvent(context, ActionBar$1.split("", 1037), "");
                    StoreState.setCurrentLibrary(adapter.getItemAt(position));
                    StoreState.selectedIndex = 0;
                    StoreState.selectedCategory = null;
                    // pendingLibraryId is cleared here so that the drawer's close handler, which
                    // runs after closeDrawer below, does not switch to another library.
                    StoreState.pendingLibraryId = null;
                    StoreState.cachedItems.clear();
                    StoreState.reloadData();
                    adapter.notifyDataSetChanged();
                    ((HostActivity) context).reloadStore();
                    drawerLayout.closeDrawer(rootLayout);
                } else {
                    // Pinned items (progress 1) cannot be selected for removal
                    if (adapter.getItemAt(position).progress != 1) {
                        if (!adapter.selectedPositions.contains(position)) {
                            adapter.selectedPositions.add(Integer.valueOf(position));
                        } else {
                            // The position's index in the list is looked up and removed by index.
                            // For example, with marks [5, 2], a tap on row 2 gives indexOf 1 and
                            // leaves [5].
                            adapter.selectedPositions.remove(adapter.selectedPositions.indexOf(Integer.valueOf(position)));
                        }
                        // The marks are sorted again after each change, and
                        // deleteSelectedLibraries removes rows in this stored order.
                        Collections.sort(adapter.selectedPositions, adapter.new DescendingIntComparator());
                    }
                    adapter.notifyDataSetChanged();
                    // The delete button shows the delete image only while at least one row is
                    // marked.
                    deleteButton.setImageResource(adapter.selectedPositions.size() != 0 ? R.drawable.ll_edit_delete_library : R.drawable.ll_edit_library);
                }

            }
        });
        favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press always returns true, so the list does not also report a tap; it
                // only enters edit mode when not already editing.
                if (editing) {
                    return true;
                } else {
                    editing = true;
                    setEditMode(editing);
                    return true;
                }
            }
        });
        addStoreLayout = (RelativeLayout)this.rootLayout.findViewById(R.id.addStoreRL);
        addStoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While the library list is updating, a wait dialog is shown instead (if the host
                // is still alive), and nothing else happens.
                if (StoreState.isUpdatingLibraryList()) {
                    if (context == null || ((HostActivity) context).isFinishing()) {
                        return;
                    }

                    (new AlertDialog.Builder(context)).setTitle(R.string.common_wait).setMessage(context.getString(R.string.store_update_library_list)).setPositiveButton(R.string.common_confirm, null).show();
                    return;
                }

                StorePanel storePanel = StorePanel.this;
                storePanel.storage.findRecords(AppConfig.hostName);
                // The store list opens only when storage.findRecords returns at least one record
                // for AppConfig.hostName; otherwise the click does nothing.
                boolean storeSearched = storePanel.storage.findRecords(AppConfig.hostName).size() != 0;
                if (storeSearched) {
                    ((HostActivity) context).prepareStoreList();
                    FragmentTransaction fragmentTransaction = ((HostActivity) context).getFragmentManager().beginTransaction();
                    Fragment previousFragment = ((HostActivity) context).getFragmentManager().findFragmentByTag(ActionBarDrawerToggle$2.startsWith(129, ""));
                    // Any fragment already under the tag looked up here is removed in the same
                    // transaction before the new one is added.
                    if (previousFragment != null) {
                        fragmentTransaction.remove(previousFragment);
                    }

                    // Putting the transaction on the back stack lets a back press undo it.
                    fragmentTransaction.addToBackStack(null);
                    ((HostActivity) context).storeListFragment = StoreListFragment.newInstance();
                    // getDimension returns pixels as a float, which is cut to an int here.
                    int x = (int)((HostActivity) context).getResources().getDimension(R.dimen.store_entrance_list_width);
                    int y = (int)((HostActivity) context).getResources().getDimension(R.dimen.store_entrance_list_height);
                    // Without a configured size the list takes the content view's size
                    if (x == 0) {
                        x = ((HostActivity) context).contentView.getWidth();
                        y = ((HostActivity) context).contentView.getHeight();
                    }

                    StoreListFragment storeListFragment = ((HostActivity) context).storeListFragment;
                    storeListFragment.listWidth = x;
                    storeListFragment.listHeight = y;
                    fragmentTransaction.add(((HostActivity) context).storeListFragment, ActionBarDrawerToggle$2.startsWith(1653, ""));
                    // If the host reports that fragments cannot be committed, the built
                    // transaction is dropped and nothing shows.
                    if (((HostActivity) context).canCommitFragments()) {
                        fragmentTransaction.commit();
                    }
                }

            }
        });
        // The theme's selectableItemBackground gives the row touch feedback; the TypedArray is
        // recycled once the resource id has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int resourceId = typedArray.getResourceId(0, 0);
        addStoreLayout.setBackgroundResource(resourceId);
        typedArray.recycle();
        addStoreText = (TextView)this.rootLayout.findViewById(R.id.addStoreTV);
        addStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the label go through the row's own click handler.
                addStoreLayout.performClick();
            }
        });
        // libraryDao must be assigned before loadLibraries runs below, since that method queries
        // it.
        storage = new ReadingRecordDao();
        libraryDao = new LibraryDao();
        new TagDao();
        new ItemPairDao();
        List<BookItem> domainItems = loadLibraries();
        adapter.setItems(domainItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads from the DAO and replaces the adapter's items, then redraws the list.
     */
    public final void refreshList() {
        List<BookItem> domainItems = loadLibraries();
        adapter.setItems(domainItems);
        adapter.notifyDataSetChanged();
    }

    private List<BookItem> loadLibraries() {
        List<BookItem> domainItems = new ArrayList<>();
        // Main libraries come first, then additional ones; an item returned by both queries
        // appears twice.
        List<BookItem> libraries = this.libraryDao.findLibraries(AppConfig.hostName);
        List<BookItem> additionalLibraries = this.libraryDao.findAdditionalLibraries(AppConfig.hostName);
        domainItems.addAll(libraries);
        domainItems.addAll(additionalLibraries);
        return domainItems;
    }

    public final void onClickStoreListBtn(View view) {
        // Opens the drawer only when it is closed.
        if(!drawerLayout.isDrawerOpen(rootLayout))
            drawerLayout.openDrawer(rootLayout);
    }

    public final BookItem getCurrentItem()
    {
        // Returns the adapter's item whose bookId matches the current library, or the StoreState
        // object itself when nothing matches. With a null or empty list nothing is dereferenced,
        // so even a null current library is returned as is; with a non-empty list it must not be
        // null.
        BookItem domainItem = StoreState.getCurrentLibrary();
        List<BookItem> bookList = adapter.items;
        int size = bookList != null ? bookList.size() : 0;
        BookItem book;
        for(int i = 0; i < size; i++)
            if((book = bookList.get(i)).bookId.equals(domainItem.bookId))
                return book;
        return domainItem;
    }

    public final BookItem findByCode(String code)
    {
        // Returns the first item whose bookId equals code, or null; adapter.items must not be
        // null.
        for(BookItem book : adapter.items) {
            if (book.bookId.equals(code)) {
                return book;
            }
        }
        return null;
    }

    public final BookItem getItemAt(int index)
    {
        return adapter.getItemAt(index);
    }

    public final int indexOfHost(String host) {
        List<BookItem> bookList = adapter.items;
        int index = -1;

        for(int i = 0; i < bookList.size(); ++i) {
            BookItem domainItem = bookList.get(i);
            // Each url is parsed and its host compared exactly; the first match's index is
            // returned, or -1 if there is none. Every url must parse to a host, since that host is
            // dereferenced.
            if (Uri.parse(domainItem.url).getHost().equals(host)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public final void releaseItemImages()
    {
        // Only rows currently attached as children of the list are visited.
        for(int i = 0, size = favoriteList.getChildCount(); i < size; i++)
        {
            View view = favoriteList.getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.focusIcon);
            if (imageView != null)
            {
                // Clearing the drawable's callback detaches it from the view before the image is
                // emptied.
                if (imageView.getDrawable() != null)
                    imageView.getDrawable().setCallback(null);
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
            ImageRecycler.recycle((ImageView) view.findViewById(R.id.selectIcon));
        }
    }

    private void deleteSelectedLibraries()
    {
        // Rows are removed by index in the stored order, which works when positions run from high
        // to low. With items [A, B, C, D] and marks 3 then 1, D goes first and then B, leaving [A,
        // C]. The other way round, index 3 would be past the end.
        for (int i = 0; i < adapter.selectedPositions.size(); ++i) {
            int position = adapter.selectedPositions.get(i).intValue();
            BookItem domainItem = adapter.getItemAt(position);
            // StoreState.currentLibrary must be non-null here; a match sets adapter.selectAll for
            // the step after the loop.
            if (domainItem.bookId.equals(StoreState.currentLibrary.bookId)) {
                adapter.selectAll = true;
            }

            domainItem.downloaded = false;
            // The library's added flag is saved as false through the adapter's dao, and any of its
            // books on the shelf is removed.
            adapter.dataDao.setAdded(domainItem.bookId, domainItem.downloaded);
            adapter.items.remove(position);
            if (BookShelf.getInstance().findBook(domainItem.bookId) != null) {
                BookShelf shelf = BookShelf.getInstance();
                shelf.removeBook(BookShelf.getInstance().findBook(domainItem.bookId));
            }
        }
        adapter.selectedPositions.clear();
        adapter.notifyDataSetChanged();
        boolean selectAll = adapter.selectAll;
        // Edit mode ends before the click below, so onItemClick takes its selection path.
        editing = false;
        setEditMode(editing);
        // The current library was removed, so switch to the first one
        if (selectAll && adapter.getCount() > 0) {
            // performItemClick runs the list's item click listener for row 0, with a freshly built
            // row view.
            favoriteList.performItemClick(adapter.getView(0, null, null), 0, adapter.getItemId(0));
        }
    }
}
