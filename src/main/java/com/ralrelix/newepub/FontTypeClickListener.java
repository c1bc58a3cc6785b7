/*
 * Click handler that swaps the drawer's views: it hides the main settings layout and shows the
 * font list layout in its place.
 */
package com.ralrelix.newepub;

import android.view.View;

final class FontTypeClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	FontTypeClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.settingLayout.setVisibility(View.GONE);
        owner.fontListLayout.setVisibility(View.VISIBLE);
	}
}
