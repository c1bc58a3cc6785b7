/*
 * Draws a small annotation mark in one of three modes: a bitmap tinted with the public color, a
 * tinted background with an untinted bitmap centred on it, or a stroked curve or straight line
 * scaled by size. The constructor picks the mode. The size constructor builds the curve path and
 * leaves the overlay bitmap null, while the bitmap constructor sets only the overlay. setColor
 * feeds both the stroke paint and the multiply tint that draw uses.
 */
package com.ralrelix.assetreader.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.draw.Note;

/**
 * 用途：绘制标注标记（曲线、直线或着色位图）的Drawable
 */

public final class CornerDrawable extends Drawable {

    /**
     * Built only by the size constructor; its coordinates lie in a 30-unit box multiplied by size.
     */
    private Path curvePath;
    private Paint bitmapPaint = new Paint();
    private Paint strokePaint = new Paint();
    public int color;
    Note.CornerStyle style = Note.CornerStyle.CURVE;
    private Bitmap backgroundBitmap;
    private Bitmap overlayBitmap;
    private float size;

    // 传入的 bitmap 参数未被使用
    public CornerDrawable(float size, Bitmap bitmap) {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundBitmap = null;
        this.size = size;
        this.curvePath = new Path();
        // With size 2 the curve starts at (6, 50), bends through (30, 30) and ends at (54, 10),
        // running from lower left to upper right.
        this.curvePath.moveTo(3 * size, 25 * size);
        this.curvePath.quadTo(5 * size, 10 * size, 15 * size, 15 * size);
        this.curvePath.quadTo(27 * size, 20 * size, 27 * size, 5 * size);
    }

    public CornerDrawable(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    /**
     * Both the tint in draw and the stroke colour come from this value, so it should be set before
     * drawing.
     */
    public final void setColor(int color) {
        this.color = color;
        this.strokePaint.setColor(color);
    }

    public final void setStrokeWidth(int strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void draw(Canvas canvas) {
        // With an overlay and no background, only the overlay is drawn, tinted.
        if (this.overlayBitmap != null && this.backgroundBitmap == null) {
            // MULTIPLY turns white pixels into the colour itself and keeps black pixels black, so
            // a white-on-transparent bitmap takes the chosen colour.
            this.bitmapPaint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.MULTIPLY));
            canvas.drawBitmap(overlayBitmap, 0, 0, this.bitmapPaint);
        } else if (this.overlayBitmap != null) {
            this.bitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ActionBarDrawerToggle$2.startsWith(37, "")), PorterDuff.Mode.MULTIPLY));
            canvas.drawBitmap(this.backgroundBitmap, 0, 0, this.bitmapPaint);
            // The reset drops the tint so the centred overlay keeps its own colours.
            this.bitmapPaint.reset();
            // 将前景位图居中绘制在背景位图上
            int ow = this.backgroundBitmap.getWidth() / 2 - overlayBitmap.getWidth() / 2;
            // For a 100x80 background and a 40x20 overlay, the overlay lands at (30, 30).
            int oh = this.backgroundBitmap.getHeight() / 2 - overlayBitmap.getHeight() / 2;
            canvas.drawBitmap(overlayBitmap, ow, oh, this.bitmapPaint);
        } else {
            // Without an overlay, the optional background is drawn untinted beneath the stroke.
            if (this.backgroundBitmap != null) {
                canvas.drawBitmap(this.backgroundBitmap, 0, 0, this.bitmapPaint);
            }

            if (this.style == Note.CornerStyle.CURVE) {
                canvas.drawPath(this.curvePath, this.strokePaint);
            } else {
                // Any style other than CURVE draws a straight diagonal from (5, 27) to (27, 5)
                // units with the same stroke paint.
                canvas.drawLine(5 * this.size, 27 * this.size, 27 * this.size, 5 * this.size, this.strokePaint);
            }
        }
    }

    /**
     * Alpha and the colour filter reach only the stroke paint, so the bitmap modes ignore them.
     */
    @Override
    public final void setAlpha(int alpha) {
        this.strokePaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, telling the framework that the drawable may have partly
        // transparent pixels.
        return -3;
    }

}
