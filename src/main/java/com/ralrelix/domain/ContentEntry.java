/*
 * Describes a stored content item of a book. The class is Serializable but SyncRecord is not, so
 * Java serialization skips the inherited sync fields and leaves them at their defaults when an
 * object is read back.
 */
package com.ralrelix.domain;

import java.io.Serializable;

public final class ContentEntry extends SyncRecord implements Serializable {
	public String bookId;
	public AssetType format;
	public String mimeType;
	public String path;
	public long size;
	public String hash;
	public String title;
	public float progress;
	public String deviceName;
	public String spineId;
	public String position;

	public ContentEntry(String bookId, AssetType asset, String mimeType) {
		this.bookId = bookId;
		this.format = asset;
		this.mimeType = mimeType;
	}
}
