/*
 * Plain data holder for a page count and lists of chapter items, resources and bookmarks.
 */
package com.ralrelix.vo;

import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.ResourceInfo;
import com.ralrelix.domain.TextTriple;

import java.util.List;

public final class EpubContentVO {
    public int pageCount;
    public List<BookItem> chapters;
    public List<ResourceInfo> resources;
    public List<TextTriple> bookmarks;
}
