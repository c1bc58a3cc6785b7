/*
 * Dialog for an expired asset: shows its title and two actions, delete and borrow again. These
 * forward to the positive and negative listeners held by AssetDetailDialog. The asset and both
 * listeners must be set before the view is created, because onCreateView and the click handlers
 * use them without checks.
 */
package com.ralrelix.assetbox.menu;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.dialog.AssetDetailDialog;

public final class ExpiredMenuFragment extends AssetDetailDialog {
	public ExpiredMenuFragment() {
	}

	public static ExpiredMenuFragment newInstance() {
		return new ExpiredMenuFragment();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.asset_box_expired_menu, container, false);
		// A window feature has to be requested before the window's content is set, so this call
		// belongs here and not in a later callback.
		super.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		TextView expiredTitle = (TextView)view.findViewById(R.id.expired_title);
		TextView expiredBorrow = (TextView)view.findViewById(R.id.expired_borrow_again);
		TextView expiredDelete = (TextView)view.findViewById(R.id.expired_delete);
		expiredTitle.setText(super.asset.getTitle());
		// Gives both action rows the theme's selectable background for touch feedback. The id is 0
		// if the theme lacks the attribute, and the array is recycled once both rows are styled.
		TypedArray typedArray = this.getActivity().obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
		final int mItemBackgroundResource = typedArray.getResourceId(0, 0);
		expiredDelete.setBackgroundResource(mItemBackgroundResource);
		expiredDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View v) {
				// Delete goes to the positive listener and borrow again goes to the negative one.
				ExpiredMenuFragment.super.positiveListener.onClick(v);
			}
		});
		expiredBorrow.setBackgroundResource(mItemBackgroundResource);
		expiredBorrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View v) {
				ExpiredMenuFragment.super.negativeListener.onClick(v);
			}
		});
		typedArray.recycle();
		return view;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
