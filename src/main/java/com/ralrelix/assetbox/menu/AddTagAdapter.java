/*
 * Lists a user's tags and lets a tap on a row add the current asset to that tag or take it off.
 * The constructor loads the tag list and the asset's active tag ids once. onBindViewHolder draws
 * each row from those two lists and stores the row position on the item view. The shared click
 * listener reads that position back, inserts or updates a record through tagDao, then reloads
 * selectedIds and redraws every row. A tag is keyed by the string form of its size field, and that
 * key is matched against the ids from queryActiveIds.
 */
package com.ralrelix.assetbox.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar$1;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;
import com.ralrelix.dao.SyncItemDao;
import com.ralrelix.dao.SyncRecordDao2;
import com.ralrelix.domain.Annotation;
import com.ralrelix.domain.SyncEntry;
import com.ralrelix.domain.SyncStatus;

import java.util.List;

public final class AddTagAdapter extends RecyclerView.Adapter<TagItemHolder> {
	private final String[] defaultTags;
	private final Context context;
	private final String userId;
	private final String assetId;
	private final String vendor;
	private final SyncRecordDao2 tagDao;
	private List<String> selectedIds;
	private final List<SyncEntry> tags;
	/**
	 * Handles three cases. A selected tag with a stored record is marked DELETED. A tag that is
	 * not selected but has a DELETED record is set back to ACTIVE. Anything else gets a new
	 * record. A selected tag with no record changes nothing in storage.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			Annotation annotation;
			int position;

			annotation = null;
			// Relies on onBindViewHolder having stored an Integer position on this view.
			position = ((Integer)view.getTag()).intValue();
			String string = String.valueOf(AddTagAdapter.this.tags.get(position).size);
			annotation = AddTagAdapter.this.tagDao.queryRecord(AddTagAdapter.this.vendor, AddTagAdapter.this.userId, AddTagAdapter.this.assetId, string);
			if (AddTagAdapter.this.selectedIds.contains(string)) {
				if (annotation != null) {
					annotation.setSyncStatus(SyncStatus.DELETED);
					annotation.refreshUpdateTime();
					AddTagAdapter.this.tagDao.updateRecord(annotation);
					ActionBar$1.split("", -37);
					ActionBar$1.split("", 387);
				}
			} else if (annotation != null && annotation.getSyncStatus() == SyncStatus.DELETED) {
				annotation.setSyncStatus(SyncStatus.ACTIVE);
				annotation.refreshUpdateTime();
				AddTagAdapter.this.tagDao.updateRecord(annotation);
				ActionBar$1.split("", 1681);
				ActionBar$1.split("", -28);
			} else {
				annotation = new Annotation();
				annotation.newSData();
				annotation.vendor = AddTagAdapter.this.vendor;
				annotation.userId = AddTagAdapter.this.userId;
				annotation.bookUuid = AddTagAdapter.this.assetId;
				annotation.position = string;
				AddTagAdapter.this.tagDao.insertRecord(annotation);
				ActionBar$1.split("", 67);
				ActionBar$1.split("", 5);
			}
			// Reloading from the DAO, rather than editing selectedIds in place, keeps the check
			// marks matching what is stored. notifyDataSetChanged then rebinds all rows.
			AddTagAdapter.this.selectedIds = AddTagAdapter.this.tagDao.queryActiveIds(AddTagAdapter.this.vendor, AddTagAdapter.this.userId, AddTagAdapter.this.assetId);
			AddTagAdapter.this.notifyDataSetChanged();
		}
	};

	public AddTagAdapter(Context context, String vendor, String userId, String assetId) {
		this.context = context;
		this.vendor = vendor;
		this.userId = userId;
		this.assetId = assetId;
		// Loaded only once, so positions in this list stay fixed for the adapter's lifetime. They
		// also index defaultTags.
		this.tags = new SyncItemDao().findList(vendor, userId);
		this.tagDao = new SyncRecordDao2();
		this.selectedIds = this.tagDao.queryActiveIds(vendor, userId, assetId);
		this.defaultTags = context.getResources().getStringArray(R.array.asset_box_default_tag);
	}

	@Override
	public final int getItemCount() {
		return AddTagAdapter.this.tags.size();
	}

	@Override
	public final TagItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TagItemHolder holder = new TagItemHolder(LayoutInflater.from(AddTagAdapter.this.context).inflate(R.layout.asset_box_add_tag_item, parent, false));
		return holder;
	}

	@Override
	public final void onBindViewHolder(TagItemHolder holder, int position) {
		int selectImgVisible;
		SyncEntry tag = AddTagAdapter.this.tags.get(position);
		if (tag.mimeType != null && tag.mimeType.length() > 0) {
			holder.tagText.setText(tag.mimeType);
		} else {
			// Falls back to the default label at the same position. A row with an empty name whose
			// position is past the end of defaultTags throws ArrayIndexOutOfBoundsException.
			holder.tagText.setText(AddTagAdapter.this.defaultTags[position]);
		}
		String mediaType = String.valueOf(tag.size);
		// The icon is found by a resource name built from a fixed prefix plus the tag key.
		// getIdentifier returns 0 when no such resource exists.
		holder.tagImage.setImageResource(AddTagAdapter.this.context.getResources().getIdentifier(ActionBar$1.split("", 459) + mediaType, ActionBar$1.split("", 6), AddTagAdapter.this.context.getPackageName()));
		// 4 is View.INVISIBLE and 0 is View.VISIBLE, so the mark keeps its space in the layout
		// even when hidden.
		selectImgVisible = 4;
		if (AddTagAdapter.this.selectedIds.contains(mediaType)) {
			selectImgVisible = 0;
		}
		holder.selectImage.setVisibility(selectImgVisible);
		holder.itemView.setTag(Integer.valueOf(position));
		holder.itemView.setOnClickListener(AddTagAdapter.this.clickListener);
	}
}
