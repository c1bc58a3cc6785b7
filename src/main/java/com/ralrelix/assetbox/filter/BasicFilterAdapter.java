/*
 * Feeds a RecyclerView with a two-section checklist, format names followed by type names, both
 * read from string array resources. sectionSizes records each section's length, and
 * sumSectionsUpTo turns those lengths into running totals. onBindViewHolder and getPrefsName use
 * the totals to map a flat position to its section and label. Each row's check mark reflects a
 * boolean stored in that section's preferences file under the row's label. Every row shares one
 * click listener, which finds the row through the position tag.
 */
package com.ralrelix.assetbox.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar$1;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;

import java.util.ArrayList;
import java.util.List;

public final class BasicFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    private int itemCount;
    /**
     * Holds one length per section, format first; refreshSizes rebuilds it.
     */
    public List<Integer> sectionSizes = new ArrayList();
    public final String[] formatNames;
    public final String[] typeNames;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.asset_box_filter_item, viewGroup, false);
        return new FilterItemViewHolder(view);
    }

    public BasicFilterAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        this.formatNames = context.getResources().getStringArray(R.array.filter_format);
        this.typeNames = context.getResources().getStringArray(R.array.filter_type);
        // Must follow the array loads, since refreshSizes reads their lengths.
        refreshSizes();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String str;
        // Example with 3 formats and 4 types: position 5 fails 5 < 3, passes 5 < 7, and shows
        // typeNames[2].
        if (i < sumSectionsUpTo(0, 0)) {
            str = this.formatNames[i];
        } else if (i < sumSectionsUpTo(0, 1)) {
            str = this.typeNames[i - sumSectionsUpTo(0, 0)];
        } else {
            str = null;
        }
        FilterItemViewHolder filterItemViewHolder = (FilterItemViewHolder) holder;
        filterItemViewHolder.nameText.setText(str);
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(getPrefsName(i), 0);
        // The label text itself is the preference key; a null preferences object shows the row as
        // checked.
        boolean checked = sharedPreferences != null ? sharedPreferences.getBoolean(str, false) : true;
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so an unchecked row keeps its layout space.
        filterItemViewHolder.checkMark.setVisibility(checked ? 0 : 4);
        // The position tag lets the shared click listener find which row was tapped.
        holder.itemView.setTag(Integer.valueOf(i));
        holder.itemView.setOnClickListener(this.clickListener);
    }

    // Name of the preferences file that holds the checked state of the item's section.
    public final String getPrefsName(int i) {
        String prefsName;
        if (i < sumSectionsUpTo(0, 0)) {
            prefsName = ActionBar$1.split("", 4);
        } else if (i < sumSectionsUpTo(0, 1)) {
            prefsName = ActionBar$1.split("", 3);
        } else {
            prefsName = null;
        }
        return prefsName;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Every row uses the same layout, so one view type is enough.
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.itemCount;
    }

    // Sums the section sizes from the first section up to and including lastSection.
    public final int sumSectionsUpTo(int i, int lastSection) {
        int total = 0;
        for (int index = 0; index < this.sectionSizes.size(); index++) {
            total += this.sectionSizes.get(index).intValue();
            // When lastSection is past the last index, the loop ends naturally and the total
            // covers every section.
            if (lastSection == index) {
                break;
            }
        }
        return total;
    }

    public final void refreshSizes() {
        this.sectionSizes.clear();
        this.sectionSizes.add(Integer.valueOf(this.formatNames.length));
        this.sectionSizes.add(Integer.valueOf(this.typeNames.length));
        // Only two sections exist, so summing up to index 2 covers both: 3 formats and 4 types
        // give 7 rows.
        this.itemCount = sumSectionsUpTo(0, 2);
    }
}
