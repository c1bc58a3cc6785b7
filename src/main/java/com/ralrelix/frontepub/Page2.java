package com.ralrelix.frontepub;

/**
 * A page that BookPaginator cut from a text book: its title (the chapter's, or the page's
 * number) and its text.
 */
final class Page2 {
    final String title;
    final String text;

    Page2(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
