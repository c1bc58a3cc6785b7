/*
 * A mutable record of one file to fetch for an asset: owner, vendor, asset and book ids, path,
 * item id, kind of asset file and whether it is zipped. The constructor sets those fields.
 * fileName, complete, pageNum and pageIndex start as null, false and 0 and are assigned directly.
 */
package com.ralrelix.domain;

import java.util.Locale;

public final class DownloadRecord {

	public enum AssetVariant {
		INFO, ICON, IMAGE, PAGE, TEXT, AUDIO, VIDEO, SLIDE, EPUB, M3U8, M3U8KEY, SOLRINDEX, THUMBZIP, TOTALZIP;

		/**
		 * The lower-case constant name, so M3U8KEY gives "m3u8key". Locale.US keeps that mapping
		 * the same whatever the device locale is.
		 */
		public final String value = name().toLowerCase(Locale.US);
	}

	public String userId;
	public String vendor;
	public String assetId;
	public String assetPath;
	public String bookId;
	public String itemId;
	public AssetVariant variant;
	public boolean zip;
	public String fileName;
	public boolean complete;
	public int pageNum;
	public int pageIndex;

	public DownloadRecord(String userId, String vendor, String assetId, String assetPath, String bookId,
						  String itemId, AssetVariant variant, boolean zip) {
		this.userId = userId;
		this.vendor = vendor;
		this.assetId = assetId;
		this.assetPath = assetPath;
		this.bookId = bookId;
		this.itemId = itemId;
		this.variant = variant;
		this.zip = zip;
	}
}
