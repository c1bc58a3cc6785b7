/*
 * Click handler for leaving the font list: it asks the owning settings drawer to bring its font
 * panel back into view.
 */
package com.ralrelix.newepub;

import android.view.View;

final class FontListBackClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	FontListBackClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.showFontPanel();
	}
}
