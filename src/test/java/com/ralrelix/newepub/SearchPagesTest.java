package com.ralrelix.newepub;

import static org.junit.Assert.assertEquals;

import com.jaltetix.hyreadcn.RalrelixEpub3ReaderBetaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchPagesTest {

    @Test
    public void aHitFallsOnThePageItsScaledLeftEdgeReachesOnceThePagesAreCounted() {
        NewSearchWebView view = new NewSearchWebView(Robolectric.buildActivity(RalrelixEpub3ReaderBetaActivity.class).get(), null);
        view.setScreenInfo(800, 600, 2f);
        view.nodeIndex = 2;
        String hits = "{\"hits\":[{\"rects\":\"{10,20,5,5}\"},{\"rects\":\"{700,20,5,5}\"}]}";

        view.onSearchRectsLoaded(hits);
        assertEquals(0, view.getSearchResultList().get(1).getPageNumber());

        view.pagenationReady = true;
        view.onSearchRectsLoaded(hits);
        assertEquals(0, view.getSearchResultList().get(0).getPageNumber());
        assertEquals(2, view.getSearchResultList().get(1).getPageNumber());
        assertEquals(2, view.getSearchResultList().get(1).getNodeIndex());
    }
}
