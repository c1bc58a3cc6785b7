/*
 * Keeps one straight segment from the first point to the latest point. The path is moved to the
 * first point and a line is added for the second; from the third point on, the previous end is
 * dropped and the path is rebuilt. The point list therefore never holds more than two points, and
 * draw renders the path with the inherited paint.
 */
package com.ralrelix.domain.draw;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.List;

/**
 * 直线
 *
 */
public final class LineStroke extends Note {

    private Path path = new Path();

    @Override
    public final CornerStyle getType() {
        return CornerStyle.STRAIGHT;
    }

    public LineStroke(int paintId, int brushId, String brushCode, String noteId) {
        super(paintId, brushId, brushCode, noteId);
    }

    @Override
    public final void addPoint(float x, float y) {
        List<HyPointF> points = getPoints();
        // Width 5 is used for points added without a width.
        HyPointF point = new HyPointF(x, y, 5);
        if (points.size() == 0) {
            path.moveTo(point.x, point.y);
        }
        if (points.size() == 1) {
            // Draw a line
            path.lineTo(point.x, point.y);
        }
        // Drops the old end point so the list stays at two. For example, (0,0) and (5,5) followed
        // by (9,1) leave (0,0) and (9,1) with a single line between them.
        if (points.size() == 2) {
            // Draw a line from first click to second
            points.remove(1);
            // Reset clears the earlier line so only one segment remains.
            path.reset();
            path.moveTo(points.get(0).x, points.get(0).y);
            path.lineTo(point.x, point.y);
        }
        // Added last so the size checks above see the count before this point.
        points.add(point);
    }


    /**
     * 提供绘制自定义笔画宽度的方法
     *
     * @param x    x坐标
     * @param y    y坐标
     * @param size 画笔宽度重设值
     */
    @Override
    public final void addPointWithWidth(float x, float y, float size) {
        List<HyPointF> points = getPoints();
        // Same logic as addPoint, but the point keeps the given width.
        HyPointF point = new HyPointF(x, y, size);
        if (points.size() == 0) {
            path.moveTo(point.x, point.y);
        }
        if (points.size() == 1) {
            // Draw a line
            path.lineTo(point.x, point.y);
        }
        if (points.size() == 2) {
            // Draw a line from first click to second
            points.remove(1);
            path.reset();
            path.moveTo(points.get(0).x, points.get(0).y);
            path.lineTo(point.x, point.y);
        }
        points.add(point);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
