/*
 * Draws the markers of a two-page spread and finds the marker under a touch point, handling the
 * left and right pages in turn. For each side, the page size comes from that side's first marker,
 * or from the view's page-size array when the marker's pageWidth is 0. The page is fitted into
 * half the view width and anchored to the left or right edge of the rect that fits the whole
 * drawable into the view. That placement gives the side its own matrix: the page scale, a
 * translation, the view's status matrix and, when drawing, the canvas's existing matrix. drawPages
 * uses the setViewport positions only before API 24, and recycle releases the bitmaps of both
 * lists.
 */
package com.ralrelix.assetreader.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import java.util.List;

import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.pageRender.PageImageView2;
import com.ralrelix.assetreader.util.RectUtils;

/**
 * Page overlay for a two-page spread.
 * Markers are kept in two groups, for the left and the right page.
 * Markers without an existing image file are drawn as rects.
 */
public final class SpreadPageOverlay implements PageOverlay {
    /**
     * Added to the translation of both pages before API 24, and only when endPosition exceeds
     * startPosition.
     */
    private final int gutterWidth;

    private int startPosition;
    private int endPosition;

    /**
     * The first element of each list supplies the size of that page.
     */
    public List<MediaMarker> leftPages;
    public List<MediaMarker> rightPages;

    public SpreadPageOverlay(int gutterWidth) {
        this.gutterWidth = gutterWidth;
    }

    /**
     * Stores the two positions that decide whether the gutter offset is applied.
     */
    @Override
    public void setViewport(int startPosition, int endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    /**
     * Releases the decoded bitmaps of all markers.
     */
    @Override
    public void recycle() {
        if (leftPages != null && !leftPages.isEmpty()) {
            for (MediaMarker page : leftPages) {
                page.releaseBitmap();
            }
        }
        if (rightPages != null && !rightPages.isEmpty()) {
            for (MediaMarker page : rightPages) {
                page.releaseBitmap();
            }
        }

    }

    /**
     * Draws the markers of the left and the right page on the canvas.
     */
    @Override
    public void drawPages(Canvas canvas, PageImageView imageView, int scrollX) {
        final Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Callers must pass a PageImageView2, because any other PageImageView fails this cast.
        PageImageView2 imageView2 = (PageImageView2)imageView;

        RectUtils rectUtils = new RectUtils();
        // viewRect fits the whole spread drawable into the view; its left, top and right edges
        // anchor the two pages.
        final RectF viewRect = rectUtils.fitCenter(
                //current image bounds
                new RectF(0, 0,imageView2.getDrawable().getIntrinsicWidth(), imageView2.getDrawable().getIntrinsicHeight()),
                // view bounds
                new RectF(0, 0, imageView2.getWidth(), imageView2.getHeight()));

        // A side is drawn only when the view reports a size for that page and the side has
        // markers.
        if (imageView2.getLeftPageSize() != null && leftPages != null && !leftPages.isEmpty()) {
            canvas.save();

            // Only a zero pageWidth triggers the fallback, which then takes both width and height
            // from the array, as [width, height].
            float supW = leftPages.get(0).pageWidth;
            float supH = leftPages.get(0).pageHeight;
            if (supW == 0) {
                supW = imageView2.getLeftPageSize()[0];
                supH = imageView2.getLeftPageSize()[1];
            }

            // The page is fitted into half the view width and then moved to the spread's top-left
            // corner. Its fitted width over supW becomes the scale for both axes.
            RectF pageF = new RectF(0, 0, supW, supH);
            pageF = rectUtils.fitCenter(pageF, new RectF(
                    0,
                    0,
                    imageView2.getWidth() / 2,
                    imageView2.getHeight()
            ));

            pageF.offsetTo(viewRect.left, viewRect.top);
            Matrix pageMatrix = new Matrix();
            pageMatrix.postScale(pageF.width() / supW, pageF.width() / supW);

            // Before API 24 the scroll offset is subtracted, and the gutter is added when
            // endPosition > startPosition. From API 24 viewRect.left is used, which equals
            // pageF.left after offsetTo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if(endPosition > startPosition) {
                    pageMatrix.postTranslate(pageF.left + gutterWidth - scrollX, viewRect.top);
                } else {
                    pageMatrix.postTranslate(pageF.left - scrollX, viewRect.top);
                }
         } else {
                pageMatrix.postTranslate(viewRect.left, viewRect.top);
            }

            pageMatrix.postConcat(imageView2.getStatusMatrixForAll());
            // The canvas's current matrix is concatenated last because setMatrix replaces it;
            // restore undoes this before the right page starts.
            pageMatrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(pageMatrix);

            for (MediaMarker pageAnnotation : leftPages) {
                if (pageAnnotation.bounds == null) {
                    continue;
                }
                // A marker with an image file shows its decoded bitmap, or an outline while
                // decoding. Every marker with bounds also gets the outline below.
                if(pageAnnotation.getExistingFilePath() != null) {
                    Bitmap bmp = pageAnnotation.loadBitmap();

                    if (bmp != null) {
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), pageAnnotation.bounds, null);
                    } else {
                        canvas.drawRect(pageAnnotation.bounds, paint);
                    }
                }

                canvas.drawRect(pageAnnotation.bounds, paint);
            }
            canvas.restore();
        }
        if (imageView2.getRightPageSize() != null && rightPages != null && !rightPages.isEmpty()) {
            canvas.save();

            float supW = rightPages.get(0).pageWidth;
            float supH = rightPages.get(0).pageHeight;
            if (supW == 0) {
                supW = imageView2.getRightPageSize()[0];
                supH = imageView2.getRightPageSize()[1];
            }

            RectF pageF = new RectF(0, 0, supW, supH);
            pageF = rectUtils.fitCenter(
                    pageF,
                    new RectF(0,0,imageView2.getWidth() / 2, imageView2.getHeight()));

            // The right page is aligned to the spread's right edge. For example, a viewRect.right
            // of 1000 and a fitted width of 480 put pageF.left at 520, with a scale of 480 over
            // supW.
            pageF.offsetTo(viewRect.right - (pageF.width()), viewRect.top);
            Matrix pageMatrix = new Matrix();
            pageMatrix.postScale(pageF.width() / supW, pageF.width() / supW);
            // Like the left page, the right page applies gutter and scroll only before API 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if(endPosition > startPosition) {
                    pageMatrix.postTranslate(pageF.left + gutterWidth - scrollX, viewRect.top);
                } else {
                    pageMatrix.postTranslate(pageF.left - scrollX, viewRect.top);
                }
            } else {
                pageMatrix.postTranslate(pageF.left, viewRect.top);
            }
            pageMatrix.postConcat(imageView2.getStatusMatrixForAll());
            pageMatrix.postConcat(canvas.getMatrix());

            canvas.setMatrix(pageMatrix);

            for (MediaMarker pageAnnotation : rightPages) {
                if (pageAnnotation.bounds == null) {
                    continue;
                }
                if(pageAnnotation.getExistingFilePath() != null) {
                    Bitmap bmp = pageAnnotation.loadBitmap();
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), pageAnnotation.bounds, null);
                    } else {
                        canvas.drawRect(pageAnnotation.bounds, paint);
                    }
                }

                canvas.drawRect(pageAnnotation.bounds, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Finds the marker under the given point.
     * Returns null if no marker was touched.
     */
    @Override
    public MediaMarker findPageAt(float x, float y,PageImageView imageView) {
        // Hit testing rebuilds each side's matrix without scroll, gutter or canvas matrix,
        // translating only by pageF's origin.
        PageImageView2 imageView2 = (PageImageView2)imageView;
        RectUtils rectUtils = new RectUtils();
        final RectF viewRect = rectUtils.fitCenter(
                //current image bounds
                new RectF(0, 0,imageView2.getDrawable().getIntrinsicWidth(), imageView2.getDrawable().getIntrinsicHeight()),
                // view bounds
                new RectF(0, 0, imageView2.getWidth(), imageView2.getHeight()));

        // The left page is tested first, so a point inside markers on both sides returns the left
        // one.
        if (imageView2.getLeftPageSize() != null && leftPages != null && !leftPages.isEmpty()) {

            float supW = leftPages.get(0).pageWidth;
            float supH = leftPages.get(0).pageHeight;
            if (supW == 0) {
                supW = imageView2.getLeftPageSize()[0];
                supH = imageView2.getLeftPageSize()[1];
            }

            RectF pageF = new RectF(0, 0, supW, supH);
            pageF = rectUtils.fitCenter(pageF, new RectF(0,0,imageView2.getWidth() / 2, imageView2.getHeight()));

            pageF.offsetTo(viewRect.left, viewRect.top);
            Matrix pageMatrix = new Matrix();
            pageMatrix.postScale(pageF.width() / supW, pageF.width() / supW);
            pageMatrix.postTranslate(pageF.left, pageF.top);
            pageMatrix.postConcat(imageView2.getStatusMatrixForAll());

            for (MediaMarker pageAnnotation : leftPages) {
                if (pageAnnotation.bounds == null) {
                    continue;
                }

                RectF pageRectF = new RectF();
                pageMatrix.mapRect(pageRectF, pageAnnotation.bounds);

                // The first marker in list order whose mapped rect contains the point wins.
                if (pageRectF.contains(x, y)) {
                    return pageAnnotation;
                }
            }
        }
        if (imageView2.getRightPageSize() != null && rightPages != null && !rightPages.isEmpty()) {

            float supW = rightPages.get(0).pageWidth;
            float supH = rightPages.get(0).pageHeight;
            if (supW == 0) {
                supW = imageView2.getRightPageSize()[0];
                supH = imageView2.getRightPageSize()[1];
            }

            RectF pageF = new RectF(0, 0, supW, supH);
            pageF = rectUtils.fitCenter(pageF, new RectF(0,0,imageView2.getWidth() / 2,
                    imageView2.getHeight()));
            // This matches the right-page placement in drawPages: the rect fitted to half the view
            // is aligned to viewRect.right.
            pageF.offsetTo(viewRect.right - (pageF.width()), viewRect.top);
            Matrix pageMatrix = new Matrix();
            pageMatrix.postScale(pageF.width() / supW, pageF.width() / supW);
            pageMatrix.postTranslate(pageF.left, pageF.top);
            pageMatrix.postConcat(imageView2.getStatusMatrixForAll());

            for (MediaMarker pageAnnotation : rightPages) {
                if (pageAnnotation.bounds == null) {
                    continue;
                }
                RectF pageRectF = new RectF();
                pageMatrix.mapRect(pageRectF, pageAnnotation.bounds);

                if (pageRectF.contains(x, y)) {
                    return pageAnnotation;
                }
            }
        }

        // Null when neither side has both a page size and markers, or when no mapped rect contains
        // the point.
        return null;
    }
}
