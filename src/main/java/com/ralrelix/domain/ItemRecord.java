/*
 * A synced record that names a book; id and name are set in the constructor, while title, author
 * and publisher stay null until assigned.
 */
package com.ralrelix.domain;

public final class ItemRecord extends SyncRecord {
	public String bookId;
	public String bookName;
	public String title;
	public String author;
	public String publisher;

	public ItemRecord(String bookId, String bookName) {
		this.bookId = bookId;
		this.bookName = bookName;
	}
}
