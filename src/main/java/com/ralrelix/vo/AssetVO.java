/*
 * Holds a list of asset metadata with a response code and total count; only the asset list can be
 * read back.
 */
package com.ralrelix.vo;

import com.ralrelix.domain.AssetMeta;
import java.util.List;

public class AssetVO {

	private int responseCode;
	private int totalCount;
	private List<AssetMeta> assets;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<AssetMeta> getAssets() {
		return assets;
	}
}
