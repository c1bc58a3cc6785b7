// Stand-in for the PDF engine's text selection (com.radaee.view), which no registry serves. The
// renderer is not rebuilt: a selection here holds no characters, so it has no rects to draw.
package com.radaee.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class Selection {
    public int pageIndex = -1;
    public boolean prepared;
    public Drawable startHandle;
    public Drawable endHandle;
    public int activeIndex = -1;
    public int count;
    public final Paint activeStyle = new Paint();
    public final Paint idleStyle = new Paint();

    public void prepare() {
    }

    public void drawSelectionRect(Canvas canvas, PdfPage page, int index, Paint style, int offsetX, int offsetY) {
    }
}
