/*
 * Annotation on a book, kept as public string fields on top of the sync fields inherited from
 * SyncRecord.
 */
package com.ralrelix.domain;

public final class Annotation extends SyncRecord {
	public String bookId;
	public String createdBy;
	public String color;
	public String location;
	public String noteText;
	public String vendor;
	public String userId;
	public String bookUuid;
	public String position;
}
