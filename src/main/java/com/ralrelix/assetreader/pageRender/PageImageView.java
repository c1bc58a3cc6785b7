package com.ralrelix.assetreader.pageRender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import com.ralrelix.assetreader.draw.AnnotationCallback;
import com.ralrelix.assetreader.media.PageOverlay;
import com.ralrelix.assetreader.memo.AnnotationController;

/**
 * 单页的页面视图：
 * one page of the page reader: the page's image, shown through the zoom (status) matrix, with
 * the page's strokes, stamps and media areas drawn over it.
 */
public class PageImageView extends ImageView {
    // the margins are cut off the page through the crop matrix
    public boolean cropEnabled;
    // the page shows the cache's full bitmap, not a small one decoded directly
    public boolean bigPage;
    private int pageNumber;
    private int position;
    private final Matrix cropMatrix = new Matrix();
    private final Matrix statusMatrix = new Matrix();
    private AnnotationCallback lightPenController;
    private AnnotationController memoController;
    private PageOverlay mediaAreaController;

    public PageImageView(Context context) {
        super(context);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSetBigPage(boolean bigPage) {
        this.bigPage = bigPage;
    }

    public void setLightPenController(AnnotationCallback lightPenController) {
        this.lightPenController = lightPenController;
    }

    public void setMemoController(AnnotationController memoController) {
        this.memoController = memoController;
    }

    public PageOverlay getMediaAreaController() {
        return mediaAreaController;
    }

    public void setMediaAreaController(PageOverlay mediaAreaController) {
        this.mediaAreaController = mediaAreaController;
    }

    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    // the zoom and pan that the page is shown with
    public Matrix getStatusMatrixForAll() {
        return statusMatrix;
    }

    // the zoom of the page before, kept as the pages turn
    public void setMatrix(Matrix matrix, float scale, RectF rect) {
        statusMatrix.set(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (cropEnabled) {
            canvas.concat(cropMatrix);
        }
        canvas.concat(statusMatrix);
        super.onDraw(canvas);
        canvas.restore();
        if (getDrawable() == null) {
            return;
        }
        if (lightPenController != null) {
            lightPenController.draw(canvas, this);
        }
        if (memoController != null) {
            memoController.drawAnnotations(canvas, this, 0);
        }
        if (mediaAreaController != null) {
            mediaAreaController.drawPages(canvas, this, 0);
        }
    }
}
