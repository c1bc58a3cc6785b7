/*
 * List adapter that shows each entry of the public copies list as a row with a name and an
 * availability count. When no copies are available, the row's button text switches to the reserve
 * label. Callers fill or replace copies directly and then refresh the list; getItem and getItemId
 * return placeholder values.
 */
package com.ralrelix.assetbox.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.domain.AssetMeta;

import java.util.ArrayList;
import java.util.List;

public final class LendVendorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<AssetMeta.Copies> copies;
	private Context context;

	public LendVendorAdapter(Context context) {
		this.copies = new ArrayList<AssetMeta.Copies>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// A null list yields zero rows instead of an exception.
		int lenght = 0;
		if (this.copies != null) {
			lenght = this.copies.size();
		}
		return lenght;
	}

	@Override
	public final long getItemId(int index) {
		return 0;
	}

	@Override
	public final Object getItem(int index) {
		return null;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		final LendVendorHolder holder = new LendVendorHolder();

		// A new row is inflated on every call and the recycled view passed in is not reused.
		view = this.inflater.inflate(R.layout.asset_box_menu_lend_vendor_list_item, null);
		holder.titleView = (TextView)view.findViewById(R.id.lend_vendor_list_item_title);

		holder.buttonView = (TextView)view.findViewById(R.id.lend_vendor_list_item_button);
		view.setTag(holder);

		final LendVendorAdapter adapter = this;
		AssetMeta.Copies copies = adapter.copies.get(index);
		// The availability string is parsed as an integer. At 0 the button reads the reserve
		// label; otherwise it keeps the layout's text.
		if (Integer.valueOf(copies.getAvailable()).intValue() == 0) {
			holder.buttonView.setText(adapter.context.getString(R.string.box_menu_reserve));
		}

		String available = "";
		// The count is left out of the title when the availability equals a fixed value.
		if (!ActionBarDrawerToggle$2.startsWith(14, "76)(+").equals(copies.getAvailable())) {
			available = copies.getAvailable();
		}

		holder.titleView.setText(copies.getName() + ActionBarDrawerToggle$2.startsWith(3, "9$") + available + "");
		return view;
	}

	final class LendVendorHolder {
		TextView buttonView;
		TextView titleView;
	}
}
