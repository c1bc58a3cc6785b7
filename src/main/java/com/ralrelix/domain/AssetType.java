package com.ralrelix.domain;

import java.util.Locale;

public enum AssetType {
	EPUB, PHEJ, HEJ, PDF, JPG, VIDEO;

	public static AssetType getAssetType(String type) {
		for (AssetType assetType : values()) {
			if (assetType.name().toLowerCase(Locale.US).equals(type)) {
				return assetType;
			}
		}
		return null;
	}
}
