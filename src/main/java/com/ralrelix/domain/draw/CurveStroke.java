/*
 * Builds a smoothed freehand path as points arrive. Each point after the second adds a quadratic
 * curve whose control point is the previous point and whose end is the midpoint between the
 * previous and new points. Points go into the list from Note's getPoints, and draw renders the
 * accumulated path with the inherited paint.
 */
package com.ralrelix.domain.draw;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public final class CurveStroke extends Note {

    /**
     * Grown step by step by the add methods and never rebuilt from the point list.
     */
    private Path path = new Path();

    @Override
    public final CornerStyle getType() {
        return CornerStyle.CURVE;
    }

    public CurveStroke(int paintId, int brushId, String brushCode, String noteId) {
        super(paintId, brushId, brushCode, noteId);
    }

    @Override
    public final void addPoint(float x, float y) {
        List<HyPointF> points = getPoints();
        // Width 5 is used for points added without a width.
        HyPointF point = new HyPointF(x, y, 5);
        if (points.isEmpty()) {
            points.add(point);
            path.moveTo(point.x, point.y);
        } else {
            points.add(point);
            // With points A, B and C, the curve ends at the midpoint of B and C; B(0,0) and
            // C(10,4) give an end of (5,2). The next curve starts there, so the segments join. The
            // second point alone adds nothing to the path.
            if (points.size() >= 3) {
                PointF middle = points.get(points.size() - 2);
                PointF last = points.get(points.size() - 1);
                float eX = (last.x + middle.x) / 2;
                float eY = (last.y + middle.y) / 2;
                path.quadTo(middle.x, middle.y, eX, eY);
            }
        }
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
        // Builds the curve the same way as addPoint, but the point keeps the given width.
        HyPointF point = new HyPointF(x, y, size);
        if (points.isEmpty()) {
            points.add(point);
            path.moveTo(point.x, point.y);
        } else {
            points.add(point);
            if (points.size() >= 3) {
                PointF middle = points.get(points.size() - 2);
                PointF last = points.get(points.size() - 1);
                float eX = (last.x + middle.x) / 2;
                float eY = (last.y + middle.y) / 2;
                path.quadTo(middle.x, middle.y, eX, eY);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
