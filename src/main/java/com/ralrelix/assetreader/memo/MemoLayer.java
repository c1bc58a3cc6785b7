/*
 * Keeps the memo stamps of a two-page spread in two lists, one per page id, loaded from
 * SyncRecordDao when the layer is built, and serves them through AnnotationController for hit
 * testing, creating, moving, saving, deleting and drawing. A touch is mapped back into content
 * coordinates with the inverse of the crop and status matrices. A content x left of the fitted
 * content rect's center picks the left page; otherwise the right page, and x is shifted to be
 * page-local. Drawing goes the other way: each stamp is fitted into half the view, pinned to the
 * left or right edge of the content, scaled, then transformed by the view's status matrix. The
 * view passed to the touch methods is stored and later invalidated by updateAnnotation and
 * removeAnnotation, so one of those methods must run first. Deletion marks records DELETED instead
 * of removing them.
 */
package com.ralrelix.assetreader.memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.draw.PointMapper;
import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.pageRender.PageImageView2;
import com.ralrelix.assetreader.util.RectUtils;
import com.ralrelix.dao.sync.SyncRecordDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.BitmapStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MemoLayer implements AnnotationController {
    /**
     * Blocks only createAnnotation; hit testing, moving and deleting still work while it is false.
     */
    private boolean addEnabled = true;
    /**
     * Null until findAnnotationAt, createAnnotation or moveAnnotation stores the view.
     */
    private View view;// 叠加此层的View
    private Context context;
    private Asset asset;
    private List<BitmapStamp> leftMemos;
    private List<BitmapStamp> rightMemos;
    /**
     * Null until setIconIndex runs; each new stamp shares this bitmap.
     */
    private Bitmap colorBitmap;
    private int colorIndex = 0;

    /**
     * Read only by the pre-N branch of drawAnnotations, to tell portrait (height greater than
     * width) from landscape.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Added to the x translation only on the pre-N portrait drawing path.
     */
    private final int pageOffset;

    private SyncRecordDao memoDao;
    private String leftPageId;
    private String rightPageId;

    public MemoLayer(Asset asset, String leftPageId, String rightPageId, Context context, int offset) {
        super();
        this.context = context;
        this.leftPageId =  leftPageId;
        this.rightPageId = rightPageId;
        this.asset = asset;
        this.pageOffset = offset;
        this.memoDao = new SyncRecordDao();

        // 左侧页面贴图
        leftMemos = memoDao.findActive(asset.getSerialId(), this.leftPageId);
        // Replaced with an empty list so that the later loops, add and remove calls never see
        // null.
        if (leftMemos == null) {
            leftMemos = new ArrayList<>();
        }
        for (BitmapStamp item : leftMemos) {
            // Rebuilds the bitmap and index that are not restored from storage. Splitting on the
            // empty pattern gives one element per character, so strings[4] is the fifth character
            // of url. That character is appended to both resource-name prefixes; a url shorter
            // than five characters throws ArrayIndexOutOfBoundsException.
            String[] strings = item.url.replace("", "").split("");
            item.bitmap = BitmapFactory.decodeResource(context.getResources(), this.getResourceId(ActionBar$1.split("", 27) + strings[4], ActionBar$1.split("", 113)));
            item.index = this.getResourceId(ActionBar$1.split("", -37) + strings[4], ActionBar$1.split("", 172));
        }

        // 右侧页面贴图
        rightMemos = memoDao.findActive(asset.getSerialId(), this.rightPageId);
        if (rightMemos == null) {
            rightMemos = new ArrayList<>();
        }

        // Same rebuild as for the left page, using the fifth character of each right-page url.
        for (BitmapStamp item : rightMemos) {
            String[] strings = item.url.replace("", "").split("");
            item.bitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    this.getResourceId(ActionBar$1.split("", -37) + strings[4], ActionBar$1.split("", 39)));
            item.index = this.getResourceId(ActionBar$1.split("", 135) + strings[4], ActionBar$1.split("", 149));
        }
    }

    /**
     * Only the pre-N path of drawAnnotations reads these values.
     */
    @Override
    public void setViewSize(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    /**
     * Checks the left list first, then the right one; the first stamp whose mapped bounds contain
     * the touch is returned, or null if none does.
     */
    @Override
    public BitmapStamp findAnnotationAt(View view, MotionEvent event) {
        // 查找事件发生位置的BitmapStamp
        this.view = view;
        PageImageView2 imageView = (PageImageView2) view;

        RectF contentRect = new RectUtils().fitCenter( // 显示的内容图片在此View中实际显示的范围
                new RectF(0, 0,
                        imageView.getDrawable().getIntrinsicWidth(),
                        imageView.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0,
                        imageView.getWidth(),
                        imageView.getHeight())
        );

        if (leftMemos != null && !leftMemos.isEmpty()) {
            for (BitmapStamp stamp : leftMemos) {
                float width = stamp.width;
                float height = stamp.height;
                // A stamp with zero width is treated as covering the whole drawable, so the scale
                // below stays finite.
                if (width == 0) {
                    width = imageView.getDrawable().getIntrinsicWidth();
                    height = imageView.getDrawable().getIntrinsicHeight();
                }

                // Fits the stamp's page size into half the view width. If the fitted rect is 540
                // wide for a stamp 1000 wide, the scale below is 0.54.
                RectF thisRect = new RectUtils().fitCenter(
                        new RectF(0, 0, width, height),
                        new RectF(0, 0, imageView.getWidth() / 2, imageView.getHeight())
                );

                thisRect.offsetTo(contentRect.left, contentRect.top);
                Matrix mOrigin = new Matrix();
                // Both axes use the width ratio, so the stamp's aspect ratio is kept.
                mOrigin.postScale(thisRect.width() / width,
                        thisRect.width() / width);
                mOrigin.postTranslate(thisRect.left, thisRect.top);
                // Crop comes before status, the same order that createAnnotation and
                // moveAnnotation invert, so hits line up with where stamps were placed.
                if (imageView.cropEnabled) {
                    mOrigin.postConcat(imageView.getCropMatrix());
                }
                mOrigin.postConcat(imageView.getStatusMatrixForAll());//应用View的缩放、平移矩阵
                RectF viewBound = new RectF();
                // computeBounds gives the stamp's area in its own page coordinates; this maps it
                // into view coordinates for comparison with the raw touch point.
                mOrigin.mapRect(viewBound, stamp.computeBounds());

                // 选中自己
                if (viewBound.contains(event.getX(), event.getY())) {
                    return stamp;
                }
            }
        }

        if (rightMemos != null && !rightMemos.isEmpty()) {
            for (BitmapStamp stamp : rightMemos) {
                // 右侧页面贴图
                float width = stamp.width;
                float height = stamp.height;
                if (width == 0) {
                    width = imageView.getDrawable().getIntrinsicWidth();
                    height = imageView.getDrawable().getIntrinsicHeight();
                }

                RectF thisRect = new RectUtils().fitCenter(
                        new RectF(0, 0, width, height),
                        new RectF(0, 0, imageView.getWidth() / 2, imageView.getHeight())
                );

                // A right-page stamp is pinned to the content rect's right edge instead of its
                // left.
                thisRect.offsetTo(contentRect.right - thisRect.width(), contentRect.top);
                Matrix mOrigin = new Matrix();
                mOrigin.postScale(thisRect.width() / width,
                        thisRect.width() / width);
                mOrigin.postTranslate(thisRect.left, thisRect.top);
                if (imageView.cropEnabled) {
                    mOrigin.postConcat(imageView.getCropMatrix());
                }
                mOrigin.postConcat(imageView.getStatusMatrixForAll());//应用View的缩放、平移矩阵
                RectF viewBound = new RectF();
                mOrigin.mapRect(viewBound, stamp.computeBounds());

                // 选中自己
                if (viewBound.contains(event.getX(), event.getY())) {
                    return stamp;
                }
            }
        }

        return null;
    }

    @Override
    public BitmapStamp createAnnotation(View view, MotionEvent event) {
        this.view = view;

        if (!this.addEnabled) {
            return null;
        }

        PageImageView2 imageView = (PageImageView2) view;

        // Only ACTION_DOWN creates a stamp; every other action returns null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 当前图文件的显示矩阵
            Matrix matrix = new Matrix();
            Matrix inverse = new Matrix();
            if (imageView.cropEnabled) {
                matrix.set(imageView.getCropMatrix());
            }
            matrix.postConcat(imageView.getStatusMatrixForAll());
            matrix.invert(inverse);

            // 起点（内容坐标系）
            float[] start = new float[2];
            inverse.mapPoints(start, new float[] { event.getX(), event.getY() });
            float offsetX = start[0];
            float offsetY = start[1];

            RectF contentRect = new RectUtils().fitCenter( // 显示的内容图片在此View中实际显示的范围
                    new RectF(0, 0,
                            imageView.getDrawable().getIntrinsicWidth(),
                            imageView.getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0,
                            imageView.getWidth(),
                            imageView.getHeight())
            );

            String pageId;
            // Example: for a content rect from 40 to 1040, the center is 540. A content x of 700
            // picks the right page and becomes 700 - 540 + 40 = 200, measured as if on the left
            // half.
            if (offsetX < contentRect.centerX()) {// 左页
                pageId = leftPageId;
                // A side with no page id cannot hold memos, so the touch creates nothing.
                if (pageId == null) {
                    return null;
                }
            } else {//右页
                pageId = rightPageId;
                if (pageId == null) {
                    return null;
                }
                offsetX = offsetX - contentRect.centerX() + contentRect.left;
            }

            // The stamp's size is half the drawable width by its full height, which is one page of
            // the spread.
            final BitmapStamp currentStamp = new BitmapStamp(
                    // 标签
                    UUID.randomUUID().toString(),
                    // 尺寸
                    imageView.getDrawable().getIntrinsicWidth()/2, imageView.getDrawable().getIntrinsicHeight(),
                    // 页面
                    pageId,
                    asset.getSerialId()
            );

            // 原始起点
            PointF nPoint = new PointMapper().mapToOriginal(
                    new PointF(offsetX, offsetY),
                    new RectF(0, 0, imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight()),
                    contentRect
            );
            currentStamp.addPoint(nPoint.x, nPoint.y);


            // 新增对象的颜色
            currentStamp.url = ActionBar$1.split("", -19) + colorIndex;
            currentStamp.bitmap = this.colorBitmap;
            currentStamp.index = this.getResourceId(ActionBar$1.split("", 6) + colorIndex, ActionBar$1.split("", 19));
            currentStamp.newSData();

            view.invalidate();
            // The insert must happen first: the label is read back from the stored record, found
            // by serial id and the stamp's sync create time, and a missing record would throw
            // NullPointerException here.
            memoDao.insert(currentStamp);
            currentStamp.label = memoDao.findByIdAndTime(asset.getSerialId(), currentStamp.getSyncCreateTime()).label;
            // When leftPageId is null, pageId can only be the right page, so the stamp goes to the
            // right list.
            if (this.leftPageId != null && this.leftPageId.equals(pageId)) {
                leftMemos.add(currentStamp);
            } else {
                rightMemos.add(currentStamp);
            }

            return currentStamp;
        }

        return null;
    }

    @Override
    public void updateAnnotation(BitmapStamp stamp) {
        // The update time is refreshed before writing, and view must already be set by a touch
        // method.
        stamp.refreshUpdateTime();
        memoDao.update(stamp);
        this.view.invalidate();
    }

    @Override
    public void removeAnnotation(BitmapStamp stamp) {
        this.markDeleted(stamp);
        // name holds the page id, the same field moveAnnotation sets; any name other than
        // leftPageId is treated as the right page.
        if (stamp.name.equals(leftPageId)) {
            leftMemos.remove(stamp);
        } else {
            rightMemos.remove(stamp);
        }

        this.view.invalidate();
    }

    @Override
    public void drawAnnotations(Canvas canvas, PageImageView pageImageView, int mPageOffset) {
        RectF contentRect = new RectUtils().fitCenter( // 显示的内容图片在此View中实际显示的范围
                new RectF(0, 0,
                        pageImageView.getDrawable().getIntrinsicWidth(),
                        pageImageView.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0,
                        pageImageView.getWidth(),
                        pageImageView.getHeight())
        );

        // 右页
        if (rightMemos != null && !rightMemos.isEmpty()) {
            for (BitmapStamp stamp : rightMemos) {
                canvas.save();

                float width = stamp.width;
                float height = stamp.height;

                RectF thisRect = new RectUtils().fitCenter(
                        new RectF(0, 0, width, height),
                        new RectF(0, 0, pageImageView.getWidth() / 2, pageImageView.getHeight())
                );

                thisRect.offsetTo(contentRect.right - thisRect.width(), contentRect.top);
                Matrix mOrigin = new Matrix();
                float scale = thisRect.width() / width;
                mOrigin.postScale(scale, scale);

                // From Android N on, the translation uses only the fitted rect's left and the
                // content's top. Before N, portrait adds pageOffset minus mPageOffset, and
                // landscape subtracts mPageOffset. With pageOffset 100 and mPageOffset 30,
                // portrait shifts by +70.
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
                    mOrigin.postTranslate(thisRect.left, contentRect.top);
                } else {//使用屏幕宽高判断是否处于分屏模式
                    if (screenHeight > screenWidth) {
                        mOrigin.postTranslate(thisRect.left + this.pageOffset - mPageOffset, contentRect.top);
                    } else{
                        mOrigin.postTranslate(thisRect.left - mPageOffset, contentRect.top);
                    }
                }

                mOrigin.postConcat(pageImageView.getStatusMatrixForAll());//应用View的缩放、平移矩阵
                // setMatrix replaces the canvas matrix, so the canvas's current matrix is appended
                // to keep the existing transform.
                mOrigin.postConcat(canvas.getMatrix());

                canvas.setMatrix(mOrigin);
                // The scale is handed to the stamp so it can size its drawing to match the matrix.
                stamp.setScale(scale);
                stamp.draw(canvas, false, 0);
                canvas.restore();
            }
        }

        // 左页
        if (leftMemos != null && !leftMemos.isEmpty()) {
            for (BitmapStamp stamp : leftMemos) {
                canvas.save();
                float width = stamp.width;
                float height = stamp.height;

                RectF thisRect = new RectUtils().fitCenter(
                        new RectF(0, 0, width, height),
                        new RectF(0, 0, pageImageView.getWidth() / 2, pageImageView.getHeight())
                );

                thisRect.offsetTo(contentRect.left, contentRect.top);

                Matrix mOrigin = new Matrix();
                float scale = thisRect.width() / width;
                mOrigin.postScale(scale, scale);

                // On the left page, N and later translate by contentRect.left, which equals the
                // fitted rect's left after the offsetTo above.
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
                    mOrigin.postTranslate(contentRect.left, contentRect.top);
                } else {//使用屏幕宽高判断是否处于分屏模式
                    if (screenHeight > screenWidth) {
                        mOrigin.postTranslate(thisRect.left + this.pageOffset - mPageOffset, contentRect.top);
                    } else{
                        mOrigin.postTranslate(thisRect.left - mPageOffset, contentRect.top);
                    }
                }
                mOrigin.postConcat(pageImageView.getStatusMatrixForAll());//应用View的缩放、平移矩阵
                mOrigin.postConcat(canvas.getMatrix());

                canvas.setMatrix(mOrigin);
                stamp.setScale(scale);
                stamp.draw(canvas, false, 0);
                canvas.restore();
            }
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.addEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.addEnabled;
    }


    /**
     * Decodes the bitmap once for stamps created later; stamps that already exist keep their own
     * bitmap and index.
     */
    @Override
    public void setIconIndex(int index) {
        colorIndex = index;
        colorBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                this.getResourceId(ActionBarDrawerToggle$2.startsWith(413, "") + index, ActionBarDrawerToggle$2.startsWith(161, ""))
        );
    }

    /**
     * Maps the touch the same way as createAnnotation but for any action. It moves the stamp's
     * start point, resets its size to one page, and reassigns its page. Nothing is persisted here;
     * saveAnnotation writes the result.
     */
    @Override
    public void moveAnnotation(View view, MotionEvent event, BitmapStamp stamp) {
        // 移动矩形位置
        this.view = view;
        PageImageView2 imageView = (PageImageView2) view;

        // 当前图文件的显示矩阵
        Matrix matrix = new Matrix();
        Matrix inverse = new Matrix();
        if (imageView.cropEnabled) {
            matrix.set(imageView.getCropMatrix());
        }
        matrix.postConcat(imageView.getStatusMatrixForAll());
        matrix.invert(inverse);

        // 起点（内容坐标系）
        float[] start = new float[2];
        inverse.mapPoints(start, new float[] { event.getX(), event.getY() });

        float offsetX = start[0];
        float offsetY = start[1];

        RectF contentRect = new RectUtils().fitCenter( // 显示的内容图片在此View中实际显示的范围
                new RectF(0, 0,
                        imageView.getDrawable().getIntrinsicWidth(),
                        imageView.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0,
                        imageView.getWidth(),
                        imageView.getHeight())
        );

        String pageId;
        if (offsetX < contentRect.centerX()) {// 左页
            pageId = leftPageId;
            if (pageId == null) {
                return;
            }
        } else {//右页
            pageId = rightPageId;
            if (pageId == null) {
                return;
            }
            offsetX = offsetX - contentRect.centerX() + contentRect.left;
        }


        // 原始起点
        PointF nPoint = new PointMapper().mapToOriginal(
                new PointF(offsetX, offsetY),
                new RectF(0, 0, imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight()),
                contentRect
        );

        stamp.width = imageView.getDrawable().getIntrinsicWidth()/2;
        stamp.height = imageView.getDrawable().getIntrinsicHeight();
        stamp.startAt(nPoint.x, nPoint.y);
        stamp.name = pageId;
        // The stamp is removed from both lists before it is added again, so it ends up in exactly
        // one list even when dragged across pages.
        leftMemos.remove(stamp);
        rightMemos.remove(stamp);
        if (this.leftPageId != null && this.leftPageId.equals(pageId)) {
            leftMemos.add(stamp);
        } else {
            rightMemos.add(stamp);
        }

        view.invalidate();
    }

    /**
     * Persists without invalidating, so it does not depend on a stored view.
     */
    @Override
    public void saveAnnotation(BitmapStamp stamp) {
        stamp.refreshUpdateTime();
        memoDao.update(stamp);
    }

    /**
     * Soft-deletes every stamp on both pages, then empties the lists; the view is not invalidated
     * here.
     */
    @Override
    public void clearAnnotations() {
        for (BitmapStamp stamp : leftMemos) {
            this.markDeleted(stamp);
        }
        leftMemos.clear();

        for (BitmapStamp stamp: rightMemos) {
            this.markDeleted(stamp);
        }
        rightMemos.clear();
    }

    /**
     * 将此记录设为删除状态
     */
    private void markDeleted(BitmapStamp stamp) {
        // The record is kept and marked DELETED, with a fresh update time, instead of being
        // removed from the store.
        stamp.setSyncStatus(SyncStatus.DELETED);
        stamp.refreshUpdateTime();
        memoDao.update(stamp);
    }

    // 通过资源名称获取资源ID
    private int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkgName);
    }
}
