/*
 * Click handler that sets the drawer's language flag to simplified, refreshes the language
 * buttons, then tells the reading activity to display simplified text.
 */
package com.ralrelix.newepub;

import android.view.View;

final class SimplifiedClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	SimplifiedClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.showTraditional = false;
		owner.updateLanguageButtons();
		owner.activity.setDisplayLanguageTraditional(owner.showTraditional);
	}
}
