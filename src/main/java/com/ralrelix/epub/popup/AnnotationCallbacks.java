package com.ralrelix.epub.popup;

import com.ralrelix.domain.epub.EpubCFIAnnotation;

/**
 * The reader behind a note's popup: what the popup's buttons and its closing do with the note.
 */
public interface AnnotationCallbacks {
    void updateAnnotation(EpubCFIAnnotation annotation);

    void deleteAnnotation(EpubCFIAnnotation annotation);

    void searchAnnotation(String text);

    void wikiAnnotation(String text);

    void translateAnnotation(String text);

    void shareAnnotation(String text);
}
