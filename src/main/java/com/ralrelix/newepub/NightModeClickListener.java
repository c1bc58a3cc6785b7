/*
 * Click handler that switches the reading activity owned by the settings drawer to night color
 * mode and then closes the drawer panel.
 */
package com.ralrelix.newepub;

import android.view.View;

final class NightModeClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NightModeClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.NIGHT);
		owner.closePanel();
	}
}
