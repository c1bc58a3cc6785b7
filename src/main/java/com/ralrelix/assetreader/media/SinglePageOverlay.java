/*
 * Draws the markers in pages over a single page and finds the marker under a touch point. Both
 * methods map page coordinates to view coordinates with one matrix. The matrix scales by the
 * fitted drawable width over the page width, moves the result to the fitted rect's origin, and
 * then applies the optional crop matrix and the view's status matrix. drawPages reads the
 * positions stored by setViewport, and only before API 24, to decide whether to add the gutter.
 * recycle drops the decoded bitmaps, which are then decoded again on the next draw.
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
import com.ralrelix.assetreader.util.RectUtils;

/**
 * Page overlay for a single page.
 * Markers are drawn on the rect that fits the page into the view.
 **/
public final class SinglePageOverlay implements PageOverlay {
    /**
     * Added to the translation in drawPages before API 24, and only when endPosition exceeds
     * startPosition.
     */
    private final int gutterWidth;

    private int startPosition;
    private int endPosition;

    /**
     * The first marker's pageWidth sets the scale for every marker in the list.
     */
    public List<MediaMarker> pages;

    public SinglePageOverlay(int gutterWidth) {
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

        if (pages != null && !pages.isEmpty()) {
            for (MediaMarker page : pages) {
                page.releaseBitmap();
            }
        }
    }

    /**
     * Draws the markers of the page on the canvas.
     */
    @Override
    public void drawPages(Canvas canvas, PageImageView imageView, int scrollX) {
        final Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        RectUtils rectUtils = new RectUtils();
        final RectF viewRect = rectUtils.fitCenter(
                  //current image bounds
                new RectF(0, 0,imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight()),
                // view bounds
                new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));

        if (pages != null && !pages.isEmpty()) {
            canvas.save();


                // A zero pageWidth falls back to the drawable's intrinsic width. Both axes use the
                // width ratio. For example, a viewRect 600 wide over a pageWidth of 1200 gives a
                // scale of 0.5, so a bound at x=400 lands at viewRect.left + 200 before the crop
                // and status matrices.
                float supW = pages.get(0).pageWidth;
                if (supW == 0) {
                    supW = imageView.getDrawable().getIntrinsicWidth();
                }


                Matrix pageMatrix = new Matrix();
                pageMatrix.postScale(viewRect.width() / supW, viewRect.width() / supW);

                // Before API 24 the scroll offset is subtracted, and the gutter is added when
                // endPosition > startPosition. From API 24 only the fitted rect's origin is
                // applied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if(endPosition > startPosition) {
                            pageMatrix.postTranslate(viewRect.left + gutterWidth - scrollX, viewRect.top);
                        } else {
                            pageMatrix.postTranslate(viewRect.left - scrollX, viewRect.top);
                        }
                } else {
                    pageMatrix.postTranslate(viewRect.left, viewRect.top);
                }

                // The crop matrix comes after the page transform and before the status matrix;
                // findPageAt builds them in the same order so that hits match what is drawn.
                if (imageView.cropEnabled) {
                    pageMatrix.postConcat(imageView.getCropMatrix());
                }

                pageMatrix.postConcat(imageView.getStatusMatrixForAll());

                // setMatrix replaces the canvas matrix, and the restore below puts the saved one
                // back.
                canvas.setMatrix(pageMatrix);

                for (MediaMarker pageAnnotation : pages) {
                    if(pageAnnotation.bounds != null) {
                        // A marker with an image file shows its bitmap stretched into its bounds
                        // once decoded, and an outline while decoding. The outline below is drawn
                        // for every marker with bounds.
                        if (pageAnnotation.getExistingFilePath() != null) {
                            Bitmap bmp = pageAnnotation.loadBitmap();

                            if (bmp != null) {
                                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), pageAnnotation.bounds, null);
                            } else {
                                canvas.drawRect(pageAnnotation.bounds, paint);
                            }
                        }

                        canvas.drawRect(pageAnnotation.bounds, paint);
                    }
                }
                canvas.restore();
        }
    }

    /**
     * Finds the marker under the given point.
     * Returns null if no marker was touched.
     */
    @Override
    public MediaMarker findPageAt(final float x, final float y,PageImageView imageView) {

        RectUtils rectUtils = new RectUtils();
        final RectF viewRect = rectUtils.fitCenter(
                //current image bounds
                new RectF(0, 0,imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight()),
                // view bounds
                new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));


            if (pages != null && !pages.isEmpty()) {
                float supW = pages.get(0).pageWidth;
                if (supW == 0) {
                    supW = imageView.getDrawable().getIntrinsicWidth();
                }

                // This is the same chain as drawPages but with no scroll or gutter translation,
                // which matches the placement drawPages uses from API 24.
                Matrix pageMatrix = new Matrix();
                pageMatrix.postScale(viewRect.width() / supW, viewRect.width() / supW);
                pageMatrix.postTranslate(viewRect.left, viewRect.top);

                if (imageView.cropEnabled) {
                    pageMatrix.postConcat(imageView.getCropMatrix());
                }

                pageMatrix.postConcat(imageView.getStatusMatrixForAll());

                // The first marker in list order whose mapped rect contains the point is returned,
                // so earlier markers win where rects overlap.
                for (MediaMarker pageAnnotation : pages) {
                    RectF pageRectF = new RectF();
                    if(pageAnnotation.bounds != null) {
                        pageMatrix.mapRect(pageRectF, pageAnnotation.bounds);

                        if (pageRectF.contains(x, y)) {
                            return pageAnnotation;
                        }
                    }
                }

            }
            return null;
    }
}
