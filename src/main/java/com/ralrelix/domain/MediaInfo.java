package com.ralrelix.domain;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class MediaInfo implements Serializable {
	public String title;
	public String coverUrl;
	public String description;
	public String author;
	public String category;
	public String language;
	// the book's package file
	public String opfPath;
	public List<String> pages;
	public List<String> chapters;
	// the pages' printed labels, where the book gives them (its readers number the pages otherwise)
	public List<String> pageLabels;

	public Map<String, String> properties;
	public Map<String, String> attributes;

	public List<String> tags;
	// the path of each item's media overlay (its SMIL file), by the item's id
	public Map<String, String> mediaOverlay;

	// which orientations show two pages side by side (the package's rendition:spread)
	public enum Kind {
		NONE, LANDSCAPE, PORTRAIT, BOTH, AUTO
	}

	public Kind getKind() {
		String spread = properties == null ? null : properties.get("rendition:spread");
		for (Kind kind : Kind.values()) {
			if (kind.name().equalsIgnoreCase(spread)) {
				return kind;
			}
		}
		return Kind.AUTO;
	}

	public final int getMediaType() {
		String str = properties.get(ActionBarDrawerToggle$2.startsWith(73, ""));
		if (ActionBarDrawerToggle$2.startsWith(935, "").equals(str)) {
			return MediaType.TYPE_SECOND;
		} else if (ActionBarDrawerToggle$2.startsWith(493, "").equals(str)) {
			return MediaType.TYPE_THIRD;
		} else if (ActionBarDrawerToggle$2.startsWith(2961, "").equals(str)) {
			return MediaType.TYPE_FOURTH;
		} else if (ActionBarDrawerToggle$2.startsWith(4, "").equals(str)) {
			return MediaType.TYPE_FIRST;
		} else {
			return MediaType.TYPE_FIFTH;
		}
	}

	public static final class MediaType {
		public static final int TYPE_FIRST = 1;
		public static final int TYPE_SECOND = 2;
		public static final int TYPE_THIRD = 3;
		public static final int TYPE_FOURTH = 4;
		public static final int TYPE_FIFTH = 5;

		@SuppressWarnings("unused")
		private static final int[] TYPE_VALUES = new int[] {MediaType.TYPE_FIRST,
				MediaType.TYPE_SECOND, MediaType.TYPE_THIRD, MediaType.TYPE_FOURTH,
				MediaType.TYPE_FIFTH};
	}
}
