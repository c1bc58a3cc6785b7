/*
 * Turns DRM-protected page files into bitmaps from bytes that drmHelper.convertData returns for
 * the session path in PageCache.basePath. loadScaledBitmap decodes the bytes as an ordinary image.
 * renderPage opens them as a PDF, keeps the Document and first Page in fields, fits the page to
 * the ReaderState screen size, and renders it. renderToBitmap reuses that open page and the scale
 * renderPage stored to draw a zoomed, offset view into a caller's bitmap, so it needs a prior
 * renderPage. close releases both.
 */
package com.ralrelix.assetreader.pageRender;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;

import com.ralrelix.assetreader.ReaderState;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.util.RectUtils;
import com.ralrelix.domain.AbstractDRMHelper;
import com.radaee.a.a_2;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;

public final class PdfPageRenderer {
    private Document document;
    private final AbstractDRMHelper drmHelper;
    private Page page;
    private float pageScale;
    /**
     * When true, loadScaledBitmap shrinks images to 0.8 of their size.
     */
    private final boolean thumbnail;

    public PdfPageRenderer(final boolean thumbnail, final AbstractDRMHelper drmHelper) {
        this.thumbnail = thumbnail;
        this.drmHelper = drmHelper;
    }

    public Bitmap loadScaledBitmap(final File file) {

        Bitmap bitmap = null;
        try {
            final byte[] buffer = drmHelper.convertData(PageCache.basePath,file.getAbsolutePath()).data;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first decode only fills outWidth and outHeight; for example, 1000x1400 as a
            // thumbnail becomes 800x1120.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            // 缩略图按 0.8 倍缩小
            float pageRatio = ((thumbnail)?(float)0.8:1);
            float height = options.outHeight * pageRatio;
            float width = options.outWidth * pageRatio;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
        } catch (Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 基于原尺寸(所需的缩放大小)生成的bitmap
     */
    public synchronized Bitmap renderPage(final File file) {
        byte[] bytes = null;
        // A missing file or null decrypted data yields null.
        if (file.exists())
            bytes = drmHelper.convertData(PageCache.basePath,file.getAbsolutePath()).data;
        if (bytes == null)
            return null;
        // The new Document and Page become the state renderToBitmap draws from; both methods are
        // synchronized on this renderer.
        document = new Document();
        document.OpenMem(bytes, null);
        document.SetFontDel(new PdfFontDelegate());
        page = document.GetPage(0);
        // When a_2.a holds text, each match on the page gets a markup annotation from its first
        // character to first + length - 1.
        if(a_2.a!=null&&a_2.a.length()>0) {
	        page.ObjsStart();
	        final Page.Finder finder = page.FindOpen(a_2.a, false, false);
	        final int countHT = finder.GetCount();
	        if (countHT > 0)
	            for (int istart = 0; istart < countHT; istart++) {
	                final int si = finder.GetFirstChar(istart);//获取高亮开始的位置 。
	                page.AddAnnotMarkup(si, si + a_2.a.length() - 1, 0);
	            }
	        finder.Close();
        }
        //如果设备竖屏
        final boolean isHorizontal = (ReaderState.screenHeight > ReaderState.screenWidth);
        RectF viewRectF = null;
        if (isHorizontal)
            viewRectF = new RectF(0, 0, ReaderState.screenWidth, ReaderState.screenHeight);
        else
            viewRectF = new RectF(0, 0, ReaderState.screenWidth, ReaderState.screenHeight);
        float pdfWidth = (float) document.GetPageWidth(0);
        float pdfHeight = (float) document.GetPageHeight(0);
        RectUtils ru = new RectUtils();
        RectF pdfRectF = new RectF(0, 0, pdfWidth, pdfHeight);
        RectF pdfRectFSmall = ru.fitCenter(pdfRectF, viewRectF);
        // pdfScale is the fitted width over the PDF page width, e.g. 900 / 600 = 1.5; it is kept
        // in pageScale for renderToBitmap.
        float pdfScale = pdfRectFSmall.width() / pdfWidth;
        pageScale = pdfScale;

        if (page == null) return null;
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap((int) pdfRectFSmall.width(), (int) pdfRectFSmall.height(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)?(Bitmap.Config.ARGB_8888):(Bitmap.Config.RGB_565));
            // The white fill shows through wherever the page draws nothing.
            bmp.eraseColor(Color.WHITE);

            // The negative y scale flips PDF coordinates, whose y axis points up. With height 800
            // and scale 1.5, y = 800 maps to bitmap row 0 and y = 0 maps to row 1200.
            Matrix mat = new Matrix(pdfScale, -pdfScale, 0, 0 + pdfScale * pdfHeight);
            page.RenderToBmp(bmp, mat);

        } catch (Error e) {
            e.printStackTrace();
        } catch(java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return bmp;
    }

    public final synchronized Bitmap renderToBitmap(final float offsetX, final float offsetY, final float zoom, final Bitmap bitmap) {
        float height = document.GetPageHeight(0);
        final float pdfScale = pageScale * zoom;
        // The offsets are multiplied by zoom, and zoom multiplies the stored fit scale; with
        // pageScale 1.5 and zoom 2 the scale is 3.0, and offsetX 100 shifts the drawing 200 pixels
        // left.
        final Matrix matrix = new Matrix(pdfScale, -pdfScale, 0 - offsetX * zoom, height * pdfScale - offsetY * zoom);
        if (page != null){
            // 没有高亮关键字时隐藏高亮标注
            if(a_2.a==null){
                for(int idx = 0;idx<page.GetAnnotCount();idx++){
                        if(page.GetAnnot(idx).GetType() == 9){ // 9: highlight
                        page.GetAnnot(idx).SetHide(true);//隐藏批注
                    }
                }
            }
            page.RenderToBmp(bitmap, matrix);
        }
        return bitmap;
    }

    public final void close() {
        // The page and the document are each closed if open; both references are cleared either
        // way.
        if (page != null) {
            page.Close();
        }
        if (document != null) {
            document.Close();
        }
        page = null;
        document = null;
    }
}
