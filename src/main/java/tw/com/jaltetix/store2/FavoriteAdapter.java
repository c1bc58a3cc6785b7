/*
 * List adapter for BookItem rows that shows each item's publisher field as its title and marks
 * items that also appear in the BookShelf singleton. setItems replaces the backing list and
 * reorders it into groups: progress-1 items first, then shelf items, then the rest. Shelf items
 * and the rest are each split by matching their first character against a computed pattern and
 * sorted with EnglishComparator or TraditionalChineseComparator. editMode and selectedPositions
 * drive a selection icon per row; outside edit mode the row matching StoreState's selected id or
 * current library is highlighted.
 */
package tw.com.jaltetix.store2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.LibraryDao;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tw.com.jaltetix.storeassetract.EnglishComparator;
import tw.com.jaltetix.storeassetract.R;
import tw.com.jaltetix.storeassetract.StoreState;
import tw.com.jaltetix.storeassetract.TraditionalChineseComparator;

public final class FavoriteAdapter extends BaseAdapter {
    /**
     * Read in getView: when true, rows show selection icons in place of the focus marker.
     */
    boolean editMode;
    boolean selectAll;
    LibraryDao dataDao;
    /**
     * Holds list positions, not items, so its entries refer to whatever sits at those indexes
     * after setItems reorders or replaces the list.
     */
    List<Integer> selectedPositions;
    List<BookItem> items;

    private final LayoutInflater inflater;
    private WeakReference<Context> contextRef;

    public FavoriteAdapter(Context context) {
        items = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        editMode = false;
        selectAll = false;

        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
        dataDao = new LibraryDao();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null; use getItemAt for the BookItem at a position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.store_favorite_item, null);

            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
            holder.focusIcon = (ImageView) convertView.findViewById(R.id.focusIcon);
            holder.titleView = (TextView) convertView.findViewById(R.id.store_favorite_item_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Chosen by whether the item is on the shelf; although named leftIcon, it goes in the
        // right slot.
        Drawable leftIcon = contextRef.get().getResources().getDrawable(
                isFavorite(getItemAt(position)) ? R.drawable.ll_login_on : R.drawable.ll_login_off);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, leftIcon, null);

        if (editMode) {
            holder.focusIcon.setVisibility(View.INVISIBLE);
            // Progress-1 items get no selection icon in edit mode. The others show on or off
            // depending on whether their position is in selectedPositions, and lose the shelf
            // icon.
            if (getItemAt(position).progress == 1) {
                holder.selectIcon.setVisibility(View.GONE);
            } else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setImageResource(selectedPositions.contains(position) ? R.drawable.ll_edit_multipleselection_on : R.drawable.ll_edit_multipleselection);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            // Without a current library, focus icon and background are left as they were.
            if (StoreState.getCurrentLibrary() != null) {
                holder.focusIcon.setVisibility(isCurrentItem(position) ? View.VISIBLE : View.INVISIBLE);
                holder.itemLayout.setBackgroundResource(isCurrentItem(position) ? R.drawable.ll_pad_selectedlibrary_bg : R.color.white);
            }
        }

        // getItemAt is null only for an empty list or a negative position.
        if (getItemAt(position) != null) {
            holder.titleView.setText(items.get(position).publisher);
        }

        return convertView;
    }

    /**
     * StoreState.selectedId takes precedence over the current library's bookId; the fallback
     * relies on getCurrentLibrary() being non-null, which getView checks before calling.
     */
    private boolean isCurrentItem(int position) {
        if (StoreState.selectedId != null) {
            return getItemAt(position).bookId.equals(StoreState.selectedId);
        }
        return getItemAt(position).bookId.equals(StoreState.getCurrentLibrary().bookId);
    }

    public final void setItems(List<BookItem> items) {
        // A null argument becomes an empty list; otherwise the caller's own list is kept and
        // reordered in place, so the caller sees the new order and the list must be mutable.
        this.items = items == null ? new ArrayList<BookItem>() : items;
        sortItems();
    }

    private void sortItems() {
        List<BookItem> pinned = new ArrayList<>();
        List<BookItem> favoriteHalf = new ArrayList<>();
        List<BookItem> favoriteFull = new ArrayList<>();
        List<BookItem> halfwidth = new ArrayList<>();
        List<BookItem> fullwidth = new ArrayList<>();

        int size = items.size();

        for (int i = 0; i < size; i++) {
            BookItem item = items.get(i);
            // Only the first character of publisher decides the sub-group; a null or empty
            // publisher gives "", which is tested against the pattern like any other prefix.
            String prefix = item.publisher != null && !item.publisher.isEmpty() ? item.publisher.substring(0, 1) : "";

            // Progress 1 is checked before shelf membership, so such items go to the pinned group
            // even when shelved, and keep their incoming order because that group is not sorted.
            if (item.progress == 1) {
                pinned.add(item);
            } else if (isFavorite(item)) {
                if (prefix.matches(ActionBarDrawerToggle$2.startsWith(1197, ""))) {
                    favoriteHalf.add(item);
                } else {
                    favoriteFull.add(item);
                }
            } else {
                if (prefix.matches(ActionBarDrawerToggle$2.startsWith(693, ""))) {
                    halfwidth.add(item);
                } else {
                    fullwidth.add(item);
                }
            }
        }

        Collections.sort(favoriteHalf, new EnglishComparator());
        Collections.sort(favoriteFull, new TraditionalChineseComparator());
        Collections.sort(halfwidth, new EnglishComparator());
        Collections.sort(fullwidth, new TraditionalChineseComparator());

        // Group order in the final list: pinned, shelf pattern matches, other shelf items,
        // non-shelf pattern matches, other non-shelf items.
        items.clear();
        items.addAll(pinned);
        items.addAll(favoriteHalf);
        items.addAll(favoriteFull);
        items.addAll(halfwidth);
        items.addAll(fullwidth);
    }

    public final BookItem getItemAt(int position) {
        // A position past the end still throws from items.get.
        return items != null && items.size() > 0 && position >= 0 ? items.get(position) : null;
    }

    private static boolean isFavorite(BookItem item) {
        // Linear scan of the shelf by bookId, run once per item while sorting and once per row
        // drawn.
        List<BookItem> list = BookShelf.getInstance().getBooks();

        int size = list.size();

        for (int i = 0; i < size; i++) {
            if (list.get(i).bookId.equals(item.bookId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Child views cached as the row's tag so recycled rows skip findViewById.
     */
    final class ViewHolder {
        ImageView focusIcon;
        ImageView selectIcon;
        RelativeLayout itemLayout;
        TextView titleView;
    }

    /**
     * Sorts Integer values from largest to smallest, e.g. [2, 5, 3] becomes [5, 3, 2].
     */
    final class DescendingIntComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            return ((Integer) o1).intValue() >= ((Integer) o2).intValue() ? -1 : 1;
        }
    }
}
