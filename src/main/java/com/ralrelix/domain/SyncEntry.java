/*
 * A synced entry for a book item, with an int size and an int type code that nothing here checks.
 */
package com.ralrelix.domain;

public final class SyncEntry extends SyncRecord {
	public String bookId;
	public String path;
	public String mimeType;
	public int size;
	public String title;
	public String userId;
	public String itemKey;
	public String content;
	public int type;
}
