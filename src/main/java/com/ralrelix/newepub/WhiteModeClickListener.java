/*
 * Click handler that switches the reading activity owned by the settings drawer to white color
 * mode and then closes the drawer panel.
 */
package com.ralrelix.newepub;

import android.view.View;

final class WhiteModeClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	WhiteModeClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {

		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.WHITE);
		owner.closePanel();
	}
}
