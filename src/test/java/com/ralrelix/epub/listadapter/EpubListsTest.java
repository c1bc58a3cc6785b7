/*
 * Checks two reader list adapters that turn page counts per chapter into page numbers across the
 * whole book. Each adapter gets a map from item id to page count, the spine's item ids in order,
 * and a reader activity that is built but never started. TocAdapter writes each contents entry's
 * first page into the entry's level field, and BookmarkAdapter lists bookmarks sorted by their
 * page in the book.
 */
package com.ralrelix.epub.listadapter;

import static org.junit.Assert.assertEquals;

import com.jaltetix.hyreadcn.RalrelixEpub3ReaderBetaActivity;
import com.ralrelix.domain.TocEntry;
import com.ralrelix.domain.epub.EpubCFIBookmark;
import com.ralrelix.newepub.NewEpubActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubListsTest {
    /**
     * Spine hrefs and item ids run in parallel, index for index; the contents entries below give
     * only the file name without the text/ folder, and they must still match these pages.
     */
    private final List<String> pages = Arrays.asList("text/ch1.xhtml", "text/ch2.xhtml", "text/ch3.xhtml");
    private final List<String> ids = Arrays.asList("c1", "c2", "c3");

    // the EPUB 3 reader, made but not started (its start needs its own extras: Known stops)
    private NewEpubActivity reader() {
        return Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get();
    }

    /**
     * Pairs alternating arguments into an id-to-count map; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last pair, and a value of the wrong type throws
     * ClassCastException.
     */
    private static Map<String, Integer> counts(Object... idsAndCounts) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < idsAndCounts.length; i += 2) {
            counts.put((String) idsAndCounts[i], (Integer) idsAndCounts[i + 1]);
        }
        return counts;
    }

    private static TocEntry entry(String href) {
        TocEntry entry = new TocEntry();
        entry.href = href;
        return entry;
    }

    @Test
    public void contentsEntriesStartOnThePageAfterTheChaptersBeforeThemUnlessOneIsNotCountedYet() {
        List<TocEntry> toc = Arrays.asList(entry("ch1.xhtml"), entry("ch2.xhtml"), entry("ch3.xhtml"));
        // With counts 3, 4 and 2 the first pages come out as 1, then 1+3=4, then 4+4=8, so each
        // entry starts one page after the chapters before it.
        TocAdapter adapter = new TocAdapter(reader(), toc, counts("c1", 3, "c2", 4, "c3", 2), pages, ids);
        assertEquals(1, toc.get(0).level);
        assertEquals(4, toc.get(1).level);
        assertEquals(8, toc.get(2).level);

        // Once c1 has no count, the first entry still starts on page 1, but the second can no
        // longer be placed and gets 0.
        adapter.updatePageNumbers(counts("c2", 4, "c3", 2));
        assertEquals(1, toc.get(0).level);
        assertEquals(0, toc.get(1).level);
    }

    private static EpubCFIBookmark mark(String itemId, int page) {
        EpubCFIBookmark mark = new EpubCFIBookmark();
        mark.setItemId(itemId);
        mark.setPageNumber(page);
        return mark;
    }

    @Test
    public void bookmarksAreListedByTheirPageInTheBook() {
        Map<String, List<EpubCFIBookmark>> marks = new HashMap<String, List<EpubCFIBookmark>>();
        // Bookmark pages are zero-based within their chapter, and neither the map's order nor each
        // list's order is book order, so the adapter has to sort.
        marks.put("c3", Collections.singletonList(mark("c3", 0)));
        marks.put("c1", Arrays.asList(mark("c1", 2), mark("c1", 0)));
        // Each book page is the chapter's start plus the page: c1 page 0 gives 1, c1 page 2 gives
        // 3, and c3 page 0 gives 1+3+4=8.
        BookmarkAdapter adapter = new BookmarkAdapter(reader(), counts("c1", 3, "c2", 4, "c3", 2), marks, ids);
        assertEquals(3, adapter.getCount());
        assertEquals(1, adapter.bookmarks.get(0).getPageNumberOfBook());
        assertEquals(3, adapter.bookmarks.get(1).getPageNumberOfBook());
        assertEquals(8, adapter.bookmarks.get(2).getPageNumberOfBook());
    }
}
