/*
 * Base class for synced records, with a public id, owner, key and value and a private sync id,
 * status and times. newSData stamps a new record, and refreshUpdateTime moves only the update
 * time. Times are whole seconds since the epoch. syncStatus stays null until newSData or its
 * setter runs.
 */
package com.ralrelix.domain;

import java.util.Date;
import java.util.Locale;

public class SyncRecord {

	public enum RecordFlag {
		HEJREADINGPROGRESS, HEJBOOKMARK, HEJFREEHAND;

		/**
		 * Locale.US keeps the lowercase form the same whatever the device locale: HEJBOOKMARK
		 * becomes hejbookmark.
		 */
		public final String value = name().toLowerCase(Locale.US);
	}

	public String id;
	public String ownerId;
	public String key;
	public String value;

	private String syncObjectId;
	private long syncCreateTime;
	private long syncUpdateTime;
	private long syncTime;

	private SyncStatus syncStatus;

	public String getSyncObjectId() {
		return syncObjectId;
	}

	public void setSyncObjectId(String syncObjectId) {
		this.syncObjectId = syncObjectId;
	}

	public long getSyncCreateTime() {
		return syncCreateTime;
	}

	public void setSyncCreateTime(long syncCreateTime) {
		this.syncCreateTime = syncCreateTime;
	}

	public long getSyncUpdateTime() {
		return syncUpdateTime;
	}

	public void setSyncUpdateTime(long syncUpdateTime) {
		this.syncUpdateTime = syncUpdateTime;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public void newSData() {
		// Milliseconds divided by 1000 and truncated, so 12345 ms becomes 12.
		long now = (new Date().getTime() / 1000L);
		syncCreateTime = now;
		syncStatus = SyncStatus.ACTIVE;
		// syncTime is reset to 0, while the create and update times get the same value.
		syncTime = 0;
		syncUpdateTime = now;
	}

	/**
	 * 当数据有了新的修改，使用此方法更新 updateTime
	 */
	public void refreshUpdateTime() {
		syncUpdateTime = (new Date().getTime() / 1000L);
	}

	/**
	 * Get the syncStatus
	 * 
	 * @return the syncStatus
	 */
	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	/**
	 * Set the syncStatus
	 * 
	 * @param syncStatus
	 *          the syncStatus to set
	 */
	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

}
