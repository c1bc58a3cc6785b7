package o;

/** Marks a reader that keeps bookmarks; the EPUB 3 reader implements it and no member is called. */
public interface BookmarkListener {
}
