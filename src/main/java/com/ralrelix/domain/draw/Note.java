/*
 * Base class for a stroke. Subclasses decide how points are added and drawn. This class owns the
 * point list, the canvas size the stroke was made on, and a Paint kept in step with the stroke
 * settings. The constructor sets the Paint once: anti-aliased, stroke style, round caps and joins.
 * It does not set colour or width, so those keep Paint's defaults until setStrokeColor or
 * setStrokeWidth runs. After either colour or alpha setter, the Paint's alpha comes from
 * strokeAlpha.
 */
package com.ralrelix.domain.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralrelix.domain.SyncRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A stroke drawn on a page of a book: its points, pen and the canvas it was drawn on, kept in
 * sync like the other records.
 */
public abstract class Note extends SyncRecord {

    public enum CornerStyle {
        CURVE, STRAIGHT
    }

    public String syncId;
    public String uuid;
    public String assetId;
    public String pageId;
    public String payload;

    /**
     * Subclasses draw with this Paint. Only the setters below change its colour, alpha and width,
     * keeping them in line with the private fields.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getPoints returns this same list, so a caller that changes the returned list changes the
     * stroke. startCurve empties it.
     */
    private final List<HyPointF> points = new ArrayList<HyPointF>();
    private String spineId;
    /**
     * The size of the canvas the stroke was drawn on. The setters change it without touching the
     * stored points.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int strokeColor;
    private float strokeWidth;
    /**
     * Multiplied by 255 and rounded when applied to the Paint: 1f gives 255, and 0.5f gives 128.
     */
    private float strokeAlpha = 1f;

    protected Note(int canvasWidth, int canvasHeight, String pageId, String assetId) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.pageId = pageId;
        this.assetId = assetId;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public abstract CornerStyle getType();

    public abstract void addPoint(float x, float y);

    public abstract void addPointWithWidth(float x, float y, float size);

    public abstract void draw(Canvas canvas);

    public final List<HyPointF> getPoints() {
        return points;
    }

    // a new curve starts with no points
    public final void startCurve() {
        points.clear();
    }

    public final String getSpineId() {
        return spineId;
    }

    public final void setSpineId(String spineId) {
        this.spineId = spineId;
    }

    public final int getCanvasWidth() {
        return canvasWidth;
    }

    public final void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public final int getCanvasHeight() {
        return canvasHeight;
    }

    public final void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(strokeColor);
        // Paint.setColor also takes alpha from the colour's top byte, so alpha is reapplied from
        // strokeAlpha here and the colour's own alpha is dropped.
        paint.setAlpha(Math.round(strokeAlpha * 255));
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Only the Paint width changes here; points already stored keep their own per-point width.
        paint.setStrokeWidth(strokeWidth);
    }

    public final float getStrokeAlpha() {
        return strokeAlpha;
    }

    public final void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        paint.setAlpha(Math.round(strokeAlpha * 255));
    }
}
