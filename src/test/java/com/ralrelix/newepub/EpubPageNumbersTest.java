/*
 * Checks how the search and note web views turn positions reported by the page script into
 * zero-based page numbers. Each view gets setScreenInfo(800, 600, 2f): a reported x is multiplied
 * by 2, divided by 600 and rounded down. The search view places its hits only once pagination is
 * ready. The note view places the notes and bookmarks stored for a chapter by matching each CFI in
 * the script's answer.
 */
package com.ralrelix.newepub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.epub.EpubCFIBookmark;

import com.jaltetix.hyreadcn.RalrelixEpub3ReaderBetaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpubPageNumbersTest {

    @Test
    public void aHitFallsOnThePageItsScaledLeftEdgeReachesOnceThePagesAreCounted() {
        NewSearchWebView view = new NewSearchWebView(Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get(), null);
        view.setScreenInfo(800, 600, 2f);
        view.nodeIndex = 2;
        String hits = "{\"hits\":[{\"rects\":\"{10,20,5,5}\"},{\"rects\":\"{700,20,5,5}\"}]}";

        // Pagination is not ready yet, so the hit at x 700 still has page 0.
        view.onSearchRectsLoaded(hits);
        assertEquals(0, view.getSearchResultList().get(1).getPageNumber());

        // With pagination ready, the same answer is placed again: 10*2/600 gives page 0, 1400/600
        // gives page 2, and each hit takes the node index set above.
        view.pagenationReady = true;
        view.onSearchRectsLoaded(hits);
        assertEquals(0, view.getSearchResultList().get(0).getPageNumber());
        assertEquals(2, view.getSearchResultList().get(1).getPageNumber());
        assertEquals(2, view.getSearchResultList().get(1).getNodeIndex());
    }

    @Test
    public void aNoteOrBookmarkFallsOnThePageItsScaledPositionReaches() throws Exception {
        RalrelixEpub3ReaderBetaActivity reader = Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get();
        reader.getPageList().add(new PageObject(-1, 0));
        NewAnnoSerializerWebView view = new NewAnnoSerializerWebView(reader, null);
        view.activity = reader;
        view.setScreenInfo(800, 600, 2f);
        EpubCFIAnnotation note = new EpubCFIAnnotation();
        note.setCfi("note");
        EpubCFIBookmark mark = new EpubCFIBookmark();
        mark.setCfi("mark");
        // Notes and bookmarks are stored by chapter id, and the answer below finds them by the CFI
        // strings set above, note and mark.
        view.itemIds = new ArrayList<String>(Collections.singletonList("chapter"));
        view.annoMap.put("chapter", new ArrayList<EpubCFIAnnotation>(Collections.singletonList(note)));
        view.bookmarkMap.put("chapter", new ArrayList<EpubCFIBookmark>(Collections.singletonList(mark)));
        // the script's answer, under the names the view reads
        String cfiKey = ActionBarDrawerToggle$2.startsWith(4, "|ugs`");
        String positionKey = ActionBarDrawerToggle$2.startsWith(689, "cwp`f");
        JSONArray answer = new JSONArray()
                .put(new JSONObject().put(cfiKey, "note").put(positionKey, "{400,10}"))
                .put(new JSONObject().put(cfiKey, "mark").put(positionKey, "{650,10}"));

        // The note at x 400 gives 800/600, page 1; the bookmark at 650 gives 1300/600, page 2;
        // hasBookmark matches chapter and page exactly, so page 1 reports none.
        view.updatePageNumbers(answer.toString());

        assertEquals(1, note.getPageNumber());
        assertTrue(view.hasBookmark("chapter", 2));
        assertFalse(view.hasBookmark("chapter", 1));
    }
}
