/*
 * Manages bitmap stamps for one asset and owner. It loads the active stamps from storage, creates
 * a stamp on a touch down, moves, hit-tests and draws stamps, and soft-deletes them. Stamp
 * positions are kept in the page drawable's pixel space together with that page width. Each method
 * converts between that space and view coordinates with one chain: scale to the fit-center rect,
 * shift to its origin, then apply the optional crop matrix and the view's status matrix. The
 * in-memory list mirrors the stored active stamps, so each add or delete updates both.
 */
package com.ralrelix.assetreader.memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.draw.PointMapper;
import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.util.RectUtils;
import com.ralrelix.dao.sync.SyncRecordDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.BitmapStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用途：Stamp用户标注管理器
 */

public final class AnnotationManager implements AnnotationController {
    private SyncRecordDao strokeDao;
    /**
     * Stamps currently drawn and hit-tested, in load order and then creation order;
     * findAnnotationAt returns the first match in this order.
     */
    private List<BitmapStamp> strokes;
    private BitmapStamp activeStroke;
    private boolean enabled;
    private int iconIndex;
    private Bitmap iconBitmap;
    private Context context;
    private String ownerId;
    private Asset asset;
    /**
     * Last page view seen by findAnnotationAt, moveAnnotation or createAnnotation.
     * updateAnnotation and removeAnnotation invalidate it, so one of those three must run first.
     */
    private View view;
    /**
     * Horizontal shift used by drawAnnotations before API 24 when the view is taller than it is
     * wide.
     */
    private final int offset;
    private int viewWidth;
    private int viewHeight;

    public AnnotationManager(Asset asset, String ownerId, Context context, int offset) {
        this.enabled = true;
        this.iconIndex = 0;
        this.context = context;
        this.ownerId = ownerId;
        this.asset = asset;
        this.offset = offset;
        this.strokeDao = new SyncRecordDao();
        // Only stamps that findActive returns are loaded. A null result becomes an empty list so
        // the loop below and later adds work.
        this.strokes = this.strokeDao.findActive(asset.getSerialId(), ownerId);
        if (this.strokes == null) {
            this.strokes = new ArrayList<>();
        }

        for (BitmapStamp stamp : this.strokes) {
            String url = stamp.url.replace("", "");
            // The fifth element of the split url names the resources, so a url that yields fewer
            // than five elements throws ArrayIndexOutOfBoundsException.
            String[] arr = url.split("");
            // Each loaded stamp gets its bitmap and index rebuilt from resources found by name
            // through getResourceId.
            stamp.bitmap = BitmapFactory.decodeResource(context.getResources(),
                    this.getResourceId(ActionBar$1.split("", 28) + arr[4], ActionBar$1.split("", 2223)));
            stamp.index = this.getResourceId(ActionBar$1.split("", 2365) + arr[4], ActionBar$1.split("", 5));
        }

    }

    @Override
    public final BitmapStamp findAnnotationAt(View view, MotionEvent event) {
        this.view = view;
        PageImageView pageImageView = (PageImageView) view;
        // src is the drawable's own pixel size and dst is the view size. fitCenter gives the rect
        // the image occupies on screen before zoom or crop.
        RectF src = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0.0F, 0.0F, pageImageView.getWidth(), pageImageView.getHeight());
        RectUtils rectUtils = new RectUtils();
        RectF fitCenterrect = rectUtils.fitCenter(src, dst);
        if (this.strokes != null && !this.strokes.isEmpty()) {
            for (BitmapStamp stroke : this.strokes) {
                float borderScaleN;
                // A stored width of 0 falls back to the drawable width, which keeps the scale
                // finite.
                if (stroke.width == 0.0F) {
                    borderScaleN = pageImageView.getDrawable().getIntrinsicWidth();
                } else {
                    borderScaleN = stroke.width;
                }

                Matrix matrix = new Matrix();
                // Using the width ratio for both axes gives a uniform scale. For example, a stamp
                // stored at width 1000 on a 500-wide fit-center rect scales by 0.5, so bounds
                // (100, 200, 140, 240) become (50, 100, 70, 120) before the shift to the rect's
                // top-left.
                matrix.postScale(fitCenterrect.width() / borderScaleN, fitCenterrect.width() / borderScaleN);
                matrix.postTranslate(fitCenterrect.left, fitCenterrect.top);
                // Crop and then the status matrix follow, in the same order as in drawAnnotations,
                // so hit areas line up with what is drawn.
                if (pageImageView.cropEnabled) {
                    Matrix cropMatrix = pageImageView.getCropMatrix();
                    matrix.postConcat(cropMatrix);
                }

                matrix.postConcat(pageImageView.getStatusMatrixForAll());
                RectF bounds = new RectF();
                // The stamp's bounds are mapped into view coordinates and tested against the raw
                // touch point.
                matrix.mapRect(bounds, stroke.computeBounds());
                if (bounds.contains(event.getX(), event.getY())) {
                    return stroke;
                }
            }
        }

        return null;
    }

    @Override
    public final void moveAnnotation(View view, MotionEvent event, BitmapStamp annotation) {
        this.view = view;
        PageImageView pageImageView = (PageImageView) view;
        RectF src = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0.0F, 0.0F, pageImageView.getWidth(), pageImageView.getHeight());
        Matrix inversion = new Matrix();
        Matrix initialMatrix = new Matrix();
        if (pageImageView.cropEnabled) {
            initialMatrix.set(pageImageView.getCropMatrix());
        }

        initialMatrix.postConcat(pageImageView.getStatusMatrixForAll());
        // The inverse of crop followed by the status matrix takes the touch point back to
        // unzoomed, uncropped view coordinates.
        initialMatrix.invert(inversion);
        float[] src1 = new float[]{event.getX(), event.getY()};
        float[] dst1 = new float[2];
        inversion.mapPoints(dst1, src1);
        float x = dst1[0];
        float y = dst1[1];
        RectUtils rectUtils = new RectUtils();
        RectF fitCenterrect = rectUtils.fitCenter(src, dst);
        PointF originPoint = new PointF(x, y);
        RectF src1m = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
        PointMapper mapper = new PointMapper();
        // PointMapper relates the point between the drawable's pixel rect and the fit-center rect,
        // giving the position in drawable pixels.
        PointF p1m = mapper.map(originPoint, src1m, fitCenterrect);
        // 将点限制在图片范围内
        if (p1m.x < 0.0F) {
            p1m.x = 0.0F;
        }

        if (p1m.y < 0.0F) {
            p1m.y = 0.0F;
        }

        if (p1m.x > pageImageView.getDrawable().getIntrinsicWidth()) {
            p1m.x = pageImageView.getDrawable().getIntrinsicWidth();
        }

        if (p1m.y > pageImageView.getDrawable().getIntrinsicHeight()) {
            p1m.y = pageImageView.getDrawable().getIntrinsicHeight();
        }

        // Width and height record the page size the point was taken in; findAnnotationAt and
        // drawAnnotations divide by it to scale.
        annotation.width = pageImageView.getDrawable().getIntrinsicWidth();
        annotation.height = pageImageView.getDrawable().getIntrinsicHeight();
        // Only the in-memory stamp moves; saveAnnotation or updateAnnotation must be called to
        // store the new position.
        annotation.startAt(p1m.x, p1m.y);
        view.invalidate();
    }

    @Override
    public final void saveAnnotation(BitmapStamp annotation) {
        // Refreshes the update time and stores the stamp without redrawing, unlike
        // updateAnnotation.
        annotation.refreshUpdateTime();
        this.strokeDao.update(annotation);
    }

    @Override
    public final void clearAnnotations() {
        // Each stamp is marked DELETED in storage before the list is emptied. The view is not
        // invalidated here.
        for (BitmapStamp stroke : this.strokes) {
            this.deleteAnnotation(stroke);
        }

        this.strokes.clear();
    }

    @Override
    public final BitmapStamp createAnnotation(View view, MotionEvent event) {
        this.view = view;
        // While disabled, no stamp is made and null is returned.
        if (!this.enabled) {
            return null;
        } else {
            PageImageView pageImageView = (PageImageView) view;
            // Action 0 is ACTION_DOWN. Every other action returns null, so a stamp is created once
            // per touch.
            if (event.getAction() == 0) {
                String syncId = UUID.randomUUID().toString();
                // The new stamp records the drawable's intrinsic size as its reference page size
                // and gets a fresh UUID as its syncId.
                this.activeStroke = new BitmapStamp(syncId, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight(), this.ownerId, this.asset.getSerialId());
                Matrix inversion = new Matrix();
                Matrix initialMatrix = new Matrix();
                if (pageImageView.cropEnabled) {
                    initialMatrix.set(pageImageView.getCropMatrix());
                }

                initialMatrix.postConcat(pageImageView.getStatusMatrixForAll());
                // Uses the same mapping as moveAnnotation: undo the crop and status matrices, map
                // into drawable pixels, then clamp.
                initialMatrix.invert(inversion);
                float[] src = new float[]{event.getX(), event.getY()};
                float[] dst = new float[2];
                inversion.mapPoints(dst, src);
                float x = dst[0];
                float y = dst[1];
                RectF srcRect = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
                RectF dstRect = new RectF(0.0F, 0.0F, pageImageView.getWidth(), pageImageView.getHeight());
                RectUtils rectUtils = new RectUtils();
                RectF fitCenterrect = rectUtils.fitCenter(srcRect, dstRect);
                PointF originPoint = new PointF(x, y);
                RectF src1m = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
                PointMapper mapper = new PointMapper();
                PointF p1m = mapper.map(originPoint, src1m, fitCenterrect);
                if (p1m.x < 0.0F) {
                    p1m.x = 0.0F;
                }

                if (p1m.y < 0.0F) {
                    p1m.y = 0.0F;
                }

                if (p1m.x > pageImageView.getDrawable().getIntrinsicWidth()) {
                    p1m.x = pageImageView.getDrawable().getIntrinsicWidth();
                }

                if (p1m.y > pageImageView.getDrawable().getIntrinsicHeight()) {
                    p1m.y = pageImageView.getDrawable().getIntrinsicHeight();
                }

                this.activeStroke.addPoint(p1m.x, p1m.y);
                this.activeStroke.url = ActionBarDrawerToggle$2.startsWith(11, "") + this.iconIndex;
                BitmapStamp stamp = this.activeStroke;
                // The bitmap comes from iconBitmap, which stays null until setIconIndex has been
                // called.
                stamp.bitmap = this.iconBitmap;
                stamp.index = this.getResourceId(ActionBarDrawerToggle$2.startsWith(127, "") + this.iconIndex, ActionBarDrawerToggle$2.startsWith(7, ""));
                this.activeStroke.newSData();
                view.invalidate();
                if (this.activeStroke != null) {
                    // After the insert, the row is read back by asset serial id and sync creation
                    // time to copy the label that storage assigned.
                    this.strokeDao.insert(this.activeStroke);
                    BitmapStamp activeStroke = this.strokeDao.findByIdAndTime(this.asset.getSerialId(), this.activeStroke.getSyncCreateTime());
                    this.activeStroke.label = activeStroke.label;
                    // Adding to the list makes the next draw and hit test include the new stamp.
                    this.strokes.add(this.activeStroke);
                }

                return this.activeStroke;
            } else {
                return null;
            }
        }
    }

    @Override
    public final void updateAnnotation(BitmapStamp annotation) {
        // Same as saveAnnotation, but it also redraws the last view.
        annotation.refreshUpdateTime();
        this.strokeDao.update(annotation);
        this.view.invalidate();
    }

    @Override
    public final void removeAnnotation(BitmapStamp annotation) {
        this.deleteAnnotation(annotation);
        // Removed from the list after being stored as DELETED, so it disappears on the draw that
        // the invalidate triggers.
        this.strokes.remove(annotation);
        this.view.invalidate();
    }

    private void deleteAnnotation(BitmapStamp annotation) {
        annotation.setSyncStatus(SyncStatus.DELETED);
        annotation.refreshUpdateTime();
        this.strokeDao.update(annotation);
    }

    @Override
    public final void drawAnnotations(Canvas canvas, PageImageView pageImageView, int offset) {
        RectF src = new RectF(0.0F, 0.0F, pageImageView.getDrawable().getIntrinsicWidth(), pageImageView.getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0.0F, 0.0F, pageImageView.getWidth(), pageImageView.getHeight());
        RectUtils rectUtils = new RectUtils();
        RectF fitCenterrect = rectUtils.fitCenter(src, dst);
        if (this.strokes != null && !this.strokes.isEmpty()) {
            for (BitmapStamp stroke : this.strokes) {
                // Each stamp is drawn on a saved canvas with its own matrix, and the canvas is
                // restored afterwards so transforms do not pile up across stamps.
                canvas.save();
                float borderScaleN = stroke.width;
                Matrix matrix = new Matrix();
                // The scale is the fit-center width over the stored page width, so stamps keep
                // their place on the page when the view size changes.
                float scale = fitCenterrect.width() / borderScaleN;
                matrix.postScale(scale, scale);
                int sdk = Build.VERSION.SDK_INT;
                // 低于 API 24 时需要手动修正水平偏移
                if (sdk >= 24) {
                    matrix.postTranslate(fitCenterrect.left, fitCenterrect.top);
                } else if (this.viewHeight > this.viewWidth) {
                    // Before API 24, with a fit-center left of 20, this.offset 50 and an offset
                    // argument of 30, a portrait view shifts to 40 and a landscape view to -10.
                    matrix.postTranslate(fitCenterrect.left + this.offset - offset, fitCenterrect.top);
                } else {
                    matrix.postTranslate(fitCenterrect.left - offset, fitCenterrect.top);
                }

                if (pageImageView.cropEnabled) {
                    Matrix cropMatrix = pageImageView.getCropMatrix();
                    matrix.postConcat(cropMatrix);
                }

                matrix.postConcat(pageImageView.getStatusMatrixForAll());
                // Appending the canvas's current matrix keeps any transform the caller already
                // applied. setMatrix then replaces it with the combined matrix.
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                // The stamp receives the same scale the matrix applies, and its stored width is
                // passed to draw.
                stroke.setScale(scale);
                stroke.draw(canvas, true, (int) borderScaleN);
                canvas.restore();
            }
        }

    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setIconIndex(int index) {
        this.iconIndex = index;
        // The decoded bitmap is held for the next createAnnotation; the index chooses which
        // resource is loaded.
        this.iconBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.getResourceId(ActionBarDrawerToggle$2.startsWith(90, "") + index, ActionBarDrawerToggle$2.startsWith(621, "")));
    }

    private int getResourceId(String replace, String split) {
        String packageName = this.context.getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return this.context.getResources().getIdentifier(replace, split, packageName);
    }

    @Override
    public final void setViewSize(int viewW, int viewH) {
        // Used only by drawAnnotations, to tell portrait from landscape before API 24.
        this.viewWidth = viewW;
        this.viewHeight = viewH;
    }
}
