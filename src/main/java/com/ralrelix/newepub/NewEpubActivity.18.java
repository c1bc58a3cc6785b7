package com.ralrelix.newepub;

import android.app.LoaderManager;
import java.util.List;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.EpubPage;
import reader.PageSelectionListener;
import reader.PageTurnListener;

/**
 * EPUB阅读器
 */
public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
    private static int branchSeed = 0;
    private static int branchState = 1;

    private boolean isRtoL = false;
    private boolean hasCover;
    private boolean isSpreadMode;

    // Upper limit of cached pages while free reading
    private int freePageNumber;
    // cursor in the global cache to mark the pages in the front
    private int frontCursor;
    // cursor in the global cache to mark the pages at the end
    private int endCursor;
    // pages from this index on are appended at the end, earlier ones at the front
    private int startIndex;
    private List<EpubPage> pageList;
    public Boolean isFreeReading;

    final void refreshPageStructure(final int pageIndex, int itemCount, final boolean stay) {
        // keep the number of cached pages within the free reading limit
        if (isFreeReading) {
            if (Math.abs(frontCursor - endCursor) + itemCount > freePageNumber) {
                // With freePageNumber 10 and 7 pages cached, a request for 5 becomes 3.
                itemCount = freePageNumber - Math.abs(frontCursor - endCursor);
            }
        }
        // Right-to-left pages run toward lower indices, so every cursor move is scaled by this
        // sign.
        final int step = (isRtoL ? -1 : 1);

        if (pageIndex >= startIndex) {
            for (int subIndex = 0; subIndex < itemCount; ++subIndex) {
                pageList.set(endCursor + subIndex * step, new EpubPage(pageIndex, subIndex));
            }
            endCursor += itemCount * step;
        } else {
            // The cursor moves first so the new pages fill the slots just ahead of the old front.
            frontCursor -= itemCount * step;
            for (int subIndex = 0; subIndex < itemCount; ++subIndex) {
                pageList.set(frontCursor + subIndex * step, new EpubPage(pageIndex, subIndex));
            }
        }

        // only the first page of a book with a cover is aligned, and only in spread mode
        if (pageIndex != 0 || !hasCover || !isSpreadMode) {
            return;
        }

        // Alignment goes on only when frontCursor is odd for left-to-right or even for
        // right-to-left reading.
        if (isRtoL ? frontCursor % 2 != 0 : frontCursor % 2 != 1) {
            return;
        }

        // The first sub-page moves one slot outward and its old slot becomes blank, so it stands
        // alone before the rest.
        if (!stay) {
            // put an empty page before the first page
            pageList.set(frontCursor, new EpubPage(-1, -1));
            frontCursor -= step * 1;
            pageList.set(frontCursor, new EpubPage(pageIndex, 0));
            return;
        }

        // shift the cached pages by one and leave an empty slot at the front
        if (!isRtoL) {
            // Copying starts from the far end so each entry is moved before the slot it sits in is
            // overwritten.
            for (int index = endCursor - 1; index >= frontCursor; --index) {
                pageList.set(index + 1, pageList.get(index));
            }
        } else {
            for (int index = endCursor + 1; index <= frontCursor; ++index) {
                pageList.set(index - 1, pageList.get(index));
            }
        }
        pageList.set(frontCursor, null);
        // Both cursors shift with the pages so they still bound the same entries.
        endCursor += step;
        frontCursor += step;
    }
}
