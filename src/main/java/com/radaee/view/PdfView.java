/*
 * Base class for an OpenGL PDF view, which keeps the pages, a Scroller that holds the scroll
 * position, and the half-open visible page range firstVisible to lastVisible. Each frame,
 * drawVisiblePages recomputes the range while scrolling and releases tiles of pages that left it,
 * then asks each visible PdfPage to draw at the clamped scroll offset. A white texture created by
 * createWhiteTexture serves as the page background. Position saving and restoring keeps the same
 * page point under the view centre when the viewport size changes. Subclasses supply
 * getCenterPage, where a negative result means no page.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.widget.Scroller;

import com.radaee.pdf.Document;

import javax.microedition.khronos.opengles.GL10;

public abstract class PdfView
{
    /**
     * A point in page units on a given page, as produced by getPositionAt and consumed by
     * restorePosition.
     */
    public final class PagePosition
    {
        public float x;
        public float y;
        public int page_no;

        public PagePosition()
        {
            x = 0;
            y = 0;
            page_no = 0;
        }
    }

    protected Document document;
    protected Scroller scroller;
    protected Context context;
    protected int pageCount;
    /**
     * firstVisible is inclusive and lastVisible is exclusive. An empty or negative range makes
     * drawVisiblePages compute the layout again.
     */
    protected int firstVisible;
    protected int lastVisible;
    protected Selection selection;
    protected float viewWidth;
    protected float viewHeight;
    protected int contentWidth;
    protected int contentHeight;
    protected PdfPage pages[];
    /**
     * pageWidth and pageHeight hold the viewport size in pixels, not the size of a PDF page. They
     * bound scrolling and clip drawing.
     */
    protected int pageWidth;
    protected int pageHeight;
    protected int backgroundTexture;
    protected static float maxZoom = 10;
    protected TileManager tileManager;

    /**
    * 创建白色贴图.
    *
    * @param gl GL10接口
    */
    public final void createWhiteTexture(GL10 gl)
    {
        // Any earlier texture is deleted first, so calling this again after a context reset does
        // not leak.
        if(backgroundTexture != 0)
        {
            gl.glDeleteTextures(1, new int[]
            {
                backgroundTexture
            }, 0);
            backgroundTexture = 0;
        }
        int texture[] = new int[1];
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(3553, texture[0]);
        // The ids are the standard GL_TEXTURE_MIN_FILTER and GL_TEXTURE_MAG_FILTER, set to
        // GL_NEAREST and GL_LINEAR. The 8x8 white bitmap is stretched over every page background.
        gl.glTexParameterf(3553, 10241, 9728F);
        gl.glTexParameterf(3553, 10240, 9729F);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glBindTexture(3553, 0);
        backgroundTexture = texture[0];
        // The bitmap can be recycled because texImage2D has already copied its pixels into GL.
        bitmap.recycle();
    }

    /**
    * 失效的瓷砖.
    *
    * @param gl GL10接口
    */
    public final void invalidateTiles(GL10 gl)
     {
         // After this, backgroundTexture is 0 until createWhiteTexture runs again, so backgrounds
         // bind no texture until then. pages must hold pageCount entries.
         if(backgroundTexture != 0)
         {
             gl.glDeleteTextures(1, new int[]
             {
                 backgroundTexture
             }, 0);
             backgroundTexture = 0;
         }
         if(this.tileManager != null)
         {
             for(int i = 0; i < pageCount; i++)
             {
                 pages[i].releaseOldTiles(gl, tileManager);
                 pages[i].refreshTiles(gl, tileManager);
             }
         }
     }

    /**
    * 绘制背景颜色.
    *
    * @param gl GL10接口
    * @param x 未使用
    * @param y 未使用
    * @param width 宽
    * @param height 高
    * @param red 未使用
    * @param green 未使用
    * @param blue 未使用
    */
    public final void drawBackground(GL10 gl, int x, int y, int width, int height, float red, float green, float blue)
    {
        // Fills the viewport from 0,0 to width,height. Only width and height affect the output,
        // and the colour is always white.
        PageTile.drawQuad(gl, backgroundTexture, 0, 0, width << 16, 0, 0, height << 16, width << 16, height << 16, 1, 1, 1);
    }

    /**
    * 绘制可见页面.
    *
    * @param gl GL10接口
    */
    public final void drawVisiblePages(GL10 gl)
    {
        if(document == null)
            return;
        boolean need_layout = false;
        // computeScrollOffset also advances the scroller, so the layout is recomputed on every
        // frame while a scroll or fling is still moving.
        if(scroller.computeScrollOffset() || lastVisible <= firstVisible)
            need_layout = true;
        if(need_layout)
        {
            int i_top = PageTile.tileSize;
            int i_bottom = PageTile.tileSize;
            // Both ends come from getCenterPage. When the two calls agree, the range becomes that
            // single page, so center 4 gives firstVisible 4 and lastVisible 5.
            int i_cur_first = getCenterPage();
            int i_cur_last = getCenterPage();
            if(i_cur_first >= 0 && i_cur_last >= 0)
            {
                if(i_cur_first > i_cur_last)
                {
                    int i = i_cur_first;
                    i_cur_first = i_cur_last;
                    i_cur_last = i;
                }
                // Pages that were visible before but now fall before the new first page lose their
                // old tiles and have their current ones refreshed. For example, an old range 2..6
                // with new centre 4 clears pages 2 and 3 here and page 5 in the next loop.
                for(int i = firstVisible; i < i_cur_first; i++)
                {
                    if(i < lastVisible)
                    {
                        pages[i].releaseOldTiles(gl, tileManager);
                        pages[i].refreshTiles(gl, tileManager);
                    }
                }
                for(int i = i_cur_last + 1; i < lastVisible; i++)
                {
                    if(i >= (firstVisible))
                    {
                        pages[i].releaseOldTiles(gl, tileManager);
                        pages[i].refreshTiles(gl, tileManager);
                    }
                }
                firstVisible = i_cur_first;
                lastVisible = i_cur_last + 1;
            }
            else
            {
                // With no centre page, every previously visible page is cleared. The range is set
                // to the negative result, so nothing is drawn.
                for(int i = firstVisible; i < lastVisible; i++)
                {
                    pages[i].releaseOldTiles(gl, tileManager);
                    pages[i].refreshTiles(gl, tileManager);
                }
                firstVisible = i_cur_first;
                lastVisible = i_cur_last;
            }
        }
        // The scroll offset is read once, so every page in this frame uses the same clamped
        // position.
        int offset_x = getScrollX();
        int offset_y = getScrollY();
        for(int i = firstVisible; i < lastVisible; i++)
            pages[i].draw(gl, tileManager,backgroundTexture, offset_x, offset_y, pageWidth, pageHeight);
    }

    /**
    * 获取指定页面.
    *
    * @param page int型的的页数
    * @return PdfPage类
    */
    public final PdfPage getPage(int page)
    {
        // There is no bounds check, so an index outside 0..pageCount-1 throws.
        return pages[page];
    }

    /**
    * 恢复位置
    *
    * @param view_x  x
    * @param view_y  y
    * @param dv_pos  要恢复的页面位置
    */
    public final void restorePosition(int view_x, int view_y, PagePosition dv_pos)
    {
        PdfPage dv_page;

        if(dv_pos == null)
            return;
        dv_page = pages[dv_pos.page_no];
        // Places the saved page point at view_x, view_y within the viewport. The setters clamp the
        // result to the scrollable range.
        setScrollX(dv_page.pageToScreenX(dv_pos.x) - view_x);
        setScrollY(dv_page.pageToScreenY(dv_pos.y) - view_y);
        scroller.computeScrollOffset();
        if(scroller.isFinished())
            scroller.setFinalY(scroller.getCurrY());
    }

    /**
    * 获取视图坐标处的页面位置。
    *
    * @param view_x 视图x坐标
    * @param view_y 视图y坐标
    * @return PagePosition
    */
    public final PagePosition getPositionAt(int view_x, int view_y)
    {
        // The position is always taken on the centre page, even if view_x and view_y lie over
        // another page. It returns null when there is no valid centre page.
        int page_no = getCenterPage();
        if(page_no < 0 || page_no >= pageCount)
            return null;
        PdfPage dv_page = pages[page_no];
        PagePosition dv_pos = new PagePosition();
        dv_pos.page_no = page_no;
        // This is the inverse of PdfPage.pageToScreenX, computed with the current scroll added to
        // the view coordinate.
        dv_pos.x = (getScrollX() + view_x - ((dv_page.left + dv_page.right - dv_page.horizontalOffset) >> 1)) / dv_page.zoom;
        dv_pos.y = dv_page.toPageCoordinate(getScrollY() + view_y);
        return dv_pos;
    }


    /**
    * 刷新所有页面的图块
    *
    * @param gl GL10接口
    */
    public final void renderPages(GL10 gl)
    {
        if(tileManager == null)
            return;
        if(pages == null)
            return;
        // Gives every page's current tiles to the TileManager. Tiles it reports released are
        // replaced by copies that need rendering again.
        for(int i = 0; i < pageCount; i++)
            pages[i].refreshTiles(gl, tileManager);
    }

    /**
    * 设置页面大小.
    *
    * @param  width  宽
    * @param  height 高
    */
    public final void setPageSize(int width, int height)
    {
        // Non-positive or unchanged sizes are ignored, so a repeated layout pass does not disturb
        // the position.
        if(width <= 0)
            return;
        if(height <= 0)
            return;
        if(width == (pageWidth) && height == (pageHeight))
            return;
        // The scroll is stopped first so that the captured point does not move. The position must
        // be read before pageWidth and pageHeight change. Resizing 800x600 to 1000x800 takes the
        // point at 400,300 and puts it at 500,400.
        abortScroll();
        PagePosition dv_pos = getPositionAt((pageWidth) >> 1, (pageHeight) >> 1);
        pageWidth = width;
        pageHeight = height;
        restorePosition((pageWidth) >> 1, (pageHeight) >> 1, dv_pos);
    }

    /**
    * 中断滚动。
    *
    */
    public final void abortScroll()
    {
        if(document == null)
            return;
        if(scroller.isFinished())
            return;
        // A fresh scroller started at the current position with zero distance and zero duration
        // freezes the view where the animation was. Calling computeScrollOffset makes it report
        // that position right away.
        Scroller new_scroller = new Scroller(context);
        new_scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, 0, 0);
        scroller = new_scroller;
        scroller.computeScrollOffset();
    }

    /**
    * 快速滑动。
    *
    * @param vX x方向速度
    * @param vY y方向速度
    * @return 状态
    */
    public final boolean fling(float vX, float vY)
    {
        scroller.computeScrollOffset();
        scroller.forceFinished(true);
        // The velocity is negated so that a swipe moves the content with the finger. The fling may
        // run from minus one viewport up to the content size, and getScrollX and getScrollY clamp
        // what is read back.
        scroller.fling(getScrollX(), getScrollY(), (int)(-vX), (int)(-vY), -(pageWidth), contentWidth, -(pageHeight), contentHeight);
        return true;
    }

    /**
    * 获取滚动位置.
    *
    * @return 当前x位置
    */
    public final int getScrollX()
    {
        int x = scroller.getCurrX();
        // Clamps to 0 through contentWidth - pageWidth. When the content is narrower than the
        // view, for example content 500 and view 800, the upper bound is -300 and the second check
        // turns it into 0.
        if(x > contentWidth - (pageWidth))
            x = (contentWidth - (pageWidth));
        if(x < 0)
            x = 0;
        return x;
    }

    /**
    * 设置滚动位置.
    *
    * @param value x方向滚动的位置
    */
    public final void setScrollX(int value)
    {
        if(value > contentWidth - (pageWidth))
            value = (contentWidth - (pageWidth));
        if(value < 0)
            value = 0;
        // Only the scroller's final X is set, with the same clamp as getScrollX. The current
        // position follows as the scroller advances.
        scroller.setFinalX(value);
    }

    /**
    * 获取滚动位置.
    *
    * @return 当前y位置
    */
    public final int getScrollY()
    {
        int y = scroller.getCurrY();
        if(y > contentHeight - (pageHeight))
            y = (contentHeight - (pageHeight));
        if(y < 0)
            y = 0;
        return y;
    }

    /**
    * 设置滚动的位置。
    *
    * @param y y方向滚动的位置
    */
    public final void setScrollY(int y)
    {
        if(y > contentHeight - (pageHeight))
            y = (contentHeight - (pageHeight));
        if(y < 0)
            y = 0;
        scroller.setFinalY(y);
    }

    /**
    * 获取滚动比率
    *
    * @return 缩放率
    */
    public final float getScrollRatio()
    {
        // Width over height of the view. A zero viewHeight gives an infinite or NaN float rather
        // than an exception.
        return viewWidth / viewHeight;
    }

    /**
    * 释放。
    *
    * @param gl GL10接口
    */
    public final void releaseTiles(GL10 gl)
    {
        // Skipped while the visible range is negative. Otherwise every page's current tiles are
        // retired to oldTiles, so they stay drawable until new tiles are ready.
        if(firstVisible < 0 || lastVisible < 0)
            return;
        abortScroll();
        for(int i = 0; i < pageCount; i++)
            pages[i].retireTiles(gl, tileManager);
    }

    /**
     * 更新图块。
     *
     * @param gl GL10接口
     */
    public final void updateTiles(GL10 gl)
    {
        for(int i = 0; i < pageCount; i++)
        {
            // Old tiles are kept for visible pages only, because those pages still draw them as
            // placeholders.
            if(i < firstVisible || i >= lastVisible)
                pages[i].releaseOldTiles(gl, tileManager);
            pages[i].refreshTiles(gl, tileManager);
            // refreshTiles first hands the current tiles to the TileManager, and rebuildTiles then
            // lays out a new grid for the page's current bounds.
            pages[i].rebuildTiles();
        }
    }

    /**
    * 标记页面为脏。
    *
    * @param page 要标记的页面
    */
    public final void markPageDirty(PdfPage page)
    {
        if(pages == null)
            return;
        if(page == null)
            return;
        // The flag is acted on in the next PdfPage.draw of this page, which retires and rebuilds
        // its tiles.
        page.dirty = true;
    }

    /**
    * 是否可以保存到PDF文档中。
    *
    * @return boolean 是否可以保存
    */
    public final boolean canSave()
    {
        if(document != null)
            return document.CanSave();
        return false;
    }

    /**
     * 绘制选择。
     *
     * @param canvas  Canvas
     */
    public final void drawSelection(Canvas canvas)
    {
        // Unlike isSelectionVisible, this method requires selection to be non-null. It draws only
        // when the selection's page is in the visible range.
        int page_no = selection.pageIndex;
        
        if(page_no >= firstVisible && page_no < lastVisible)
        {
            PdfPage page = pages[page_no];
            Selection s = selection;
            int offsetX = getScrollX();
            int offsetY = getScrollY();
            // prepare runs once per selection, and the prepared flag skips it on later frames.
            if(!s.prepared)
            {
                s.prepare();
                s.prepared = true;
            }
            if(s.startHandle != null && s.endHandle != null)
            {
                // Rectangles are drawn only when both handles exist and activeIndex is a valid
                // index. The active one uses activeStyle and all others use idleStyle.
                if(s.activeIndex >= 0 && s.activeIndex < s.count)
                {
                    int i;
                    for(i = 0; i < s.count; i++)
                    {
                        if(i == s.activeIndex)
                            s.drawSelectionRect(canvas, page, i, s.activeStyle
                                    , offsetX, offsetY);
                        else
                            s.drawSelectionRect(canvas, page, i, s.idleStyle
                                    , offsetX, offsetY);
                    }
                }
            }
        }
    }

    /**
     * 选择是否可见。
     *
     * @return  boolean 选择所在页面是否可见
     */
    public final boolean isSelectionVisible()
    {
        if(selection == null)
            return false;
        int page_no = selection.pageIndex;
        if(page_no >= firstVisible && page_no < lastVisible)
            return true;
        return false;
    }

    /**
     * 获取要呈现的当前页。
     *
     * @return 编号
     */
    public abstract int getCenterPage();
}
