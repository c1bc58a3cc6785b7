/*
 * A favorite built from either an asset or a collect entry, copying the ids, vendor and cover URL
 * from the source.
 */
package com.ralrelix.domain;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.Collect;

public final class FavoriteItem {

	public String coverUrl;
	public String format;
	public String id;
	public String serialId;
	public String userId;
	public String vendor;

	public FavoriteItem(AssetItem asset) {
		serialId = asset.getSerialId();
		userId = asset.getUserId();
		vendor = asset.getVendor();
		coverUrl = asset.getCoverUrl();

		id = asset.getId();
		// The asset must have at least one format, because the first format's MIME type is taken
		// and an empty list throws.
		format = asset.getFormats().get(0).getMimetype();
	}

	public FavoriteItem(Collect collect) {
		// A collect entry supplies no serial id, so a fixed value is stored instead.
		serialId = ActionBarDrawerToggle$2.startsWith(-11, "");
		userId = collect.getUserId();
		vendor = collect.getVendor();
		coverUrl = collect.getCoverUrl();

		id = collect.getId();
		// Uses the EPUB format string and falls back to the other one only when it is null.
		format = collect.getEpubFormatString() != null ? collect
				.getEpubFormatString() : collect.getNonepubFormatString();
	}
}
