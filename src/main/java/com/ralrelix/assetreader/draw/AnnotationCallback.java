package com.ralrelix.assetreader.draw;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.ralrelix.domain.draw.Note;

/**
 * The strokes of one page: the draw commands show and hide them (a pair shares one sync id), and
 * the page's view has them drawn over its image.
 */
public interface AnnotationCallback {
    void show(Note note, boolean deleted);

    void hide(Note note, boolean deleted);

    void show(Note first, Note second);

    void hide(Note first, Note second);

    void draw(Canvas canvas, ImageView view);
}
