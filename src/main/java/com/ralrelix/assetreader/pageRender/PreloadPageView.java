/*
 * Shows pages as images, where each view position maps through pageObject to a left and a right
 * page and a missing side is -1. preloadAround builds a list of nearby page indices for the shared
 * PageCache, loadVisiblePages starts a PageBitmapTask for each child not yet loaded, and
 * ImageLoadCallback hands the finished bitmap back to that child. The current page number prefers
 * the right page and falls back to the left.
 */
package com.ralrelix.assetreader.pageRender;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.Asset;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 以图片方式显示页面并预加载相邻页面的视图
 */
public final class PreloadPageView extends BasePageView {

	/**
	 * Rebuilt on each preloadAround call; holds distinct in-range page indices in the order they
	 * were queued.
	 */
	private List<Integer> pendingPages = new ArrayList<Integer>();
	/**
	 * 预加载当前位置及前后相邻的页面
	 */
	@Override
	public final void preloadAround(int position) {
		pendingPages.clear();
		int lp = pageObject.leftPageOf(position);
		int rp = pageObject.rightPageOf(position);
		queuePage(lp);
		queuePage(rp);
		// The prefix operators move lp and rp before each call, so two further pages are queued
		// per side. Without reversal, lp 4 and rp 5 queue 4, 5, 5, 6, 4, 3, which are kept as [4,
		// 5, 6, 3]. With reversal the same pair gives [4, 5, 3, 2, 6, 7].
		if (reversed) {
			queuePage(--lp);
			queuePage(--lp);
			queuePage(++rp);
			queuePage(++rp);
		}else{
			queuePage(++lp);
			queuePage(++lp);
			queuePage(--rp);
			queuePage(--rp);
		}
		PageCache.getInstance().setKeepPages(pendingPages);
		PageCache.getInstance().preloadPages();
	}
	/**
	 * 添加待预加载的页面，超出范围或已存在的页面忽略
	 */
	private void queuePage(int page) {
		// A -1 side, or a step past either end of the spine, adds nothing.
		if (page >= 0 && page < asset.getOpf().spine.size()) {
			if (!(pendingPages.contains(page))) {
				pendingPages.add(page);
			}
		}
	}

	@Override
	public final void loadVisiblePages() {
		for (int i = 0; i < getChildCount(); i++) {
			PageImageView2 child = (PageImageView2) getChildAt(i);
			if (!child.loaded) {
				int position = child.getPosition();
				int leftPage = pageObject.leftPageOf(position);
				int rightPage = pageObject.rightPageOf(position);
				Bitmap rBitmap = PageCache.getInstance().getBitmap(rightPage);
				Bitmap lBitmap = PageCache.getInstance().getBitmap(leftPage);
				float[] ls = null;
				float[] rs = null;
				// 只有一侧页面时两侧都使用该页的尺寸
				if (leftPage == -1 && rBitmap != null) {
					ls = pageSizeOf(rBitmap.getWidth(), rBitmap.getHeight());
					rs = pageSizeOf(rBitmap.getWidth(), rBitmap.getHeight());
				} else if (rightPage == -1 && lBitmap != null) {
					ls = pageSizeOf(lBitmap.getWidth(), lBitmap.getHeight());
					rs = pageSizeOf(lBitmap.getWidth(), lBitmap.getHeight());
				} else if (lBitmap != null && rBitmap != null) {
					ls = pageSizeOf(lBitmap.getWidth(), lBitmap.getHeight());
					rs = pageSizeOf(rBitmap.getWidth(), rBitmap.getHeight());
				}

				// If a bitmap needed for the sizes is not cached yet, ls and rs stay null and are
				// passed on as null.
				child.setLeftPageSize(ls);
				child.setRightPageSize(rs);
				// The flag is true only when every existing side already has a cached bitmap.
				// leftPage -1 with a cached right page gives true; leftPage 3 with nothing cached
				// gives false.
				PageBitmapTask task = new PageBitmapTask(null, leftPage, rightPage,
						(leftPage == -1 || lBitmap != null)
								&& (rightPage == -1 || rBitmap != null));

				ImageLoadCallback callback = new ImageLoadCallback(task, child);
				task.setCallback(callback);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	

	/**
	 * 获取图片大小
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @return 图片大小
	 */
	private static float[] pageSizeOf(int width, int height) {
		return new float[] { width, height };
	}

	/**
	 * The weak reference keeps a pending task from holding on to a discarded view. onFinished sets
	 * the bitmap only when the view remains and the task produced one.
	 */
	static final class ImageLoadCallback implements ResultCallback {

		private final PageBitmapTask task;
		private final WeakReference<PageImageView> imageRef;

		public ImageLoadCallback(PageBitmapTask task, PageImageView view) {
			super();
			this.task = task;
			this.imageRef = new WeakReference<PageImageView>(view);
		}

		@Override
		public final void onFinished() {
			if (imageRef.get() != null && task.bitmap != null) {
				imageRef.get().setImageBitmap(task.bitmap);
				if (task.bigPage) {
					imageRef.get().setSetBigPage(true);
				}
			}
		}
	}

	public PreloadPageView(Context context) {
		super(context);
	}




	@Override
	public final void applyState(AssetListActivity l, boolean reversed,
			Asset asset, boolean horizontal) {
		super.applyState(l, reversed, asset, horizontal);
	}


	@Override
	public final int getCurrentPageNumber() {
		int rp = getRightPageNumber();
		return (rp != -1) ? rp : getLeftPageNumber();
	}

	@Override
	public final int getRightPageNumber() {
		return pageObject.rightPageOf(getCurrentItem());
	}

	@Override
	public final int getLeftPageNumber() {
		return pageObject.leftPageOf(getCurrentItem());
	}

}
