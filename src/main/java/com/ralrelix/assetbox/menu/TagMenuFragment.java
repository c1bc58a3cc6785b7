/*
 * Dialog for choosing an asset's tags and renaming tags. It opens with an AddTagAdapter for
 * selection. The edit button swaps in a PageObject adapter and hides the done control. The back
 * button saves changed names through SyncItemDao and installs a fresh AddTagAdapter. Callers set
 * asset, width, height and dismissListener, and optionally callback, before showing; dismissing
 * calls the listener and asks callback to refresh its content.
 */
package com.ralrelix.assetbox.menu;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.dialog.BaseAssetDialog;
import com.ralrelix.dao.SyncItemDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.SyncEntry;

import java.util.List;

public final class TagMenuFragment extends DialogFragment {
    /**
     * Only assigned when the edit button is pressed. The back button is hidden until then, so the
     * back handler sees a non-null adapter.
     */
    private PageObject editAdapter;

    public int width;
    public int height;
    public Asset asset;
    public View.OnClickListener dismissListener;
    public BaseAssetDialog callback;
    private ImageButton editButton;
    private ImageButton editBackButton;
	private RecyclerView tagRecyclerView;
	private TextView completeView;

	public TagMenuFragment() {
	}

	public static TagMenuFragment newInstance() {
		return new TagMenuFragment();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.asset_box_tag_menu, container, false);
		super.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.tagRecyclerView = (RecyclerView)view.findViewById(R.id.asset_box_tag_recycle_view);

		this.tagRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		// asset must already be set here, because the adapter needs its vendor, user id and id.
		this.tagRecyclerView.setAdapter(new AddTagAdapter(this.getActivity(), this.asset.getVendor(), this.asset.getUserId(), this.asset.getId()));

		this.completeView = (TextView)view.findViewById(R.id.asset_box_add_tag_complete);

		this.completeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				TagMenuFragment.this.dismiss();
			}
		});


		this.editButton = (ImageButton)view.findViewById(R.id.asset_box_add_tag_edit_btn);
		this.editBackButton = (ImageButton)view.findViewById(R.id.asset_box_add_tag_edit_back);
		this.editBackButton.setVisibility(View.INVISIBLE);
		this.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

			    TagMenuFragment.this.completeView.setVisibility(View.INVISIBLE);
				TagMenuFragment.this.editButton.setVisibility(View.INVISIBLE);
				TagMenuFragment.this.editBackButton.setVisibility(View.VISIBLE);

				TagMenuFragment.this.editAdapter = new PageObject(TagMenuFragment.this.getActivity(), TagMenuFragment.this.asset.getVendor(), TagMenuFragment.this.asset.getUserId());
				TagMenuFragment.this.tagRecyclerView.setAdapter(TagMenuFragment.this.editAdapter);
			}
		});

        this.editBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                List<String> editedTags = TagMenuFragment.this.editAdapter.editedTags;
                // Saves only when editedTags has one entry per row, so index i matches
                // tags.get(i). With 5 rows and 4 entries nothing is written, though the view still
                // returns to selection mode.
                if (editedTags.size() == TagMenuFragment.this.editAdapter.getItemCount()) {
					SyncItemDao syncItemDao = new SyncItemDao();
					int i = 0;
					for (i = 0; i < editedTags.size(); i++) {
                        SyncEntry tag = TagMenuFragment.this.editAdapter.tags.get(i);
						// A null entry or an unchanged name is skipped, so only renamed tags get a
						// new update time and a database write.
						if (editedTags.get(i) != null && !editedTags.get(i).equals(tag.mimeType)) {
							tag.mimeType = editedTags.get(i);
							tag.refreshUpdateTime();
							syncItemDao.update(tag);
						}
					}
				}
                TagMenuFragment.this.completeView.setVisibility(View.VISIBLE);
                TagMenuFragment.this.editButton.setVisibility(View.VISIBLE);
                TagMenuFragment.this.editBackButton.setVisibility(View.INVISIBLE);

                // A new adapter is built so it reloads the tag list, including the names just
                // saved.
                TagMenuFragment.this.tagRecyclerView.setAdapter(new AddTagAdapter(TagMenuFragment.this.getActivity(), TagMenuFragment.this.asset.getVendor(), TagMenuFragment.this.asset.getUserId(), TagMenuFragment.this.asset.getId()));
            }
        });
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Size is applied in onResume, once the dialog window exists. Unset width and height
		// default to 0.
		super.getDialog().getWindow().setLayout(this.width, this.height);
	}

	@Override
    public final void onDismiss(DialogInterface dialog) {
		// dismissListener must be non-null and is called with a null view.
		this.dismissListener.onClick(null);
		if (this.callback != null) this.callback.setupContent();
	    super.onDismiss(dialog);
	}
}
