package o;

/**
 * A screen that turns to an entry chosen in its drawers: the spine item, the page in it and,
 * for a search hit, where the word stands (null otherwise). The EPUB 3 reader is one.
 */
public interface PageSelectionListener {
    void onClickSlideItem(int node, int offset, String menuSrc);
}
