/*
 * Represents a bitmap placed at one point: the first point added is its centre, and the draw
 * rectangle is the bitmap's size divided by scale, centred on that point. The rectangle is cached
 * in bounds. startAt and setScale clear and rebuild it, and draw builds it on first use. The
 * bitmap field must be set before bounds are computed, because the size is read from it.
 */
package com.ralrelix.domain.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.SyncRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap shape drawn at a single point.
 *
 */
public final class BitmapStamp extends SyncRecord {

    /**
     * Holds at most one point, since addPoint ignores any after the first; startAt clears the list
     * to move the stamp.
     */
    private final List<PointF> points;

    /**
     * Cached draw rectangle; null means computeBounds has to build it.
     */
    private RectF bounds;

    /**
     * Divides the bitmap size, so at 2f a bitmap 100 pixels wide spans 50 units.
     */
    private float scale = 1f;

    private final Paint paint;

    public int width;

    public int height;

    public String hint;

    public String name;

    public String tag;

    public String imageUrl;

    public String url;

    public String label;

    public int index;

    public Bitmap bitmap;

    /**
     * Writes each point as {x,y} with coordinates truncated to int, so (12.7, 30.2) gives {12,30}.
     * An entry that is not last is followed by the text from
     * ActionBarDrawerToggle$2.startsWith(72, "") instead of the closing brace. An empty list gives
     * an empty string.
     */
    public String serializePoints() {
        StringBuilder sb = new StringBuilder();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                sb.append("{");
                sb.append((int) points.get(i).x);
                sb.append(",");
                sb.append((int) points.get(i).y);
                if (i == points.size() - 1) {
                    sb.append("}");
                } else {
                    sb.append(ActionBarDrawerToggle$2.startsWith(72, ""));
                }
            }
        }
        return sb.toString();
    }

    public BitmapStamp(String imageUrl, int width, int height, String name, String hint) {
        this.imageUrl = imageUrl;
        this.points = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.name = name;
        this.hint = hint;
        this.paint = new Paint();
    }

    public void addPoint(float x, float y) {
        PointF point = new PointF(x, y);
        // Keeps the first point only; later calls create a PointF and drop it.
        if (points.size() == 0) {
            // Only one point please
            points.add(point);
        }
    }

    public void startAt(float x, float y) {
        points.clear();

        addPoint(x, y);
        // Clearing bounds first is needed because computeBounds returns any cached rectangle
        // unchanged.
        bounds = null;
        bounds = computeBounds();
    }

    public void draw(Canvas canvas, boolean clipBitmapOnEdge, int maxWidth) {
        if (bounds == null) {
            // No bounds computed yet? Do it if for the first time
            bounds = computeBounds();
        }

        // The shift changes the cached bounds, so it carries into later draws until they are
        // rebuilt. For example, left -20 and right 80 become 0 and 100; with maxWidth 500, left
        // 450 and right 550 become 400 and 500.
        if (clipBitmapOnEdge) {

            // Shift the bounds back inside [0, maxWidth]

            if (bounds.left < 0) {
                bounds.right -= bounds.left;
                bounds.left = 0;
            } else if (bounds.right > maxWidth) {
                float diff = bounds.right - maxWidth;
                bounds.right = maxWidth;
                bounds.left -= diff;
            }
        }

        // A null source rectangle draws the whole bitmap, scaled to fill bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    /**
     * Compute the bounds of the bitmap
     */
    public RectF computeBounds() {
        // Don't recompute if bounds are valid
        if (bounds != null) return bounds;

        bounds = new RectF();
        // Adds half the scaled size on each side of the point: x 100, a bitmap 40 wide and scale 1
        // give left 80 and right 120. points.get(0) throws if no point was added.
        bounds.left = points.get(0).x - (1f / scale * (float) bitmap.getWidth() / 2f);
        bounds.top = points.get(0).y - (1f / scale * (float) bitmap.getHeight() / 2f);
        bounds.right = points.get(0).x + (1f / scale * (float) bitmap.getWidth() / 2f);
        bounds.bottom = points.get(0).y + (1f / scale * (float) bitmap.getHeight() / 2f);

        return bounds;
    }

    /**
     * Change the size of the bitmap within the stroke
     */
    public void setScale(float scale) {
        float oldScale = this.scale;

        // An equal scale leaves the cached bounds as they are.
        if (scale != oldScale) {
            // There will be a change
            this.scale = scale;

            bounds = null;
            bounds = computeBounds();
        }
    }
}
