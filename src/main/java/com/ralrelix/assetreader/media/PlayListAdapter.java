/*
 * Supplies list rows built from a list of MediaTag entries. Each row shows its one-based position
 * joined to the tag's path, and a time text taken from the parallel durations array when one
 * exists for that position. The row whose position equals selectedPosition is drawn in a highlight
 * colour.
 */
package com.ralrelix.assetreader.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.core.content.ContextCompat;

import com.ralrelix.assetreader.R;

import java.util.List;

public final class PlayListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Indexed like items; a row whose entry is missing (array too short) or null keeps its default
     * time text.
     */
    String[] durations;
    private final LayoutInflater inflater;
    List<MediaTag> items;
    /**
     * -1 matches no position, so no row is highlighted until this is set.
     */
    int selectedPosition = -1;

    public PlayListAdapter(Context context, List<MediaTag> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows instead of an exception.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so a highlight colour
        // set on one row never carries over to another.
        View view = this.inflater.inflate(R.layout.reader_play_list_item, null);
        view.findViewById(R.id.reader_play_item_layout);
        TextView name = (TextView) view.findViewById(R.id.reader_play_item_title);
        TextView time = (TextView) view.findViewById(R.id.reader_play_item_time);
        MediaTag tag = this.items.get(position);
        name.setText(String.valueOf(position + 1) + ActionBar$1.split("'*", 777) + tag.path);
        time.setText(ActionBar$1.split("pseml", 989));
        if (this.durations != null && position < this.durations.length && this.durations[position] != null) {
            time.setText(this.durations[position]);
        }
        if (this.selectedPosition == position) {
            name.setTextColor(ContextCompat.getColor(this.context, R.color.reader_thumb_text_blue));
            time.setTextColor(ContextCompat.getColor(this.context, R.color.reader_thumb_text_blue));
        }
        return view;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }
}
