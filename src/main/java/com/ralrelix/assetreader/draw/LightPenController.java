/*
 * Keeps an in-memory list of one page's stroke notes, read from AnnotationDao by the asset's
 * serial id and page id unless a list is passed in, and draws them over the page image. show and
 * hide only add to or remove from that list. draw scales each note from the width it was drawn at
 * to the width of the shown image and moves it to the image's corner. On a PageImageView it then
 * applies the view's crop and status matrices.
 */
package com.ralrelix.assetreader.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.widget.ImageView;

import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.util.RectUtils;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.draw.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：一页的手写标注（画笔）：
 * the strokes of one page of a book, drawn over the page's image at the size the page is shown;
 * the draw commands show and hide them.
 */
public final class LightPenController implements AnnotationCallback {
    // before API 24 the page's offset in the pager is corrected by hand, as for the stamps
    private final int offset;
    /**
     * A private copy, so show and hide never change the caller's list; list order is drawing
     * order, later notes on top.
     */
    private final List<Note> notes;

    // the page's strokes as the reader keeps them
    public LightPenController(Asset asset, String pageId, Context context, int pageMinSide, int offset) {
        this(asset, pageId, context, pageMinSide, offset, new AnnotationDao().queryNotes(asset.getSerialId(), pageId));
    }

    public LightPenController(Asset asset, String pageId, Context context, int pageMinSide, int offset, List<Note> notes) {
        this.offset = offset;
        // Null becomes an empty list, so no other method needs a null check.
        this.notes = notes == null ? new ArrayList<Note>() : new ArrayList<Note>(notes);
    }

    @Override
    public void show(Note note, boolean deleted) {
        // contains uses Note's equals, so showing a note that is already listed does not make it
        // draw twice.
        if (!notes.contains(note)) {
            notes.add(note);
        }
    }

    @Override
    public void hide(Note note, boolean deleted) {
        // Removes only the first equal note; a note not in the list is ignored.
        notes.remove(note);
    }

    @Override
    public void show(Note first, Note second) {
        // The single-note methods ignore the deleted flag, so the pair form passes false.
        show(first, false);
        show(second, false);
    }

    @Override
    public void hide(Note first, Note second) {
        hide(first, false);
        hide(second, false);
    }

    @Override
    public void draw(Canvas canvas, ImageView view) {
        // Without an image there is nothing to scale against, and without notes nothing to draw.
        if (view.getDrawable() == null || notes.isEmpty()) {
            return;
        }
        // The image's rect as RectUtils.fitCenter places it inside the view; its width sets each
        // note's scale below.
        RectF shown = new RectUtils().fitCenter(
                new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, view.getWidth(), view.getHeight()));
        for (Note note : notes) {
            // A zero or negative canvas width would give an infinite or negative scale, so such
            // notes are skipped.
            if (note.getCanvasWidth() <= 0) {
                continue;
            }
            // save and the restore after drawing keep one note's matrix from adding to the next.
            canvas.save();
            // A note drawn on a 1200-wide canvas over an image shown 400 wide gets scale 400 /
            // 1200 = 1/3 on both axes, keeping its shape.
            float scale = shown.width() / note.getCanvasWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // From API 24 the shown rect's corner is used as is; below it the page's offset is
            // taken off x.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                matrix.postTranslate(shown.left, shown.top);
            } else {
                matrix.postTranslate(shown.left - offset, shown.top);
            }
            if (view instanceof PageImageView) {
                // The crop matrix, only while cropping is on, and then the status matrix are
                // applied after the scale and move, in that order.
                PageImageView pageView = (PageImageView) view;
                if (pageView.cropEnabled) {
                    matrix.postConcat(pageView.getCropMatrix());
                }
                matrix.postConcat(pageView.getStatusMatrixForAll());
            }
            canvas.concat(matrix);
            note.draw(canvas);
            canvas.restore();
        }
    }
}
