/*
 * Holds one rectangular piece of a PDF page and the OpenGL texture that shows it. A tile is
 * created with page-relative bounds, later receives a rendered DIB in pendingDib, and
 * ensureTexture turns that bitmap into a GL texture and frees it. drawTile then draws the tile as
 * a four-vertex triangle strip in 16.16 fixed point. While no texture is ready, it can fall back
 * to a texture built from dibTexture every eighth frame, or to a texture id supplied by the
 * caller. recycle releases the page and any bitmap not yet uploaded.
 */
package com.radaee.view;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.radaee.pdf.DIB;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 页面的一个贴图块
 *
 */
 public final class PageTile 
 {
     /**
      * Index of the page this tile belongs to, copied unchanged into replacement tiles.
      */
     int 				pageIndex;
     /**
      * left and top are offsets inside the page in pixels. PdfPage.rebuildTiles sets them to the
      * running sum of earlier tile sizes.
      */
     int 				top;
     int 				left;
     int 				width;
     int 				height;
     /**
      * Height of the whole page, not of this tile.
      */
     int 				fullHeight;
     Document 			document;
     float 				zoom;
     private IntBuffer 	vertexBuffer;
     Page 				page;
     DIB 				pendingDib;
     /**
      * GL texture produced by ensureTexture; 0 means none yet, and drawTile then uses the fallback
      * path.
      */
     int 				texture;
     /**
      * Optional bitmap for a fallback texture, uploaded into textureId every eighth drawTile call
      * while texture is still 0.
      */
     DIB 				dibTexture;
     int 				textureId;
     int 				pendingFrames;
     private int 		frameCounter;
     /**
      * Edge length of a tile in pixels, shared by every page. PdfPage treats a value of 0 or less
      * as "do not split pages".
      */
     public static int 	tileSize;
     /**
      * Texture corners in 16.16 fixed point, where 0x10000 is 1.0. The order matches the vertex
      * order drawTile writes: top-left, top-right, bottom-left, bottom-right.
      */
     private static IntBuffer texCoords = toIntBuffer(new int[]
     {
             0,       0,
         0x10000,       0,
             0, 0x10000,
         0x10000, 0x10000
     });

    /**
    * 写一个int数组的缓冲
    *
    * @param array int型数组
    * @return int型的缓冲
    */
    private static IntBuffer toIntBuffer(int[] array)
     {
         // 32 bytes hold exactly eight ints, so every caller must pass eight values, or put
         // overflows the buffer. The buffer is direct and in native order so that GL can read it
         // in place.
         ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
         byteBuffer.order(ByteOrder.nativeOrder());
         IntBuffer intBuffer = byteBuffer.asIntBuffer();
         intBuffer.put(array);
         intBuffer.position(0);
         return intBuffer;
     }

    /**
     * Makes a replacement tile with the same geometry, but with no page, no pending bitmap and
     * texture 0, so it has to be rendered again. It gets its own vertex buffer because drawTile
     * rewrites that buffer on each call.
     */
    protected PageTile(PageTile page_tile, Document document)
     {
         this.document = document;
         this.pageIndex = page_tile.pageIndex;
         this.zoom = page_tile.zoom;
         this.left = page_tile.left;
         this.top = page_tile.top;
         this.width = page_tile.width;
         this.height = page_tile.height;
         this.fullHeight = page_tile.fullHeight;
         this.vertexBuffer = toIntBuffer(new int[]
         {
                 0,       0,
             0x10000,       0,
                 0, 0x10000,
             0x10000, 0x10000
         });
         this.page = null;
         this.pendingDib = null;
         this.texture = 0;
         this.pendingFrames = 0;
     }

    protected PageTile(Document document, int page_no, float zoom_factor, int left, int top, int width, int height, int full_height)
     {
         this.document = document;
         this.pageIndex = page_no;
         this.zoom = zoom_factor;
         this.left = left;
         this.top = top;
         this.width = width;
         this.height = height;
         this.fullHeight = full_height;
         this.vertexBuffer = toIntBuffer(new int[]
         {
                 0,       0,
             0x10000,       0,
                 0, 0x10000,
             0x10000, 0x10000
         });
         this.page = null;
         this.pendingDib = null;
         this.texture = 0;
         this.pendingFrames = 0;
     }

    /**
     * 释放页面和待用的位图
     *
     */
    protected final void recycle()
    {
        if(page != null)
        {
            page.Close();
            page = null;
        }
        if(pendingDib != null)
        {
            // The field is cleared before Free so that the freed DIB is never reachable through
            // this tile.
            DIB dib = pendingDib;
            pendingDib = null;
            dib.Free();
        }
        pendingFrames = 0;
    }

    /**
     * Despite their names, width and height receive the right and bottom screen edges, as PdfPage
     * passes them. They are used directly as corner coordinates.
     */
    protected final void drawTile(GL10 os_gl10, int texture_id, int x, int y, int width, int height)
     {
         int texture = this.texture;
         this.frameCounter++;
         if(texture == 0)
         {
             if(this.dibTexture != null)
             {
                 // The fallback texture is rebuilt only when frameCounter is a multiple of 8 (8,
                 // 16, 24, …), and the previous one is deleted first so that it does not leak.
                 if((this.frameCounter & 7) == 0)
                 {
                     if(this.textureId != 0)
                         os_gl10.glDeleteTextures(1, new int[]
                         {
                                 this.textureId
                         }, 0);
                     this.textureId = this.dibTexture.GLGenTexture();
                 }
             }
             texture = this.textureId;
             // The caller's texture_id, such as the page background, is used only when there is no
             // fallback texture. PdfPage passes -1 for old tiles to turn this off.
             if(texture == 0 && texture_id >= 0)
                 texture = texture_id;
         }
         else
         if(this.textureId != 0)
         {
             // Once the real texture exists, the fallback is no longer needed and is deleted.
             os_gl10.glDeleteTextures(1, new int[]
             {
                 this.textureId
             }, 0);
             this.textureId = 0;
         }
         if(texture < 0)
             return;
         this.vertexBuffer.position(0);
         // Coordinates are shifted into 16.16 fixed point. Values beyond about ±32767 pixels
         // overflow.
         this.vertexBuffer.put(x << 16);
         this.vertexBuffer.put(y << 16);
         this.vertexBuffer.put(width << 16);
         this.vertexBuffer.put(y << 16);
         this.vertexBuffer.put(x << 16);
         this.vertexBuffer.put(height << 16);
         this.vertexBuffer.put(width << 16);
         this.vertexBuffer.put(height << 16);
         this.vertexBuffer.position(0);
         // The numeric arguments are the OpenGL ES constants GL_FIXED, GL_TEXTURE_2D and
         // GL_TRIANGLE_STRIP, which drawQuad passes by name.
         os_gl10.glTexCoordPointer(2, 5132, 0, texCoords);
         os_gl10.glVertexPointer(2, 5132, 0, this.vertexBuffer);
         os_gl10.glBindTexture(3553, texture);
         os_gl10.glDrawArrays(5, 0, 4);
         os_gl10.glBindTexture(3553, 0);
     }

    /**
    * 绘制一个4边的矩形.
    *
    * @param gl GL10接口
    * @param texId 纹理
    * @param r 颜色红色分量
    * @param g 颜色绿色分量
    * @param b 颜色蓝色分量
    */
    public static void drawQuad(GL10 gl, int texId, int i_lt_x, int i_lt_y, int i_lb_x, int i_lb_y, int i_rt_x, int i_rt_y, int i_rb_x, int i_rb_y, float r, float g, float b)
    {
        // The vertex coordinates must already be in 16.16 fixed point, because callers shift them
        // by 16. A new direct buffer is allocated on every call.
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
        gl.glVertexPointer(2, GL10.GL_FIXED, 0, toIntBuffer(new int[]
        {
            i_lt_x, i_lt_y,
            i_lb_x, i_lb_y,
            i_rt_x, i_rt_y,
            i_rb_x, i_rb_y
        }));
        // The colour set here stays as the current GL colour after the call returns.
        gl.glColor4f(r, g, b, 1.0f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    /**
     * Returns true if the tile has a texture, either from before or uploaded now from pendingDib.
     * The pending bitmap is consumed and freed after upload, so a second call does not upload
     * again.
     */
    protected final boolean ensureTexture()
     {
         if(this.texture != 0)
             return true;
         if(this.pendingDib == null)
             return false;
         DIB dib = this.pendingDib;
         this.pendingDib = null;
         this.texture = dib.GLGenTexture();
         dib.Free();
         return true;
     }

    protected final int getRight()
     {
         // The right and bottom edges are exclusive and relative to the page.
         return this.left + this.width;
     }

    protected final int getBottom()
     {
         return this.top + this.height;
     }

    @Override
    protected final void finalize()
         throws Throwable
     {
         // Releases the page and the pending bitmap if the tile is collected without recycle
         // having been called. GL textures are left untouched.
         recycle();
         if(this.texture != 0)
         {
             ActionBarDrawerToggle$2.startsWith(17, "]WR_");
             new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(175, "M\\^QX4[YC8_H^YY0")).append(this.pendingFrames);
         }
         super.finalize();
     }
 }
