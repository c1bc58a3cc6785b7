/*
 * Per-format state of an asset (serial id, MIME type, size, download counts and last read time)
 * with plain accessors and no checks.
 */
package com.ralrelix.domain;

import java.io.Serializable;

public class Format implements Serializable {

	private String assetSerialId;
	private long downloadedItem;
	private String mimetype;
	private long size;
	/**
	 * Starts as false; the other fields start at 0 or null.
	 */
	private boolean hasNewFile = false;
	private long totalItem;
	private long lastReadTime;

	public String getAssetSerialId() {
		return assetSerialId;
	}

	public void setAssetSerialId(String assetSerialId) {
		this.assetSerialId = assetSerialId;
	}

	public long getDownloadedItem() {
		return downloadedItem;
	}

	public void setDownloadedItem(long downloadedItem) {
		this.downloadedItem = downloadedItem;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isHasNewFile() {
		return hasNewFile;
	}

	public void setHasNewFile(boolean hasNewFile) {
		this.hasNewFile = hasNewFile;
	}

	/**
	 * Despite the accessor names, both this getter and its setter use only the totalItem field.
	 */
	public long getTotalItemOrSize() {
		return totalItem;
	}

	public void setTotalItemOrSize(long totalItem) {
		this.totalItem = totalItem;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}
}
