package com.ralrelix.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One table-of-contents node whose children form a tree; level is set separately from the nesting,
 * and children may be null.
 */
public final class TocEntry implements Serializable {
	public String id;
	public int level;
	public String title;
	public String href;

	public List<TocEntry> children;
}
