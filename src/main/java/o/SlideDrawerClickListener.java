package o;

/**
 * Hands an entry chosen in the reader's drawers (contents, notes, bookmarks, search hits) to
 * the reader.
 */
public final class SlideDrawerClickListener {
    private final PageSelectionListener listener;

    public SlideDrawerClickListener(PageSelectionListener listener) {
        this.listener = listener;
    }

    public void onItemClick(int node, int offset, String menuSrc) {
        listener.onClickSlideItem(node, offset, menuSrc);
    }
}
