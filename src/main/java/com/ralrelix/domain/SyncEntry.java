package com.ralrelix.domain;

public final class SyncEntry extends SyncRecord {
	public String bookId;
	public String path;
	public String mimeType;
	public int size;
	public String title;
}
