package com.ralrelix.newepub;

import android.view.View;

final class NewSettingDrawerLayout$10 implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NewSettingDrawerLayout$10(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {

		// Choosing WHITE also closes the panel, unlike the language and text-size buttons.
		owner.activity.setColorMode(NewSettingDrawerLayout.ColorMode.WHITE);
		owner.closePanel();
	}
}
