package com.ralrelix.newepub;

import android.view.View;

final class NewSettingDrawerLayout$2 implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NewSettingDrawerLayout$2(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		// Choosing NIGHT also closes the panel after the mode is set.
		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.NIGHT);
		owner.closePanel();
	}
}
