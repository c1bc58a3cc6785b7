package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import java.util.List;
import reader.PageTurnListener;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.OpfPackage;
import reader.PageSelectionListener;
import reader.EpubPage;
import reader.EpubPagerAdapter;
import reader.EpubPageView;
import reader.PagerView;
import reader.PagenationView;

public class NewEpubActivity extends BaseReaderActivity implements
		PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

	// Counters stepped along the control flow of the reader methods.
	private static int flowState = 0;
	private static int flowSeed = 1;

	private boolean isFixedLayout = false;
	private boolean isRtoL = false;
	private boolean isSpreadMode;

	/**
	 * スプレッドモードの場合の右のindex
	 */
	private int currentRightPosition;
	/**
	 * スプレッドモードの場合の左のindex
	 */
	private int currentLeftPosition;

	private int frontCursor;

	private AbstractDRMHelper drmHelper;

	private PagenationView pagenationView;
	/**
	 * dam file object.
	 */
	private Asset asset;
	/**
	 * opf file object.
	 */
	private OpfPackage assetOpf;

	/**
	 * ページャービュー
	 */
	private PagerView pager;

	/**
	 * Pagerのアダプター
	 */
	private EpubPagerAdapter adapter;

	private String mediaOverlayActiveClass;

	/**
	 * Builds the page number text for the given spine item and page,
	 * or returns null while not every spine item is paginated.
	 */
	public String getPageNo(int spineIndex, int pageIndex) {
		// Returns null until every spine item has a page count, so callers must handle a missing
		// page number while pagination runs.
		List<String> spineItems = assetOpf.spineItems;
		if (pagenationView.pageCounts.size() != spineItems.size()) {
			return null;
		}
		int pageNo = 0;
		int totalPageCount = getTotalPage();
		int flow = flowSeed + 117;
		flowState = flow % 128;
		boolean step = flow % 2 == 0;
		// Sums the counts of the spine items before spineIndex, then adds pageIndex + 1; counts 10
		// and 5 with spineIndex 1, pageIndex 2 give 10 + 3 = 13. A missing count yields 0.
		for (int i = 0; i < pagenationView.pageCounts.size(); i++) {
			if (step) {
				flowState = (flowSeed + 29) % 128;
			}
			step = true;
			if (i >= spineIndex) {
				pageNo += pageIndex + 1;
				break;
			}
			Integer integer = pagenationView.pageCounts.get(spineItems.get(i));
			if (integer == null) {
				pageNo = 0;
				break;
			}
			pageNo += integer;
		}
		// The decoded text sits between the page number and the total.
		return String.valueOf(pageNo) + decodeString(231, (byte) 90, (byte) DECODE_TABLE[66]) + String.valueOf(totalPageCount);
	}

	/**
	 * Sums the page counts of all paginated spine items.
	 */
	public int getTotalPage() {
		List<String> spineItems = assetOpf.spineItems;
		int totalPage = 0;
		// Loops over pageCounts.size() but indexes spineItems, so pageCounts must never hold more
		// entries than the spine. Unpaginated items add nothing.
		for (int i = 0; i < pagenationView.pageCounts.size(); i++) {
			Integer integer = pagenationView.pageCounts.get(spineItems.get(i));
			if (integer == null) {
				continue;
			}
			int flow = flowState + 27;
			flowSeed = flow % 128;
			totalPage += integer;
			if (flow % 2 != 0) {
				flowSeed = (flowState + 57) % 128;
			}
		}
		return totalPage;
	}

	/**
	 * Pagerを初期化
	 */
	private void initPager() {
		pagenationView.setVisibility(View.GONE);
		// Runs only once; later calls just hide the pagination view.
		if (pager == null) {
			pager = (PagerView) findViewById(R.id.epub_reader_pager);
			pager.setActivity(this);

			// Fixed-layout single pages keep two neighbours per side on API 21 and up; every other
			// mode keeps one.
			if (Build.VERSION.SDK_INT >= 21 && this.isFixedLayout() && !this.isSpreadMode) {
				flowState = (flowSeed + 11) % 128;
				pager.setOffscreenPageLimit(2);
			} else {
				pager.setOffscreenPageLimit(1);
			}
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					checkEndOfTrialReading(position, positionOffsetPixels);
				}

				@Override
				public final void onPageSelected(final int position) {

					currentLeftPosition = position;
					currentRightPosition = position;

					// Spread indices are 2 * position - 39999 and that plus 1, so position 40001
					// shows 40003 and 40004.
					if (isSpreadMode) {
						final int positionCentral = 39999;
						currentLeftPosition = position + (position - positionCentral);
						currentRightPosition = position + (position - positionCentral) + 1;
					}

					if (pagenationView.pageCounts.size() == 0) {
						return;
					}

					// Outside the start position, a page past either reading edge is turned back
					// by one.
					if (position != 39999) {

						int cursor = isRtoL ? getPageCount() + 1 : frontCursor;
						int cursorBack = isRtoL ? frontCursor : getPageCount() - 1;

						if (currentRightPosition < (cursor)) {
							pager.setCurrentItem(position + 1, true);
						} else if (currentLeftPosition > (cursorBack)) {
							pager.setCurrentItem(position - 1, true);
						}
					}

					refreshUI();

					stopAllAutoMedia();

					EpubPage ep1 = getPageList().get(currentLeftPosition);
					EpubPage ep2 = getPageList().get(currentRightPosition);
					EpubPageView epv1 = getEpubViewByPageObject(ep1);
					EpubPageView epv2 = getEpubViewByPageObject(ep2);
					if (epv1 != null) {
						epv1.refreshView();
					}
					if (epv2 != null) {
						epv2.refreshView();
					}

					saveReadingEvent();
					keepReadingEvent();

				}

				@Override
				public final void onPageScrollStateChanged(int state) {
				}
			});

			adapter = new EpubPagerAdapter(this, asset, mediaOverlayActiveClass, drmHelper);

			pager.setAdapter(adapter);
			// Opens at 39999, the same centre the spread arithmetic uses.
			pager.setCurrentItem(39999, false);
		}
		decodeString((short) DECODE_TABLE[50], (byte) DECODE_TABLE[225], (byte) DECODE_TABLE[6]);
		decodeString(233, (byte) DECODE_TABLE[259], (byte) DECODE_TABLE[6]);
	}

	/**
	 * Finds the visible page view that shows the given page, or null if none does.
	 */
	private EpubPageView getEpubViewByPageObject(EpubPage ep) {
		if (ep == null) {
			return null;
		}
		flowState = (flowSeed + 91) % 128;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Assumes every pager child is a RelativeLayout; any other child throws a
			// ClassCastException.
			RelativeLayout rl = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < rl.getChildCount(); j++) {
				View v = rl.getChildAt(j);
				if (!(v instanceof EpubPageView)) {
					continue;
				}
				int flow = flowSeed + 77;
				flowState = flow % 128;
				if (v.getVisibility() != View.VISIBLE) {
					continue;
				}
				if (flow % 2 == 0) {
					flowState = (flowSeed + 75) % 128;
				}
				EpubPageView epv = (EpubPageView) v;
				// Matches only a visible view showing the same spine item and page.
				if (epv.page == null || epv.page.spineIndex != ep.spineIndex) {
					continue;
				}
				int flow2 = flowState + 23;
				flowSeed = flow2 % 128;
				if (epv.page.pageIndex != ep.pageIndex) {
					continue;
				}
				if (flow2 % 2 != 0) {
					flowSeed = (flowState + 117) % 128;
				}
				return epv;
			}
		}
		return null;
	}
}
