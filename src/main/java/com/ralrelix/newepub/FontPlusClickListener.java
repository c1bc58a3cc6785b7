/*
 * Click handler that raises the drawer's text size by 10, refreshes the drawer's font buttons,
 * then passes the new size on to the reading activity.
 */
package com.ralrelix.newepub;

import android.view.View;

final class FontPlusClickListener implements android.view.View.OnClickListener {

	final NewSettingDrawerLayout owner;

	FontPlusClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.textSize = owner.textSize + 10;
		owner.updateFontButtons();
		owner.activity.setTextSize(owner.textSize);
	}
}
