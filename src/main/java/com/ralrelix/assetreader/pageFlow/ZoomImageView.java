/*
 * Displays one page and handles pinch zoom, animated double-tap zoom and drag panning by keeping a
 * separate transform, statusMatrix, that onDraw appends to the view's image matrix for each draw.
 * Gestures arrive through onTouch, which feeds the scale and gesture detectors and then handles
 * raw pointer moves. Pans and animation steps go through computeTranslation, which clamps the
 * shift and tells the hosting ReaderFlowActivity whether page scrolling and which swipe directions
 * are allowed. Zoom state (scale, pivot) is copied into the shared PageCache. When a pan or zoom
 * settles and the activity's isSpecialFirstPage() is true, a RenderTask renders the visible region
 * at the current scale in the background, and onDraw overlays that bitmap on the base image.
 */
package com.ralrelix.assetreader.pageFlow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.pageFlow.NewVerticalViewPager.SwipeDirection;
import com.ralrelix.assetreader.pageRender.PageMetrics;
import com.ralrelix.assetreader.util.RectUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of both detectors and as its own touch listener; scale is
 * tracked alongside statusMatrix and must change in step with it.
 */
public final class ZoomImageView extends AppCompatImageView implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private ReaderFlowActivity pagerControl;
    private float lastTouchX;
    private float lastTouchY;
    private int position;
    /**
     * True only when the page shows a cached high-resolution bitmap; pinch zoom, double-tap zoom
     * from scale 1 and the rendered overlay all require it.
     */
    public boolean bigPage = false;
    /**
     * Enables drag panning in onTouch; set when zooming begins and cleared by resetZoom.
     */
    private boolean scaleMode = false;
    private int pageNumber;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Region rendered at high resolution by the last accepted RenderTask; drawn over the base
     * image in onDraw and dropped when the zoom is undone.
     */
    protected PageMetrics renderedPage;
    /**
     * Set on double tap so that a render finishing mid-animation is discarded; cleared on the next
     * touch down and when a zoom toward maxScale settles.
     */
    protected boolean renderCancelled = false;
    /**
     * Marks that a pan moved the page, so the next finger lift renders the newly visible region.
     */
    private boolean pendingScroll = false;
    private List<ZoomImageView.RenderTask> renderTasks;
    /**
     * Accumulated zoom and pan relative to the fit-center layout; resetZoom sets it back to
     * identity.
     */
    private Matrix statusMatrix;
    private float scale = 1.0F;
    /**
     * Pinch and double tap stop at maxScale, and a pinch released below minScale resets to
     * minScale.
     */
    private float maxScale = 3.0F;
    private float minScale = 1.0F;
    /**
     * Animation steps posted to the view's queue, kept so a new double tap can remove them; the
     * list is also the lock held during each animation step.
     */
    private final List<Runnable> pendingCallbacks;
    /**
     * Reused across draws so that onDraw does not allocate.
     */
    private RectF visibleRect = new RectF();
    private Matrix inverseMatrix = new Matrix();

    public ZoomImageView(ReaderFlowActivity pagerControl) {
        super(pagerControl);
        this.pagerControl = pagerControl;
        this.scaleDetector = new ScaleGestureDetector(pagerControl, this);
        this.gestureDetector = new GestureDetector(pagerControl, this);
        this.gestureDetector.setOnDoubleTapListener(this);
        this.setOnTouchListener(this);
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.renderTasks = new ArrayList<>();
        this.statusMatrix = new Matrix();
        this.pendingCallbacks = new ArrayList<>();
    }

    public final void setStatusMatrixForAll(Matrix matrix) {
        this.statusMatrix = matrix;
    }

    public final Matrix getStatusMatrixForAll() {
        return this.statusMatrix;
    }

    public final void setScaleMode(boolean scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Growth is clamped to maxScale by shrinking the factor: at scale 2.5 with a detector
        // factor of 1.5 the new scale would be 3.75, so the factor becomes 3 / 2.5 = 1.2 and the
        // scale ends at 3. Shrinking has no lower bound here, because onScaleEnd handles that; the
        // factor is applied around the gesture focus, which is also stored in PageCache as the
        // pivot.
        float newScale = this.scale * this.scaleDetector.getScaleFactor();
        float factor = this.maxScale;
        if (newScale > factor) {
            factor /= this.scale;
        } else {
            factor = this.scaleDetector.getScaleFactor();
        }

        this.scale *= factor;
        this.statusMatrix.postScale(factor, factor, this.scaleDetector.getFocusX(), this.scaleDetector.getFocusY());
        PageCache.getInstance().pivotX = detector.getFocusX();
        PageCache.getInstance().pivotY = detector.getFocusY();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinch zoom is refused without a cached high-resolution bitmap; otherwise panning is
        // enabled and pager scrolling is disabled so the pager does not take the gesture.
        if (!this.bigPage) {
            return false;
        } else {
            this.scaleMode = true;
            this.pagerControl.setScrollEnabled(false);
            return true;
        }
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        // A pinch released below minScale snaps back to an unzoomed page and discards the rendered
        // overlay, which no longer matches.
        float currentScale = this.scale;
        if (currentScale < this.minScale) {
            this.resetZoom();
            this.renderedPage = null;
            this.pagerControl.setScrollEnabled(true);
        }

        PageCache.getInstance().widthFit = false;
        this.syncPageState();
        this.invalidate();
    }

    /**
     * Allows swiping in any direction once the scaled page height fits in the view, otherwise
     * leaves the swipe setting as it is, then pushes the scale to PageCache, which recomputes its
     * offsets.
     */
    private void syncPageState() {
        float height = (float) this.getHeight();
        if (this.getDrawable().getIntrinsicHeight() * this.scale <= height) {
            this.pagerControl.setSwipeDirection(SwipeDirection.ALL);
        }

        PageCache.getInstance().heightScale = this.scale;
        PageCache.getInstance().updateOffsets();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Because onTouch consumes every event it sees, this is reached only when the framework
        // bypasses the listener, such as for a disabled view.
        return this.scaleDetector.onTouchEvent(event);
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setSetBigPage(boolean bigPage) {
        this.bigPage = bigPage;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor(ActionBarDrawerToggle$2.startsWith(-91, "&>7092;")));
        Matrix imageMatrix = this.getImageMatrix();
        // statusMatrix is appended to the image matrix in place before the second super.onDraw, so
        // that draw shows the page zoomed and panned.
        imageMatrix.postConcat(this.statusMatrix);
        canvas.drawColor(Color.parseColor(ActionBarDrawerToggle$2.startsWith(5, "&>7092;")));
        super.onDraw(canvas);
        PageMetrics page = this.renderedPage;
        if (page != null && this.bigPage) {
            this.visibleRect.set(0.0F, 0.0F, (float) this.getDrawable().getIntrinsicWidth(), (float) this.getDrawable().getIntrinsicHeight());
            this.getImageMatrix().mapRect(this.visibleRect);
            Matrix bitmapMatrix = new Matrix(this.getImageMatrix());
            // Maps the overlay back onto the image: it was rendered at page.zoom, so its pixels
            // are scaled by 1 / zoom and shifted to the region's offset. With offset (100, 200)
            // and zoom 2, bitmap pixel (0, 0) lands at (0 + 200) / 2 = 100 and (0 + 400) / 2 = 200
            // in image coordinates before the image matrix applies.
            bitmapMatrix.preScale(1.0F / page.zoom, 1.0F / page.zoom, 0.0F, 0.0F);
            bitmapMatrix.preTranslate(page.offsetX * page.zoom, page.offsetY * page.zoom);
            canvas.drawBitmap(page.bitmap, bitmapMatrix, null);
        }

        // Appending the inverse of statusMatrix undoes the in-place change made above, so the next
        // draw starts again from the untransformed image matrix.
        this.inverseMatrix.reset();
        this.statusMatrix.invert(this.inverseMatrix);
        this.getImageMatrix().postConcat(this.inverseMatrix);
    }

    public final PageMetrics getImageVisibleRect() {
        // Maps the page's intrinsic bounds to the screen through the image matrix and
        // statusMatrix, measures how much of each side lies outside the view, and converts the
        // visible part back to intrinsic pixels. For a 1000-wide page mapped to left -500, right
        // 1500 in a 1000-wide view, 500 is hidden on each side, widthRatio is 0.5 and scaleX 0.5,
        // so the region starts at 250 and is 500 intrinsic pixels wide.
        RectF imageRect = new RectF(0.0F, 0.0F, (float) this.getDrawable().getIntrinsicWidth(), (float) this.getDrawable().getIntrinsicHeight());
        Matrix matrix = new Matrix(this.getImageMatrix());
        matrix.postConcat(this.statusMatrix);
        matrix.mapRect(imageRect);
        float hiddenLeft = imageRect.left > 0.0F ? 0.0F : -imageRect.left;
        float hiddenRight = imageRect.right > (float) this.getWidth() ? imageRect.right - (float) this.getWidth() : 0.0F;
        float hiddenTop = imageRect.top > 0.0F ? 0.0F : -imageRect.top;
        float hiddenBottom = imageRect.bottom > (float) this.getHeight() ? imageRect.bottom - (float) this.getHeight() : 0.0F;

        float widthRatio = (imageRect.width() - hiddenLeft - hiddenRight) / imageRect.width();
        float heightRatio = (imageRect.height() - hiddenTop - hiddenBottom) / imageRect.height();
        float scaleX = (float) this.getDrawable().getIntrinsicWidth() / imageRect.width();
        float scaleY = (float) this.getDrawable().getIntrinsicHeight() / imageRect.height();
        float left = hiddenLeft * scaleX;
        float top = hiddenTop * scaleY;
        RectF visible = new RectF(left, top, this.getDrawable().getIntrinsicWidth() * widthRatio + left,
                this.getDrawable().getIntrinsicHeight() * heightRatio + top);
        // right and bottom carry the region's width and height, not its far edges, and the offsets
        // repeat left and top; RenderTask sizes its bitmap from right and bottom, and onDraw
        // positions the overlay with the offsets.
        PageMetrics metrics = new PageMetrics();
        metrics.offsetX = visible.left;
        metrics.offsetY = visible.top;
        metrics.left = visible.left;
        metrics.top = visible.top;
        metrics.zoom = this.scale;
        metrics.right = visible.width();
        metrics.bottom = visible.height();
        return metrics;
    }

    /**
     * Pager scrolling is switched off first and switched back on below only when the page fits
     * vertically or sits at an edge. Clamping runs only while scale is at most maxScale: on each
     * axis, a page larger than the view cannot be dragged so that an edge comes inside the view,
     * and a smaller page is centred. For example, with view width 1000, a page spanning -100 to
     * 1900 and dx 300, the left edge would reach 200, so dx becomes 100.
     */
    private float[] computeTranslation(float dx, float dy) {
        this.pagerControl.setScrollEnabled(false);
        this.pagerControl.setSwipeDirection(SwipeDirection.NONE);
        RectF currentRect = this.getCurrentRect();
        float clamped;
        if (this.scale <= this.maxScale) {
            if (currentRect.width() > (float) this.getWidth()) {
                clamped = dx;
                if (currentRect.left + dx > 0.0F) {
                    clamped = -currentRect.left;
                }

                if (currentRect.right + dx < (float) this.getWidth()) {
                    dx = (float) this.getWidth() - currentRect.right;
                } else {
                    dx = clamped;
                }
            } else {
                dx = (float) (this.getWidth() / 2) - currentRect.centerX();
            }

            if (currentRect.height() > (float) this.getHeight()) {
                clamped = dy;
                if (currentRect.top + dy > 0.0F) {
                    clamped = -currentRect.top;
                }

                if (currentRect.bottom + dy < (float) this.getHeight()) {
                    dy = (float) this.getHeight() - currentRect.bottom;
                } else {
                    dy = clamped;
                }
            } else {
                dy = (float) (this.getHeight() / 2) - currentRect.centerY();
            }
        }

        // Swipe permission is judged from the rect before this translation is applied: a page
        // shorter than the view allows any swipe, a top edge within 1 px of the view top allows
        // TOP, a bottom edge within 1 px of the view bottom allows DOWN, and otherwise the pager
        // stays locked.
        if (this.getDrawable().getIntrinsicHeight() * this.scale < (float) this.getHeight()) {
            this.pagerControl.setSwipeDirection(SwipeDirection.ALL);
            this.pagerControl.setScrollEnabled(true);
        } else if (Math.abs(currentRect.top) < 1.0F) {
            this.pagerControl.setSwipeDirection(SwipeDirection.TOP);
            this.pagerControl.setScrollEnabled(true);
        } else if (Math.abs(currentRect.bottom - (float) this.getHeight()) < 1.0F) {
            this.pagerControl.setSwipeDirection(SwipeDirection.DOWN);
            this.pagerControl.setScrollEnabled(true);
        }

        return new float[]{dx, dy};
    }

    /**
     * The screen rect of the page is the drawable's bounds fitted and centred in the view by
     * RectUtils, then moved by statusMatrix; unlike getImageVisibleRect, the view's own image
     * matrix is not used.
     */
    private RectF getCurrentRect() {
        new RectUtils();
        RectF rect = RectUtils.fitCenter(new RectF(0.0F, 0.0F, (float) this.getDrawable().getIntrinsicWidth(), (float) this.getDrawable().getIntrinsicHeight()), new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postConcat(this.statusMatrix);
        matrix.mapRect(rect, rect);
        return rect;
    }

    /**
     * One frame of the animation back to scale 1: the scale moves 30% toward 1 around (x, y) while
     * the focus moves 30% toward the view centre, then the pan is clamped and the next frame is
     * posted with the new focus. From scale 3 the steps are 2.4, 1.98, 1.686 and so on down to
     * 1.081, which is below 1.1 and ends the animation with resetZoom.
     */
    public final void zoomInAt(float x, float y) {
        synchronized (this.pendingCallbacks) {
            float targetScale = stepTowards(this.scale, 1.0F, 0.3F);
            float targetX = stepTowardsCoarse(x, (float) (this.getWidth() / 2), 0.3F);
            float targetY = stepTowardsCoarse(y, (float) (this.getHeight() / 2), 0.3F);
            // A focus at or past the right or bottom edge, within 0.1 px, is snapped to the centre
            // instead.
            if ((float) this.getWidth() - targetX < 0.1) {
                targetX = (float) (this.getWidth() / 2);
            }

            if ((float) this.getHeight() - targetY < 0.1) {
                targetY = (float) (this.getHeight() / 2);
            }

            this.statusMatrix.postScale(targetScale / this.scale, targetScale / this.scale, x, y);
            this.scale = targetScale;
            // The shift moves the tapped point toward its stepped target; computeTranslation
            // clamps it and updates the pager permissions.
            float[] translation = this.computeTranslation(targetX - x, targetY - y);
            this.statusMatrix.postTranslate(translation[0], translation[1]);
            if (this.scale < 1.1F) {
                this.resetZoom();
                this.invalidate();
                return;
            }

            this.invalidate();
            if (this.scale != 1.0F) {
                final float nextX = targetX;
                final float nextY = targetY;
                // Keep animating one step at a time until the target is reached
                Runnable step = new Runnable() {
                    @Override
                    public final void run() {
                        ZoomImageView.this.zoomInAt(nextX, nextY);
                    }
                };
                // The step is recorded so that onDoubleTap can remove it before it runs.
                this.pendingCallbacks.add(step);
                this.post(step);
            } else {
                PageCache.getInstance().pivotX = targetX;
                PageCache.getInstance().pivotY = targetY;
                this.syncPageState();
                this.renderCancelled = false;
            }
        }
    }

    /**
     * One frame of the animation toward maxScale, built like zoomInAt: the scale steps 30% toward
     * maxScale and snaps once within 0.1, e.g. 1, 1.6, 2.02, 2.314, up to 2.885, then 2.919, which
     * is within 0.1 and becomes 3. Frames keep being posted until the scale equals maxScale and
     * the clamped shift is zero; only then is the pivot stored, PageCache updated and, when
     * isSpecialFirstPage() is true, a high-resolution render started.
     */
    public final void zoomOutAt(float x, float y) {
        synchronized (this.pendingCallbacks) {
            float targetScale = stepTowards(this.scale, this.maxScale, 0.3F);
            if (this.maxScale - targetScale < 0.1F) {
                targetScale = this.maxScale;
            }

            float targetX = stepTowardsCoarse(x, (float) (this.getWidth() / 2), 0.3F);
            float targetY = stepTowardsCoarse(y, (float) (this.getHeight() / 2), 0.3F);
            if ((float) this.getWidth() - targetX < 0.1) {
                targetX = (float) (this.getWidth() / 2);
            }

            if ((float) this.getHeight() - targetY < 0.1) {
                targetY = (float) (this.getHeight() / 2);
            }

            this.statusMatrix.postScale(targetScale / this.scale, targetScale / this.scale, x, y);
            this.scale = targetScale;
            float[] translation = this.computeTranslation(targetX - x, targetY - y);
            this.statusMatrix.postTranslate(translation[0], translation[1]);
            this.invalidate();
            if (this.scale != this.maxScale || translation[0] != 0.0F || translation[1] != 0.0F) {
                final float nextX = targetX;
                final float nextY = targetY;
                // Keep animating one step at a time until the target is reached
                Runnable step = new Runnable() {
                    @Override
                    public final void run() {
                        ZoomImageView.this.zoomOutAt(nextX, nextY);
                    }
                };
                this.pendingCallbacks.add(step);
                this.post(step);
                return;
            }

            PageCache.getInstance().pivotX = targetX;
            PageCache.getInstance().pivotY = targetY;
            this.syncPageState();
            this.renderCancelled = false;
            if (this.pagerControl.isSpecialFirstPage()) {
                this.startRender();
            }
        }
    }

    /**
     * Returns to minScale with an identity statusMatrix, centres the PageCache pivot, and hands
     * scrolling and all swipe directions back to the pager.
     */
    private void resetZoom() {
        this.scale = this.minScale;
        this.scaleMode = false;
        PageCache.getInstance().heightScale = this.scale;
        PageCache.getInstance().pivotX = (float) (this.getWidth() / 2);
        PageCache.getInstance().pivotY = (float) (this.getHeight() / 2);
        PageCache.getInstance().updateOffsets();
        this.pagerControl.setScrollEnabled(true);
        this.pagerControl.setSwipeDirection(SwipeDirection.ALL);
        this.statusMatrix.reset();
    }

    /**
     * Keeps a single render in flight: older tasks are cancelled, and the visible region is
     * captured now on the UI thread, together with the scale and page number that the task
     * constructor reads.
     */
    private void startRender() {
        this.cancelRenderTasks();
        PageMetrics visible = this.getImageVisibleRect();
        RenderTask task = new RenderTask(this);
        this.renderTasks.add(task);
        task.execute(new PageMetrics[]{visible});
    }

    /**
     * cancel(true) may interrupt a running render, and a cancelled AsyncTask does not call
     * onPostExecute, so its bitmap never reaches onPageRendered.
     */
    private void cancelRenderTasks() {
        List<ZoomImageView.RenderTask> tasks = this.renderTasks;
        if (tasks != null) {
            for (ZoomImageView.RenderTask task : tasks) {
                task.cancel(true);
            }

            this.renderTasks.clear();
        }
    }

    public final void onPageRendered(PageMetrics page, Bitmap bitmap) {
        // A null bitmap from a failed render keeps the previous overlay, and results that arrive
        // after a double tap are dropped through renderCancelled.
        if (bitmap != null && !this.renderCancelled) {
            page.bitmap = bitmap;
            this.renderedPage = page;
            this.invalidate();
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Double tap toggles zoom: when zoomed, the overlay is dropped and an animation back to
        // scale 1 starts from the tap point; at scale 1 with a high-resolution bitmap, panning is
        // enabled and an animation toward maxScale starts. Pending frames of a running animation
        // are removed first so that it does not keep running alongside the new one.
        this.renderCancelled = true;
        if (this.scale > 1.0F) {
            this.renderedPage = null;
            synchronized (this.pendingCallbacks) {
                for (Runnable callback : this.pendingCallbacks) {
                    this.removeCallbacks(callback);
                }

                this.pendingCallbacks.clear();
            }

            this.zoomInAt(event.getX(), event.getY());
        } else {
            if (!this.bigPage) {
                return false;
            }

            this.scaleMode = true;
            this.pagerControl.setScrollEnabled(false);
            synchronized (this.pendingCallbacks) {
                for (Runnable callback : this.pendingCallbacks) {
                    this.removeCallbacks(callback);
                }

                this.pendingCallbacks.clear();
            }

            this.zoomOutAt(event.getX(), event.getY());
        }

        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the scale detector first; if the gesture detector consumes it, as
        // for a double tap, the raw handling below is skipped. The cases compare raw getAction()
        // values, with pointer index bits included.
        this.scaleDetector.onTouchEvent(event);
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            switch (event.getAction()) {
                case 0:
                    // Touch down sets a new drag anchor and accepts rendered results again.
                    this.renderCancelled = false;
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    break;
                case 1:
                    // On release after a pan, the newly visible region is rendered when
                    // isSpecialFirstPage() is true.
                    if (this.pagerControl.isSpecialFirstPage() && this.pendingScroll) {
                        this.pendingScroll = false;
                        this.startRender();
                    }
                    break;
                case 2:
                    // Pans only in scaleMode. The anchor advances by the full finger movement even
                    // when computeTranslation shrinks the applied shift, so later deltas stay
                    // relative to the finger; e.g. a 300 px move against an edge that allows 100
                    // moves the page 100 and the anchor 300.
                    float dx = event.getX() - this.lastTouchX;
                    float dy = event.getY() - this.lastTouchY;
                    if (this.scaleMode) {
                        float[] translation = this.computeTranslation(dx, dy);
                        this.statusMatrix.postTranslate(translation[0], translation[1]);
                        this.pendingScroll = true;
                    }

                    this.lastTouchX += dx;
                    this.lastTouchY += dy;
                    break;
                case 5:
                // 261: second pointer down
                case 261:
                    // A new pointer resets the anchor to the position of pointer index 0, so the
                    // next move produces no jump.
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    break;
                case 6:
                    // When pointer index 0 lifts, the anchor moves to the remaining pointer at
                    // index 1, so the next move produces no jump.
                    this.lastTouchX = event.getX(1);
                    this.lastTouchY = event.getY(1);
                    break;
                default:
                    break;
            }

            // Returning true keeps the later events of the gesture coming to this listener.
            this.invalidate();
            return true;
        }
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Returns current moved 30% of the way to target, e.g. 3 toward 1 gives 2.4; it returns target
     * itself when the move is under 1e-4 or would overshoot, so repeated calls end exactly on
     * target.
     */
    private static float stepTowards(float current, float target, float factor) {
        if (current == target) {
            return target;
        } else {
            float next = (target - current) * 0.3F + current;
            if (Math.abs(next - current) < 1.0E-4F) {
                return target;
            } else if (next == current) {
                return target;
            } else if (current > target && next < target) {
                return target;
            } else {
                return current < target && next > target ? target : next;
            }
        }
    }

    /**
     * Takes the same 30% step for screen coordinates but snaps to target once the move is under
     * 0.1 px, e.g. 100 toward 540 gives 232.
     */
    private static float stepTowardsCoarse(float current, float target, float factor) {
        if (current == target) {
            return target;
        } else {
            float next = (target - current) * 0.3F + current;
            if (Math.abs(next - current) < 0.1F) {
                return target;
            } else if (next == current) {
                return target;
            } else if (current > target && next < target) {
                return target;
            } else {
                return current < target && next > target ? target : next;
            }
        }
    }

    /**
     * Renders the visible region of a page at a fixed scale off the UI thread and hands the bitmap
     * to the view; the view is held weakly, so a pending render does not keep a discarded page
     * view alive.
     */
    static final class RenderTask extends AsyncTask<PageMetrics, Void, Bitmap> {
        protected final WeakReference<ZoomImageView> viewRef;
        /**
         * The region being rendered, saved in doInBackground so onPostExecute can pass it on with
         * the bitmap.
         */
        protected PageMetrics page;
        private final float scale;
        private final int pageNumber;

        @Override
        protected final Bitmap doInBackground(PageMetrics... pages) {
            ZoomImageView view = this.viewRef.get();
            Bitmap bitmap = null;
            if (view != null) {
                PageMetrics metrics = pages[0];
                try {
                    this.page = metrics;
                    Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bitmapConfig = Bitmap.Config.ARGB_8888;
                    }

                    // The bitmap size is the region's intrinsic size times the scale captured at
                    // construction, e.g. a 500x750 region at scale 3 gives 1500x2250; ARGB_8888 is
                    // used from Lollipop on, RGB_565 before it.
                    bitmap = Bitmap.createBitmap((int) (metrics.right * this.scale), (int) (metrics.bottom * this.scale), bitmapConfig);
                    // The bitmap starts fully white before the page is rendered into it.
                    bitmap.eraseColor(Color.WHITE);
                    // The region's top-left corner and the scale are passed, with the blank
                    // bitmap, to PageCache's renderer for this page, and its returned bitmap
                    // becomes the result.
                    bitmap = PageCache.getInstance().getRenderer(this.pageNumber).renderToBitmap(metrics.left, metrics.top, this.scale, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            // Delivers the result only while the view still exists; onPageRendered then decides
            // whether to keep it.
            if (this.viewRef.get() != null) {
                this.viewRef.get().onPageRendered(this.page, bitmap);
            }
        }

        public RenderTask(ZoomImageView view) {
            // Scale and page number are read at construction on the UI thread, so zoom changes
            // during the render do not alter it; the view passed in must be non-null.
            this.viewRef = new WeakReference<>(view);
            this.scale = this.viewRef.get().getScale();
            this.pageNumber = this.viewRef.get().getPageNumber();
        }
    }
}
