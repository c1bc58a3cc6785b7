package com.ralrelix.newepub;

/**
 * The reader behind the media player bar: it marks the text that a clip reads, turns the page
 * when the clips of a page are done, and shows the player's state on its media button.
 */
public interface MediaReaderCallbacks {
    boolean canPlaySpreadAnotherPage(int pageIndex);

    void turnToNextPage();

    void showMediaOverlay(String id);

    void cancelMediaOverlay();

    void updateMediaBtn();
}
