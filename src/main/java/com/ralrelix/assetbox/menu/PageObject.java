/*
 * Loads the tags stored for a vendor and user and shows each as a row with a text field whose
 * edits go straight back into editedTags. The two lists are index-aligned: row i shows and edits
 * editedTags[i], which starts as tag i's mimeType or, when that is null or empty, the i-th default
 * tag name.
 */
package com.ralrelix.assetbox.menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;
import com.ralrelix.dao.SyncItemDao;
import com.ralrelix.domain.SyncEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag menu's edit mode: each of the account's tags in a field, its name (or its default name)
 * ready to change; the menu saves the names in editedTags when it leaves the mode.
 */
public final class PageObject extends RecyclerView.Adapter<AddTagEditHolder> {
    private final Context context;
    public final List<SyncEntry> tags;
    /**
     * Same length and order as tags; the watchers set up in onCreateViewHolder keep it current, so
     * reading it gives each row's latest text.
     */
    public final List<String> editedTags = new ArrayList<String>();

    public PageObject(Context context, String vendor, String userId) {
        this.context = context;
        this.tags = new SyncItemDao().findList(vendor, userId);
        String[] defaultTags = context.getResources().getStringArray(R.array.asset_box_default_tag);
        for (int i = 0; i < tags.size(); i++) {
            String name = tags.get(i).mimeType;
            // The default is chosen by position, not by anything in the tag: a tag at index 2 with
            // an empty mimeType starts with defaultTags[2].
            editedTags.add(name != null && name.length() > 0 ? name : defaultTags[i]);
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public AddTagEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AddTagEditHolder holder = new AddTagEditHolder(LayoutInflater.from(context).inflate(R.layout.asset_box_add_tag_edit_item, parent, false));
        // One watcher per holder, added when the holder is created rather than when it is bound,
        // so recycled holders don't pile up listeners; it looks up the row's position on every
        // change.
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = holder.getAdapterPosition();
                // NO_POSITION (-1) comes while the holder is detached or its row removed; set(-1)
                // would throw.
                if (position != RecyclerView.NO_POSITION) {
                    editedTags.set(position, s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AddTagEditHolder holder, int position) {
        // setText fires the watcher, which stores the same string back at this position, so
        // binding leaves editedTags unchanged.
        holder.editText.setText(editedTags.get(position));
    }
}
