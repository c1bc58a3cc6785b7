package com.ralrelix.newepub;

import android.view.View;

final class NewSettingDrawerLayout$3 implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NewSettingDrawerLayout$3(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		// Only opens the font panel; no setting changes here.
		owner.showFontPanel();
	}
}
