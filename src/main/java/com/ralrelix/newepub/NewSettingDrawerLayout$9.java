package com.ralrelix.newepub;

import android.view.View;

final class NewSettingDrawerLayout$9 implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NewSettingDrawerLayout$9(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		// Choosing BROWN also closes the panel after the mode is set.
		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.BROWN);
		owner.closePanel();
	}
}
