/*
 * Feeds a RecyclerView with a four-section checklist. The first section holds tag rows built from
 * the annotation records of one shelf book, followed by format, type and download names from
 * string array resources. loadData fetches the records and rebuilds sectionSizes, and the running
 * totals from sumSectionsUpTo map each flat position to a section. Tag rows use their own layout
 * and view type 0, and show a check mark when their id is in the in-memory tags list. Other rows
 * read their checked state from preferences keyed by label, in the file getPrefsName selects.
 * Every row carries its position as a tag for the shared click listener.
 */
package com.ralrelix.assetbox.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;
import com.ralrelix.dao.SyncItemDao;
import com.ralrelix.dao.SyncRecordDao2;
import com.ralrelix.domain.Annotation;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.SyncEntry;

import java.util.ArrayList;
import java.util.List;

public final class FilterTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String[] defaultTags;
    private final View.OnClickListener clickListener;
    private int itemCount;
    private List<Integer> sectionSizes = new ArrayList();
    /**
     * Source of the tag section; it stays empty until loadData finds the matching book.
     */
    public List<Annotation> files = new ArrayList();
    /**
     * Ids of the tags shown as checked; tag rows read this list rather than preferences.
     */
    public List<String> tags = new ArrayList();
    public final String[] formatNames;
    public final String[] typeNames;
    public final String[] downloadNames;

    public FilterTagAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        this.formatNames = context.getResources().getStringArray(R.array.filter_format);
        this.typeNames = context.getResources().getStringArray(R.array.filter_type);
        this.downloadNames = context.getResources().getStringArray(R.array.filter_download);
        // When a sync entry has no mimeType, the default tag names are indexed by tag id minus
        // one.
        this.defaultTags = context.getResources().getStringArray(R.array.asset_box_default_tag);
        // Must come after the arrays are loaded, since loadData reads their lengths.
        loadData();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // View type 0 marks tag rows and gets the tag layout; any other type gets the plain filter
        // item layout.
        if (i == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.asset_box_filter_tag_item, viewGroup, false);
            return new TagViewHolder(view);
        }
        view = LayoutInflater.from(this.context).inflate(R.layout.asset_box_filter_item, viewGroup, false);
        return new FilterItemViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Positions before the end of the tag section are tag rows; with no tag records, every row
        // is type 1.
        return i < getSectionSize(0) ? 0 : 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String str = null;
        if (i < sumSectionsUpTo(0, 0)) {
            Annotation annotation = this.files.get(i);
            // A new DAO and a lookup run on every bind of a tag row. findOne must return an entry
            // here, because its mimeType is read directly.
            SyncItemDao syncItemDao = new SyncItemDao();
            SyncEntry syncEntry = syncItemDao.findOne(annotation.color, annotation.noteText, annotation.createdBy);
            // createdBy serves as the tag id: it selects the default name, completes the icon
            // resource name passed to getIdentifier, and is matched against tags.
            String tagId = annotation.createdBy;
            // An empty or missing mimeType falls back to the default name. In that case createdBy
            // must parse as an integer from 1 to defaultTags.length; for example, "2" shows
            // defaultTags[1].
            if (syncEntry.mimeType == null || syncEntry.mimeType.length() <= 0) {
                ((TagViewHolder) holder).nameText.setText(this.defaultTags[Integer.parseInt(tagId) - 1]);
            } else {
                ((TagViewHolder) holder).nameText.setText(syncEntry.mimeType);
            }
            ((TagViewHolder) holder).tagIcon.setImageResource(this.context.getResources().getIdentifier(ActionBarDrawerToggle$2.startsWith(23, "") +
             tagId, ActionBarDrawerToggle$2.startsWith(-62, ""), this.context.getPackageName()));
            // 0 is View.VISIBLE and 4 is View.INVISIBLE.
            int visibility = this.tags.contains(tagId) ? 0 : 4;
            ((TagViewHolder) holder).checkMark.setVisibility(visibility);
        } else {
            // Non-tag positions are offset by the tag count. With 2 tags and 3 formats, position 3
            // fails 3 < 2, passes 3 < 5, and shows formatNames[1].
            if (i < sumSectionsUpTo(0, 1)) {
                str = this.formatNames[i - sumSectionsUpTo(0, 0)];
            } else if (i < sumSectionsUpTo(0, 2)) {
                str = this.typeNames[i - sumSectionsUpTo(0, 1)];
            } else if (i < sumSectionsUpTo(0, 3)) {
                str = this.downloadNames[i - sumSectionsUpTo(0, 2)];
            }
            FilterItemViewHolder filterItemViewHolder = (FilterItemViewHolder) holder;
            filterItemViewHolder.nameText.setText(str);
            SharedPreferences sharedPreferences = this.context.getSharedPreferences(getPrefsName(i), 0);
            // The label is the preference key; a null preferences object shows the row as checked.
            boolean checked = sharedPreferences != null ? sharedPreferences.getBoolean(str, false) : true;
            filterItemViewHolder.checkMark.setVisibility(checked ? 0 : 4);
        }
        // The position tag tells the shared click listener which row was tapped.
        holder.itemView.setTag(Integer.valueOf(i));
        holder.itemView.setOnClickListener(this.clickListener);
    }

    // Name of the preferences file that holds the checked state of the item's section; tags have none.
    public final String getPrefsName(int i) {
        String prefsName;
        if (i < sumSectionsUpTo(0, 0)) {
            // Tag rows have no preferences file, because their state lives in tags.
            prefsName = null;
        } else if (i < sumSectionsUpTo(0, 1)) {
            String str = "";
            prefsName = ActionBarDrawerToggle$2.startsWith(5, str);
        } else if (i < sumSectionsUpTo(0, 2)) {
            String str = "";
            prefsName = ActionBarDrawerToggle$2.startsWith(4, str);
        } else {
            prefsName = i < sumSectionsUpTo(0, 3) ? ActionBarDrawerToggle$2.startsWith(14,
             "") : null;
        }
        return prefsName;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.itemCount;
    }

    public final int getSectionSize(int i) {
        // Section 0 is the tag section, so getItemViewType uses its size as the tag boundary.
        return this.sectionSizes.get(i).intValue();
    }

    // Sums the section sizes from the first section up to and including lastSection.
    public final int sumSectionsUpTo(int i, int lastSection) {
        int total = 0;
        for (int index = 0; index < this.sectionSizes.size(); index++) {
            total += this.sectionSizes.get(index).intValue();
            if (lastSection == index) {
                break;
            }
        }
        return total;
    }

    public final void loadData() {
        BookShelf bookShelf = BookShelf.getInstance();
        List<BookItem> books = bookShelf.getBooks();
        if (books.size() > 0) {
            for (BookItem bookItem : books) {
                // Only the first book whose bookId equals this constant supplies tag records;
                // without a match, files keeps its previous contents.
                if (ActionBarDrawerToggle$2.startsWith(527, "").equals(bookItem.bookId)) {
                    this.files = new SyncRecordDao2().queryRecords(bookItem.bookId, bookItem.assetInfo.bookId);
                    break;
                }
            }
        }
        // Sizes are rebuilt after files is settled, so the tag section length matches it.
        this.sectionSizes.clear();
        this.sectionSizes.add(Integer.valueOf(this.files.size()));
        this.sectionSizes.add(Integer.valueOf(this.formatNames.length));
        this.sectionSizes.add(Integer.valueOf(this.typeNames.length));
        this.sectionSizes.add(Integer.valueOf(this.downloadNames.length));
        // Total rows across all four sections.
        this.itemCount = sumSectionsUpTo(0, 3);
    }
}
