package com.ralrelix.domain;

import java.util.Locale;

public enum AssetType {
	EPUB, PHEJ, HEJ, PDF, JPG, VIDEO;

	// the book type text that getAssetType reads back
	public String getType() {
		return name().toLowerCase(Locale.US);
	}

	public static AssetType getAssetType(String type) {
		for (AssetType assetType : values()) {
			if (assetType.getType().equals(type)) {
				return assetType;
			}
		}
		return null;
	}
}
