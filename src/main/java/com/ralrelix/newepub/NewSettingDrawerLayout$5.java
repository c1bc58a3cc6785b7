package com.ralrelix.newepub;

import android.view.View;

final class NewSettingDrawerLayout$5 implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	NewSettingDrawerLayout$5(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		// The field is set first; the settings call then passes that same field, so false is
		// saved.
		owner.showTraditional = false;
		owner.updateLanguageButtons();
		owner.activity.setDisplayLanguageTraditional(owner.showTraditional);
	}
}
