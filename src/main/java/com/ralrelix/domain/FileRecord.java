/*
 * A plain mutable record with public fields, plus a State enum whose value is the lower-case
 * constant name, such as "merged".
 */
package com.ralrelix.domain;

import java.util.Locale;

public final class FileRecord {

	public enum State {
		EDIT, MERGED;

		public final String value = name().toLowerCase(Locale.US);
	}

	public String id;
	public String userId;
	public String clientHostKey;
	public String clientHostValue;
	public String bookId;
	public String recordType;
	public String content;
	public String syncState;
	public long timestamp;
}
