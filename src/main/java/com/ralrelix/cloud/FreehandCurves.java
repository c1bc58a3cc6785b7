/*
 * Holds one stroke in the form it is exchanged with the cloud. Its public fields and no-argument
 * constructor let Jackson fill it when reading and write it as a JSON object. The building
 * constructor turns an int colour into eight hex digits and flattens the point list into one text:
 * each point's x, y and positive width, wrapped and separated by fixed strings.
 */
package com.ralrelix.cloud;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.draw.HyPointF;

import java.util.List;

/**
 * One stroke as the cloud holds it: the colour as #AARRGGBB and the points as text, each
 * point its x, y and, where the pen gave one, its width.
 */
public final class FreehandCurves {
    public String strokeColor;
    public int canvasWidth;
    public int canvasHeight;
    public double strokeWidth;
    public double strokeAlpha;
    public String points;

    /**
     * Jackson creates instances through this constructor when saveStrokes reads an array of
     * curves.
     */
    public FreehandCurves() {
    }

    public FreehandCurves(int strokeColor, int canvasWidth, int canvasHeight, float strokeWidth, float strokeAlpha, List<HyPointF> points) {
        // %08X writes all four bytes, alpha first and zero-padded: 0xFF00FF00 gives #FF00FF00, and
        // a negative int prints its two's-complement bits.
        this.strokeColor = String.format("#%08X", strokeColor);
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.strokeWidth = strokeWidth;
        this.strokeAlpha = strokeAlpha;
        StringBuilder text = new StringBuilder();
        for (HyPointF point : points) {
            // The separator goes only between points, never before the first one.
            if (text.length() > 0) {
                text.append(ActionBar$1.split("", 0));
            }
            text.append(ActionBar$1.split("", 0)).append(point.x).append(ActionBar$1.split("", 0)).append(point.y);
            // Width is written only when positive, so a point has either two or three values, and
            // a reader tells the two forms apart by that count.
            if (point.width > 0) {
                text.append(ActionBar$1.split("", 0)).append(point.width);
            }
            text.append(ActionBar$1.split("", 0));
        }
        this.points = text.toString();
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    public double getStrokeAlpha() {
        return strokeAlpha;
    }

    public String getPoints() {
        return points;
    }
}
