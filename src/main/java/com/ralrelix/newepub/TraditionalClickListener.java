/*
 * Click handler that sets the drawer's language flag to traditional, refreshes the language
 * buttons, then tells the reading activity to display traditional text.
 */
package com.ralrelix.newepub;

import android.view.View;

final class TraditionalClickListener implements View.OnClickListener {

	final NewSettingDrawerLayout owner;

	TraditionalClickListener(NewSettingDrawerLayout settingdrawerlayout) {
		owner = settingdrawerlayout;
	}

	@Override
	public final void onClick(View view) {
		owner.showTraditional = true;
		owner.updateLanguageButtons();
		owner.activity.setDisplayLanguageTraditional(owner.showTraditional);
	}
}
