package o;

/** Marks a reader that turns pages; the EPUB 3 reader implements it and no member is called. */
public interface PageTurnListener {
}
