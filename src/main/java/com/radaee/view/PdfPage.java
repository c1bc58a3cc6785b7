/*
 * Places one PDF page in the scrolling content, using left, top, right and bottom in content
 * pixels, and splits it into PageTiles for drawing. When the page is marked dirty, draw moves the
 * current tiles to oldTiles, builds a new grid, and keeps drawing the old tiles stretched to the
 * new bounds. The old tiles are released only after every visible new tile has a texture. Tiles
 * that are still missing are queued with the TileManager, and tiles outside the view are released
 * to it. The conversion methods map between screen pixels and page units, divided or multiplied by
 * zoom.
 */
package com.radaee.view;

import com.radaee.pdf.Document;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一个页面及其图块
 *
 */
public final class PdfPage
{

    private int top;
    private int bottom;
    int left;
    int right;
    /**
     * verticalOffset and horizontalOffset shift the page centre used by the coordinate
     * conversions.
     */
    private int verticalOffset;
    int horizontalOffset;
    public int pageNumber;
    public float zoom;
    /**
     * oldTiles is the previous grid, kept only so it can be drawn while the new tiles are being
     * rendered.
     */
    private PageTile[] tiles;
    private PageTile[] oldTiles;
    private Document document;
    private boolean isVertical;
    private static int cachedTileSize;
    /**
     * Set by PdfView.markPageDirty and cleared by the next draw, which then retires and rebuilds
     * the tiles.
     */
    boolean dirty;


    protected final void rebuildTiles()
     {
         int page_width = right - left;
         int page_height = bottom - top;
         int tile_limit = PageTile.tileSize << 1;
         // Because && binds tighter than ||, a page gets one tile when it is in vertical mode,
         // when tileSize is not positive, or when both sides are under twice tileSize.
         if(isVertical || PageTile.tileSize <= 0 || page_width < tile_limit && page_height < tile_limit)
         {
             this.tiles = new PageTile[1];
             this.tiles[0] = new PageTile(document, pageNumber, zoom, 0, 0, page_width, page_height, page_height);
         } else{
             // This is ceiling division, and the last column takes whatever is left over. For
             // example, width 1000 with tileSize 256 gives 4 columns of 256, 256, 256 and 232.
             int columns = ( page_width + PageTile.tileSize - 1) / PageTile.tileSize;
             int tileHeightSum = 0;
             int rows  = ( page_height + PageTile.tileSize - 1) / PageTile.tileSize;
             this.tiles = new PageTile[rows * columns];
             for(int row = 0; row < rows; row++)
             {
                 int tile_height;
                 int tileWidthSum = 0;
                 if(row < rows - 1)
                     tile_height = PageTile.tileSize;
                 else
                     tile_height = page_height - tileHeightSum;
                 for(int column = 0; column < columns; column++)
                 {
                     int tile_width;
                     if(column < columns - 1)
                         tile_width = PageTile.tileSize;
                     else
                         tile_width = page_width - tileWidthSum;
                     // Tiles are stored row by row, so the last element is always the bottom-right
                     // tile, which draw relies on.
                     this.tiles[row * columns + column] = new PageTile(this.document, pageNumber
                             , this.zoom, tileWidthSum, tileHeightSum, tile_width, tile_height, page_height);
                     tileWidthSum += tile_width;
                 }
                 tileHeightSum += tile_height;
             }
         }
     }

    /**
     * 画
     *
     * @param gl gl
     * @param tileManager PdfView中的TileManager
     * @param bgTexture 背景纹理
     * @param scrollX 所需图形在X轴起点方向的变量
     * @param scrollY int所需图形在Y轴起点方向的变量
     * @param width   int X轴方向需要的画图的宽度
     * @param height  int Y轴方向需要的上下两点之间的距离
     */
    public final void draw(GL10 gl, TileManager tileManager,int bgTexture, int scrollX, int scrollY, int width, int height)
    {
        if(dirty)
        {
            dirty = false;
            // Retiring must come before rebuilding, because rebuildTiles overwrites tiles without
            // releasing it.
            retireTiles(gl,tileManager);
            rebuildTiles();
        }
        int pageLeft = left - scrollX;
        int pageTop = top - scrollY;
        int pageRight = right - scrollX;
        int pageBottom = bottom - scrollY;
        // The white page background is clipped to the viewport 0..width by 0..height. It is drawn
        // only if part of the page is on screen.
        if(pageLeft < 0)
            pageLeft = 0;
        if(pageTop < 0)
            pageTop = 0;
        if(pageRight > width)
            pageRight = width;
        if(pageBottom > height)
            pageBottom = height;
        if(pageRight > pageLeft && pageBottom > pageTop)
            PageTile.drawQuad(gl, bgTexture, pageLeft << 16, pageTop << 16, pageRight << 16, pageTop << 16, pageLeft << 16, pageBottom << 16, pageRight << 16, pageBottom << 16, 1, 1, 1);
        int actualLeft = left - scrollX;
        int actualTop = top - scrollY;
        if(oldTiles != null)
        {
            // The bottom-right old tile's right and bottom edges give the page size at the time
            // the old grid was built. Each old tile is scaled from that size to the current size:
            // an old page 500 wide now 1000 wide moves a tile at 256 to 512.
            PageTile lastTile = oldTiles[oldTiles.length - 1];
            int lastRight = lastTile.getRight();
            int lastBottom = lastTile.getBottom();
            int pageWidth = right - left;
            int pageHeight = bottom - top;
            for(int i = 0; i < oldTiles.length; i++)
            {
                PageTile tile = oldTiles[i];
                int tileLeft = actualLeft + (tile.left * pageWidth) / lastRight;
                int tileTop = actualTop + (tile.top * pageHeight) / lastBottom;
                int tileRight = actualLeft + (tile.getRight() * pageWidth) / lastRight;
                int tileBottom = actualTop + (tile.getBottom() * pageHeight) / lastBottom;
                // Old tiles are drawn only when on screen and already textured. They are passed -1
                // so that no background is drawn in their place.
                if(tileRight > 0 && tileLeft < width && tileBottom > 0 && tileTop < height && tile.ensureTexture())
                    tile.drawTile(gl, -1, tileLeft, tileTop, tileRight, tileBottom);
            }
        }
        if(tiles == null)
            return;
        boolean check_release = true;
        // The visibility window reaches one tileSize past each viewport edge, so neighbouring
        // tiles are rendered before they scroll into view.
        int offsetLeft = -actualLeft - PageTile.tileSize;
        int offsetTop = -actualTop - PageTile.tileSize;
        int offsetRight = width - actualLeft + PageTile.tileSize;
        int offsetBottom = height - actualTop + PageTile.tileSize;
        for(int i = 0; i < tiles.length; i++)
        {
            PageTile tile = tiles[i];
            boolean isVisible = offsetLeft < tile.left + tile.width && offsetRight >= tile.left && offsetTop < tile.top + tile.height && offsetBottom >= tile.top;
            if(isVisible)
            {
                if(tile.ensureTexture())
                {
                    tile.drawTile(gl, bgTexture,actualLeft + tile.left, actualTop + tile.top, actualLeft + tile.getRight(), actualTop + tile.getBottom());
                } else{

                    // A missing texture keeps the old tiles alive. The background placeholder is
                    // drawn only when there are no old tiles to cover the gap.
                    check_release = false;
                    tileManager.queueTile(tile);
                    if(oldTiles == null)
                        tile.drawTile(gl,bgTexture, actualLeft + tile.left, actualTop + tile.top, actualLeft + tile.getRight(), actualTop + tile.getBottom());
                }
            } else
            {
                tileManager.releaseTile(gl, tile);
            }
        }
        if(check_release)
            releaseOldTiles(gl, tileManager);
    }

    /**
     *  恢复图形
     *
     * @param gl GL10
     * @param tileManager TileManager见PdfView
     */
    public final void refreshTiles(GL10 gl, TileManager tileManager)
    {
        if(this.tiles == null)
            return;
        for(int i = 0; i < this.tiles.length; i++)
            if(tileManager.releaseTile(gl, this.tiles[i]))
                this.tiles[i] = new PageTile(this.tiles[i], document);
    }

    public final void releaseOldTiles(GL10 gl, TileManager tileManager)
     {
         if(oldTiles == null)
             return;
         int i = 0;
         do
         {
             if(i >= oldTiles.length)
                 break;
             tileManager.releaseTile(gl, oldTiles[i]);
             i++;
         } while(true);
         oldTiles = null;
     }

    /**
     * 把当前图块移到旧图块列表; 已有旧图块时释放当前图块
     *
     * @param gl GL10
     * @param tileManager PdfView中的TileManager
     */
    protected final void retireTiles(GL10 gl, TileManager tileManager)
    {
        // At most one old grid is kept. If one already exists, the current tiles are released
        // instead, and the old grid stays on screen.
        if(oldTiles != null)
        {
            if(this.tiles == null)
                return;
            int i = 0;
            do
            {
                if(i >= this.tiles.length)
                    break;
                tileManager.releaseTile(gl, this.tiles[i]);
                i++;
            } while(true);
            this.tiles = null;
        } else
        {
            oldTiles = this.tiles;
            this.tiles = null;
        }
    }

    /**
     * 把屏幕Y坐标转换为页面坐标
     *
     * @param screenY 坐标点Y轴的值
     * @return float型的值
     */
    protected final float toPageCoordinate(int screenY)
    {
        // The page centre is plus verticalOffset, and page Y grows upward. For example, top 0,
        // bottom 1000, screenY 300 and zoom 2 give (500 - 300) / 2 = 100.
        int pageCenterY = (bottom + top + verticalOffset) >> 1;
        return (pageCenterY - screenY) / zoom;
    }

    /**
     * 下面两条把屏幕坐标转换为页面坐标
     *
     * @param screenX 图形在屏幕中X轴的位置
     * @param dx  所需图形在X轴起点方向的变量
     * @return 坐标点X轴的值
     */
    public final float screenToPageX(float screenX, float dx)
    {
        if(isVertical)
            return toPageCoordinate((int)screenX);
        // Adds the scroll offset, measures from the page's left edge, and divides by zoom to get
        // page units.
        return (screenX + dx - left) / zoom;
    }

    public final float screenToPageY(float screenY, float dy)
    {
        if(isVertical)
            return toPageCoordinate((int)screenY);
        // Measured up from the bottom edge, so page Y increases upward on screen.
        return (bottom - screenY - dy) / zoom;
    }

    public final int pageToScreenX(float pageX)
    {
        // This is the inverse of the x formula in PdfView.getPositionAt, so a position saved there
        // comes back to the same screen pixel.
        int pageCenterX = (left + right - horizontalOffset) >> 1;
        return pageCenterX + (int)(pageX * zoom);
    }

    public final int pageToScreenY(float pageY)
    {
        // This is the inverse of toPageCoordinate: centre 500, pageY 100 and zoom 2 give 500 - 200
        // = 300.
        int pageCenterY = (top + bottom + verticalOffset) >> 1;
        return pageCenterY - (int)(pageY * zoom);
    }

}
