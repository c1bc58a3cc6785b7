/*
 * Draws a crop selection over a page: the area outside sharedRect is shaded and four oval handles
 * sit on its corners. Dragging a handle resizes the rectangle and hides menuLayout, and lifting
 * the finger shows the menu next to the selection. The caller has to assign sharedRect, the four
 * handle rectangles, handleSize, scale, viewWidth, viewHeight and menuLayout before drawing or
 * touches, then call updateHandles so the handles match the rectangle. The view is its own touch
 * listener and consumes every event.
 */
package com.ralrelix.assetreader.pageRender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar$1;

public class ReaderShareView extends View implements OnTouchListener {
    /**
     * The previous touch point; each move applies only the change since the last event.
     */
    private float lastX, lastY;
    /**
     * Hit-test square of 20 × scale pixels centred on the finger.
     */
    private RectF touchRect = new RectF();

    /**
     * Multiplier for the touch slop and the minimum selection size.
     */
    public float scale;

    public RectF sharedRect;
    public RectF topLeftHandle;
    public RectF bottomLeftHandle;
    public RectF topRightHandle;
    public RectF bottomRightHandle;
    /**
     * Full width and height of the square each handle oval is drawn in.
     */
    public int handleSize;
    private RectF tempRect = new RectF();
    public Paint paint = new Paint();
    /**
     * The else-if chain in ACTION_DOWN sets at most one of these per gesture.
     */
    private boolean draggingTopLeft = false, draggingBottomLeft = false, draggingTopRight = false, draggingBottomRight = false;
    public LinearLayout menuLayout;

    // 视图的宽度和高度
    public int viewWidth;
    public int viewHeight;

    public ReaderShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void updateHandles() {
        // handleSize / 2 is integer division, so a size of 25 gives 12 and handles 24 pixels wide.
        float halfHandleSize = handleSize / 2;

        topLeftHandle.set(sharedRect.left - halfHandleSize,
                sharedRect.top - halfHandleSize,
                sharedRect.left + halfHandleSize,
                sharedRect.top + halfHandleSize);

        bottomLeftHandle.set(sharedRect.left - halfHandleSize,
                sharedRect.bottom - halfHandleSize,
                sharedRect.left + halfHandleSize,
                sharedRect.bottom + halfHandleSize);

        topRightHandle.set(sharedRect.right - halfHandleSize,
                sharedRect.top - halfHandleSize,
                sharedRect.right + halfHandleSize,
                sharedRect.top + halfHandleSize);

        bottomRightHandle.set(sharedRect.right - halfHandleSize,
                sharedRect.bottom - halfHandleSize,
                sharedRect.right + halfHandleSize,
                sharedRect.bottom + halfHandleSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制选区以外的背景
        canvas.save();
        // Clipping to the view and then subtracting the selection makes drawColor shade only the
        // area outside sharedRect.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.clipRect(sharedRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor(ActionBar$1.split("8$-./pqrs", 315)));
        canvas.restore();

        // 绘制调整大小的手柄
        canvas.drawOval(topLeftHandle, paint);
        canvas.drawOval(bottomLeftHandle, paint);
        canvas.drawOval(topRightHandle, paint);
        canvas.drawOval(bottomRightHandle, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For example, scale 2 makes 200 pixels the smallest allowed width and height.
        int MIN_SIZE = (int) (100 * scale);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();

                // With scale 3 the hit square is 60 pixels wide.
                touchRect.set(event.getX() - 10 * scale, event.getY() - 10 * scale, event.getX() + 10 * scale, event.getY() + 10 * scale);
                // Where handles overlap, top-left wins, then bottom-left, top-right and
                // bottom-right.
                if (RectF.intersects(topLeftHandle, touchRect))
                    draggingTopLeft = true;
                else if (RectF.intersects(bottomLeftHandle, touchRect))
                    draggingBottomLeft = true;
                else if (RectF.intersects(topRightHandle, touchRect))
                    draggingTopRight = true;
                else if (RectF.intersects(bottomRightHandle, touchRect))
                    draggingBottomRight = true;

                if (draggingTopLeft || draggingBottomLeft || draggingTopRight || draggingBottomRight) {
                    menuLayout.setVisibility(View.GONE);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // The last point is updated even when the move below is rejected, so rejected
                // motion is dropped rather than saved up.
                lastX = event.getX();
                lastY = event.getY();

                tempRect.set(sharedRect);
                if (draggingTopLeft) {
                    tempRect.left += dx;
                    tempRect.top += dy;
                } else if (draggingBottomLeft) {
                    tempRect.left += dx;
                    tempRect.bottom += dy;
                } else if (draggingTopRight) {
                    tempRect.right += dx;
                    tempRect.top += dy;
                } else if (draggingBottomRight) {
                    tempRect.right += dx;
                    tempRect.bottom += dy;
                }

                // A move that would make the selection smaller than MIN_SIZE or push it outside
                // the view leaves sharedRect unchanged; for example, width 210 with MIN_SIZE 200
                // dragged in by 15 is refused.
                if (tempRect.width() < MIN_SIZE || tempRect.height() < MIN_SIZE ||
                        tempRect.left < 0 || tempRect.right > viewWidth ||
                        tempRect.top < 0 || tempRect.bottom > viewHeight) {
                    break;
                }

                // Without an active handle tempRect equals sharedRect, so nothing changes and
                // nothing is redrawn.
                sharedRect.set(tempRect);
                if (draggingTopLeft || draggingBottomLeft || draggingTopRight || draggingBottomRight) {
                    updateHandles();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every gesture end clears the flags and repositions the menu, even a tap that
                // missed all handles.
                draggingTopLeft = false;
                draggingBottomLeft = false;
                draggingTopRight = false;
                draggingBottomRight = false;
                positionMenu();
                break;
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    public RectF getSharedRectF() {
        return sharedRect;
    }

    public void positionMenu() {

        // Placement prefers below the selection, then above it, and otherwise overlaps its top
        // edge; for example, viewHeight 1000, bottom 900 and a 150-pixel menu with top 300 put the
        // menu at y 150. A menu not yet laid out reports height 0 and goes below.
        menuLayout.setVisibility(View.VISIBLE);

        // Ensure menu is within view bounds
        if (sharedRect.bottom + menuLayout.getHeight() <= viewHeight) {
            menuLayout.setX(sharedRect.left);
            menuLayout.setY(sharedRect.bottom);
        } else {
            if (sharedRect.top - menuLayout.getHeight() >= 0) {
                menuLayout.setX(sharedRect.left);
                menuLayout.setY(sharedRect.top - menuLayout.getHeight());
            } else {
                menuLayout.setX(sharedRect.left);
                menuLayout.setY(sharedRect.top);
            }
        }
    }
}
