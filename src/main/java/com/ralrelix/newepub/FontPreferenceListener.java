/*
 * Watches shared-preference changes. When a changed key holds the integer 2, it looks that key up
 * among the font names in the font array resource and tells the drawer's font list adapter to
 * redraw that row.
 */
package com.ralrelix.newepub;

import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.R;

final class FontPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final NewSettingDrawerLayout owner;

	FontPreferenceListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {

		// Keys that start with the prefix built here are ignored.
		if (key.startsWith(ActionBarDrawerToggle$2.startsWith(4, "BLJBW"))) {
			return;
        }
		// A missing key reads as 0, so it never triggers the row refresh.
		int currentPosition = sharedpreferences.getInt(key, 0);
		if (currentPosition == 2) {
			String[] fontNameArray = owner.getResources().getStringArray(R.array.font_array_id);
			int position = 0;
			int length = fontNameArray.length;
			// Linear search over the font names. If no name equals the key, position ends equal to
			// the array length.
			do {
				if (position >= length || fontNameArray[position].equals(key)) {
					break;
				}
				position++;
			} while (true);
			// 更新所选字体
			owner.fontListAdapter.notifyItemChanged(position);
		}
	}
}
