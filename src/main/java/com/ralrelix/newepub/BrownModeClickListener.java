/*
 * Click handler that switches the reading activity owned by the settings drawer to brown color
 * mode and then closes the drawer panel.
 */
package com.ralrelix.newepub;

import android.view.View;

final class BrownModeClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	BrownModeClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.BROWN);
		owner.closePanel();
	}
}
