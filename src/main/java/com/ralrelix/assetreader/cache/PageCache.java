/*
 * Holds one shared cache of rendered page bitmaps and their PdfPageRenderer objects, plus the zoom
 * and offset state the reader views share. Callers set the asset, name the pages to keep with
 * setKeepPages and call preloadPages. A background PreloadTask then evicts pages outside that
 * list, renders the missing ones and, on the UI thread, refreshes whichever single target was set
 * last: adapter, render callback or view pager. The view pager path also reapplies the stored
 * scale and the offsets that updateOffsets derives from pivot, page and screen size. clearCaches
 * empties only the caches, while release also drops the singleton.
 */
package com.ralrelix.assetreader.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralrelix.assetreader.ReaderState;
import com.ralrelix.assetreader.pageFlow.NewVerticalViewPager;
import com.ralrelix.assetreader.pageFlow.ReaderListAdapter;
import com.ralrelix.assetreader.pageFlow.ZoomImageView;
import com.ralrelix.assetreader.pageRender.BasePageView;
import com.ralrelix.assetreader.pageRender.PdfPageRenderer;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面位图缓存。
 *
 */
public final class PageCache {
    /**
     * 单例实例；
     */
    private static PageCache instance;

    /**
     * 图书资源基础路径；
     */
    public static String basePath;

    /**
     * 位图映射；
     */
    final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    /**
     * 页面渲染器映射；
     */
    final Map<Integer, PdfPageRenderer> pageRenderers = new HashMap<>();

    /**
     * 需要缓存的页面号列表；
     */
    final List<Integer> keepPages = new ArrayList<>();

    /**
     * 阅读器适配器；
     */
    ReaderListAdapter adapter;

    /**
     * 渲染输出描述器(横版)；
     */
    BasePageView renderCallback;

    /**
     * 阅读器对象；
     */
    NewVerticalViewPager viewPager;

    /**
     * 图书内容；
     */
    Asset asset;

    /**
     * 是否加密；
     */
    boolean encrypted = false;

    /**
     * 图书DRMHelper
     */
    AbstractDRMHelper drmHelper;

    /**
     * 当前页面号；
     */
    public int currentPage = 0;

    /**
     * 之前页面号；
     */
    public int previousPage = 0;

    /**
     * X轴方向偏移量；
     */
    public float translateX = 0;

    /**
     * 横版Y轴下滑鞥偏移量；
     */
    public float wideTranslateY = 0;

    /**
     * 竖版Y轴下滑鞥偏移量；
     */
    public float tallTranslateY = 0;

    /**
     * 上一次的缩放值；
     */
    private float lastScale = 0;

    /**
     * 当前中心X坐标；
     */
    public float pivotX;

    /**
     * 当前中心Y坐标；
     */
    public float pivotY;

    /**
     * 是否按宽适应；
     */
    public boolean widthFit = true;

    /**
     * 1:1模式下的缩放值；
     */
    public float widthScale = 1.0f;

    /**
     * 1:1模式下的缩放值；
     */
    public float heightScale = 1.0f;

    /**
     * 页面高度；
     */
    public float pageHeight = 0;

    /**
     * 页面宽度；
     */
    public float pageWidth = 0;

    /**
     * 中心点偏移量
     */
    private float centerOffset;

    /**
     * 是否已经放大；
     */
    public boolean zoomed = false;

    /**
     * 横版或者竖版；
     */
    public boolean portrait = true;

    /**
     * 禁止创建新的实例；
     */
    private PageCache() {
    }

    /**
     * 得到单例实例；
     *
     * @return 单例实例
     */
    public static PageCache getInstance() {
        // Created lazily; after release sets instance to null, the next call builds a fresh cache
        // with default zoom and offset values.
        if (instance == null) {
            instance = new PageCache();
        }

        return instance;
    }

    /**
     * 设置资源对象和加密标识；
     *
     * @param as        资源对象
     * @param encrypted 是否加密
     */
    public final void setAsset(Asset as, boolean encrypted, AbstractDRMHelper drmHelper) {
        // PreloadTask reads these: the asset supplies page paths, and the flag and DRM helper go
        // into every new PdfPageRenderer.
        asset = as;
        this.encrypted = encrypted;
        this.drmHelper = drmHelper;
    }

    /**
     * 设置当前页号；
     *
     * @param position 页面号
     */
    public final void setCurrentPage(int position) {
        // Keeps the page being left so the view pager refresh can tell direction; moving from page
        // 3 to page 4 gives currentPage > previousPage, which selects wideTranslateY.
        previousPage = currentPage;
        currentPage = position;
    }

    /**
     * 得到当前缩放值；
     *
     * @return 缩放值
     */
    public final float getScale() {
        return widthFit ? widthScale : heightScale;
    }

    /**
     * 更新偏移量
     */
    public final void updateOffsets() {
        // 根据屏幕边界情况计算偏移量
        float screenHeight = ReaderState.screenHeight;
        float myScreenWidth = ReaderState.screenWidth;
        // Offsets change only while zoomed; otherwise all of them keep their previous values.
        if (zoomed) {

            float scale = getScale();
            if (portrait) {
                // 竖版
                // 计算X轴方向的偏移量
                translateX = pivotX * (scale - 1);
                // A zoomed page still shorter than the screen gets zero Y offsets, while
                // translateX keeps the value just computed.
                if (pageHeight * scale < screenHeight) { // 缩放后无法铺满屏幕
                    resetOffsets();
                    return;
                }

                // 中心点偏移量
                centerOffset = (screenHeight - pageHeight) / 2;

                // 计算Y轴方向的偏移量
                wideTranslateY = pivotY * (scale - 1) - centerOffset * scale;
                // Example: screenHeight 1000, pageHeight 800, scale 2, pivotY 500 gives
                // centerOffset 100, wideTranslateY 500 − 200 = 300 and tallTranslateY 1000 − 1800
                // + 500 = −300, the Y shifts for paging forward and backward.
                tallTranslateY = screenHeight - ((screenHeight - centerOffset) * scale) - pivotY * (1 - scale);

            } else {
                // 横版
                if (pageWidth * scale < myScreenWidth) {
                    // 如果当前缩放后的宽度，小于屏幕宽度，则没有偏移量
                    resetOffsets();
                    // Landscape applies the same check to width; here translateX has not been
                    // recomputed, so it keeps its earlier value.
                    return;
                }
                // 中心点偏移量
                centerOffset = (myScreenWidth - pageWidth) / 2;

                // Example: screenWidth 1200, pageWidth 1000, scale 1.5, pivotX 600 gives
                // centerOffset 100 and translateX 300 − 150 = 150.
                translateX = pivotX * (scale - 1) - centerOffset * scale;
                wideTranslateY = pivotY * (scale - 1);
                // The backward value adds screenHeight × (1 − scale) to the forward one, e.g.
                // −1000 with screenHeight 1000 and scale 2.
                tallTranslateY = pivotY * (scale - 1) + (screenHeight) * (1 - scale);
            }
        }
    }

    /**
     * 重置当前偏移量
     */
    private void resetOffsets() {
        // translateX is not touched here.
        wideTranslateY = 0;
        tallTranslateY = 0;

        centerOffset = 0;
    }

    /**
     * 得到指定页面的位图；
     *
     * @param position 页面号
     * @return 指定页面的位图
     */
    public final Bitmap getBitmap(Integer position) {
        if (bitmaps == null) {
            return null;
        }

        // Null for any page not cached, which loadPages takes as a page that still has to be
        // rendered.
        return bitmaps.get(position);
    }

    /**
     * 得到指定页的渲染器；
     *
     * @param position 指定页
     * @return 指定页的渲染器
     */
    public final PdfPageRenderer getRenderer(Integer position) {
        if (pageRenderers == null) {
            return null;
        }

        return pageRenderers.get(position);
    }

    /**
     * 设置需要缓存的页面；
     *
     * @param pages 需要缓存的页面
     */
    public final void setKeepPages(List<Integer> pages) {
        if (keepPages != null) {
            // Uses the same lock that loadPages holds for its whole run, so the list is only
            // replaced between preloads and the caller waits while one is running; a null pages
            // list makes addAll throw.
            synchronized (keepPages) {
                keepPages.clear();
                keepPages.addAll(pages);
            }
        }
    }

    /**
     * 清除keepPages缓冲区
     */
    private void clearKeepPages() {
        if (keepPages != null) {
            synchronized (keepPages) {
                keepPages.clear();
            }
        }
    }

    /**
     * 清除位图缓冲区；
     */
    private void clearBitmaps() {
        if (bitmaps != null) {
            synchronized (bitmaps) {
                bitmaps.clear();
            }
        }
    }

    /**
     * 清除页面渲染器缓冲区；
     */
    private void clearRenderers() {
        if (pageRenderers != null) {
            synchronized (pageRenderers) {
                for (PdfPageRenderer renderer : pageRenderers.values()) {
                    // Each renderer is closed before the map is emptied; removing it from the map
                    // alone would not close it.
                    renderer.close();
                }

                pageRenderers.clear();
            }
        }
    }

    /**
     * 释放所有引用，包括单例（内存缓存），通常用于图书退出时。
     */
    public final void release() {
        // Besides clearing, this drops the singleton so later getInstance calls start empty; the
        // static basePath is left as is.
        clearBitmaps();
        clearRenderers();
        clearKeepPages();
        adapter = null;
        renderCallback = null;
        viewPager = null;
        asset = null;
        instance = null;
    }

    /**
     * 在不退出图书的情况下释放内存，通常用于横竖版切换时。
     */
    public final void clearCaches() {
        // 清除bitmap缓存；
        clearBitmaps();
        // 清除渲染器；
        clearRenderers();
        // 清除需要保持的页面缓存列表；
        clearKeepPages();
    }

    /**
     * 预加载页面；
     */
    public final void preloadPages() {
        new PreloadTask().execute();
    }

    /**
     * 设置阅读器适配器，并清除其他刷新对象；
     *
     * @param listAdapter 阅读器适配器
     */
    public final void setAdapter(ReaderListAdapter listAdapter) {
        // Only one refresh target is kept; onPostExecute checks adapter first, then render
        // callback, then view pager.
        adapter = listAdapter;
        renderCallback = null;
        viewPager = null;
    }

    /**
     * 设置渲染回调，并清除其他刷新对象；
     *
     * @param callback 渲染回调
     */
    public final void setRenderCallback(BasePageView callback) {
        renderCallback = callback;
        adapter = null;
        viewPager = null;
    }

    /**
     * 设置阅读器对象，并清除其他刷新对象；
     *
     * @param viewPager 阅读器对象
     */
    public final void setViewPager(NewVerticalViewPager viewPager) {
        this.viewPager = viewPager;
        adapter = null;
        renderCallback = null;
    }

    /**
     * 预加载任务；
     *
     */
    final class PreloadTask extends AsyncTask<Object, Object, Object> {
        public PreloadTask() {
        }

        @Override
        public final void onPreExecute() {
            // 在ui线程中，异步任务执行前，执行

        }

        @Override
        protected final Object doInBackground(Object... params) {
            // 在子线程中执行
            return loadPages();
        }

        /**
         * 预加载页面；
         *
         * @return NULL
         */
        private Void loadPages() {
            // 为了优化屏幕切换（横版和竖版）的开销，位图不做处理
            // 所有的bitmap按照当前容量做缓存管理，并减少不必要的bitmap读取
            if (keepPages == null || bitmaps == null) {
                return null;
            }
            // The keep list stays locked for the whole preload so setKeepPages cannot change it
            // while it is read below.
            synchronized (keepPages) {
                /**
                 * 删除没用的页面；
                 */
                List<Integer> unused = new ArrayList<>();
                synchronized (bitmaps) {
                    // Stale keys are collected first and removed afterwards, since removing while
                    // iterating the key set would throw ConcurrentModificationException.
                    for (Integer key : bitmaps.keySet()) {
                        if (!keepPages.contains(key)) {
                            unused.add(key);
                        }
                    }
                }

                for (Integer key : unused) {
                    synchronized (bitmaps) {
                        bitmaps.remove(key);
                    }
                    synchronized (pageRenderers) {
                        // The evicted page's renderer is removed together with its bitmap and
                        // closed.
                        PdfPageRenderer rc = pageRenderers.remove(key);
                        if (rc != null) {
                            rc.close();
                        }
                    }
                }

                for (Integer pageIndex : keepPages) {

                    // Cached pages are skipped, so after a small change to the keep list only the
                    // new pages are rendered.
                    Bitmap tempBitmap = getBitmap(pageIndex);

                    try {
                        if (tempBitmap == null && asset != null) {

                            // The page path is coverUrl with this page's entry appended directly,
                            // with no separator added; each page gets its own renderer.
                            String pageFilePath = asset.getOpf().coverUrl + asset.getOpf().pages.get(pageIndex);
                            File pageFile = new File(pageFilePath);
                            PdfPageRenderer rc = new PdfPageRenderer(encrypted, drmHelper);
                            Bitmap bitmap = ReaderState.isDoublePage ? rc.renderPage(pageFile) : rc.loadScaledBitmap(pageFile);

                            // 在添加前再次检查，提高效率
                            synchronized (bitmaps) {
                                // Checked again under the lock: if another task stored this page
                                // meanwhile, its bitmap is kept and this one is not stored.
                                if (getBitmap(pageIndex) == null) {
                                    bitmaps.put(pageIndex, bitmap);
                                }
                            }

                            synchronized (pageRenderers) {
                                if (getRenderer(pageIndex) == null) {
                                    pageRenderers.put(pageIndex, rc);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // A failure on one page is printed and the loop continues with the next
                        // page.
                        e.printStackTrace();
                    }

                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (adapter != null) {
                adapter.notifyDataSetChanged(); // 通知适配器刷新，以使用新的图片
            } else if (renderCallback != null) { // 通知渲染回调函数刷新，以使用新的图片
                renderCallback.refresh();
            } else if (viewPager != null) { // 通知渲染回调函数刷新，以使用新的图片
                NewVerticalViewPager viewPager = PageCache.this.viewPager;
                // 设置完图片之后，更新偏移量，确保拿到的图片信息是对的
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    // The cast requires every child to be a ZoomImageView; a child not yet marked
                    // as a big page gets the cached bitmap once one exists.
                    ZoomImageView view = (ZoomImageView) viewPager.getChildAt(i);

                    if (!view.bigPage) { // 比如说缩放时加载的小图，post结束却还没来得及渲染
                        Bitmap bitmap = PageCache.getInstance().getBitmap(view.getPosition());
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            view.setSetBigPage(true);
                        }
                    }

                    // 设置完图片后，重新设置图片宽高
                    int width = view.getDrawable().getIntrinsicWidth();
                    // Page size and offsets are recomputed per child, so the values left after the
                    // loop come from the last child.
                    int height = view.getDrawable().getIntrinsicHeight();
                    NewVerticalViewPager.updatePageSize(width, height);
                    PageCache.getInstance().updateOffsets();
                }

                // Matrices are rewritten only when the shared scale exceeds 1; otherwise each
                // child keeps its current matrix.
                if (PageCache.getInstance().getScale() > 1.0f) { // 放大过的，需要设置偏移量
                    // 设置缩放倍数
                    int currentPage = PageCache.getInstance().currentPage;
                    int previousPage = PageCache.getInstance().previousPage;
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        ZoomImageView child = (ZoomImageView) viewPager.getChildAt(i);
                        child.setSetBigPage(true);
                        child.setScaleMode(true);
                        float scale = PageCache.getInstance().getScale();
                        child.setScale(scale);
                        float pivotX = PageCache.getInstance().pivotX;
                        float pivotY = PageCache.getInstance().pivotY;
                        float translateX = PageCache.getInstance().translateX;
                        float translateY;
                        // Paging forward uses wideTranslateY; any other case, including staying on
                        // the same page, uses tallTranslateY.
                        if (currentPage > previousPage) {
                            // 向后翻页
                            translateY = PageCache.getInstance().wideTranslateY;
                        } else {
                            translateY = PageCache.getInstance().tallTranslateY;
                        }
                        // Reset, then scale about the pivot, then translate: postTranslate after
                        // postScale shifts the scaled image by the offsets in view pixels.
                        child.getStatusMatrixForAll().reset();
                        child.getStatusMatrixForAll().postScale(scale, scale, pivotX, pivotY); // 放大
                        child.getStatusMatrixForAll().postTranslate(translateX, translateY);
                        child.invalidate();
                    }
                }
            }
        }
    }
}
