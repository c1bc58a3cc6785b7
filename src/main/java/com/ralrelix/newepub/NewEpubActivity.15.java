package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import java.util.List;
import reader.AssetLoader;
import reader.DeviceManager;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.OpfLoadResult;
import reader.OpfPackage;
import reader.Device;
import reader.NcxNavPoint;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.EpubPageView;
import reader.PagerView;
import reader.SearchDrawerView;
import reader.SettingDrawerView;
import reader.WebsiteDrawerView;

public class NewEpubActivity extends BaseReaderActivity
		implements
			PageSelectionListener,
			BookmarkListener,
			PageTurnListener,
			LoaderManager.LoaderCallbacks<Void> {

	private static int branchCounter = 0;
	private static int branchParity = 1;

	private Asset asset;
	
	private int searchWordNode;
	private String searchWordIndexPath;

	private OpfPackage assetOpf;
	private String opfRoot;
	private List<NcxNavPoint> ncxTree;
	
	private PagerView pager;
	private DrawerLayout mDrawerLayout;
	
	private RelativeLayout rightSlideDrawerView;
	
	private WebsiteDrawerView websiteDrawerView;
	private SearchDrawerView searchDrawerView;
	private SettingDrawerView settingDrawerView;
	
	private boolean displayLanguageTraditional;
	
	/**
	 * 清除搜寻状态并更新
	 */
	public void clearSearch() {
		// -1 together with a null path means no search is active.
		searchWordNode = -1;
		searchWordIndexPath = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every pager child is expected to be a RelativeLayout; any other view type throws
			// ClassCastException here.
			RelativeLayout relativeLayout = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < relativeLayout.getChildCount(); j++) {
				View childAt = relativeLayout.getChildAt(j);
				if (childAt instanceof EpubPageView) {
					((EpubPageView) childAt).webView.clearSearchHighlight();
				}
			}
		}
	}

	/**
	 * 开启浏览器和开始搜寻
	 */
	public void searchByBrowser(String str) {
		// Selection mode is left before the drawer opens over the page.
		closeSelectionMode();
		// If the drawer has not been built, nothing is opened or loaded.
		if (rightSlideDrawerView == null) {
			return;
		}
		rightSlideDrawerView.bringToFront();
		// 0 is View.VISIBLE and 8 is View.GONE, so only the website panel shows in the shared
		// drawer.
		websiteDrawerView.setVisibility(0);
		searchDrawerView.setVisibility(8);
		settingDrawerView.setVisibility(8);
		mDrawerLayout.openDrawer(rightSlideDrawerView);
		websiteDrawerView.loadingView.setVisibility(0);
		websiteDrawerView.webView.loadUrl(str);
	}

	/**
	 * 设定目前显示语言，并重新加载
	 */
	public void setDisplayLanguageTraditional(boolean displayLanguageTraditional) {
		this.displayLanguageTraditional = displayLanguageTraditional;
		mDrawerLayout.closeDrawer(rightSlideDrawerView);
		showWaitingView();
		if (searchDrawerView != null) {
			searchDrawerView.onDisplayLanguageChanged();
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) pager.getChildAt(i);
			for (int j = 0; j < relativeLayout.getChildCount(); j++) {
				View childAt = relativeLayout.getChildAt(j);
				if (childAt instanceof EpubPageView) {
					EpubPageView pageView = (EpubPageView) childAt;
					// Only pages that already hold content are reloaded
					if (pageView.contentPath != null) {
						pageView.loadingView.setVisibility(0);
						// Reset before reload() so the old content is no longer marked as loaded.
						pageView.pageLoaded = false;
						pageView.webView.reload();
					}
				}
			}
		}
	}

	/**加载完成时
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Void> loader, Void dummy) {
		// Id 2 delivers the parsed OPF package and id 5 delivers the device check.
		if (loader.getId() == 2) {
			OpfLoadResult opfLoadResult = (OpfLoadResult) loader;
			// A missing OPF is reported before the DCF check. Either failure returns before any
			// field is assigned.
			if (opfLoadResult.book.getOpf() == null) {
				showMessageAndBack(getString(R.string.reader_asset_not_found));
				return;
			}
			if (opfLoadResult.dcf == null) {
				showMessageAndBack(getString(R.string.reader_loader_dcf_check_error));
				return;
			}
			// All these fields are set before initByMetaData() and initialUI() run.
			ncxTree = opfLoadResult.ncxTree;
			asset.setOpf(opfLoadResult.book.getOpf());
			assetOpf = opfLoadResult.book.getOpf();
			opfRoot = opfLoadResult.opfRoot;
			initByMetaData();
			initialUI();
		} else if (loader.getId() == 5) {
			// A valid device needs nothing further.
			if (((AssetLoader) loader).valid) {
				return;
			}
			if (DeviceManager.instance == null) {
				DeviceManager.instance = new DeviceManager();
			}
			// The device name is read before removal so the message can show it.
			Device device = DeviceManager.instance.getDevice(asset.getVendor());
			String str = device.name;
			showMessageAndBack(getString(R.string.reader_loader_check_device_invalidation_msg, new Object[] {
				str
			}));
			// The singleton is checked again before removeDevice() instead of being assumed to
			// still exist.
			if (DeviceManager.instance == null) {
				DeviceManager.instance = new DeviceManager();
			}
			DeviceManager.instance.removeDevice(device);
		}
	}

	// Decodes a string from the encoded byte table; each byte is derived from the previous one
	private static String decodeString(int offset, byte seed, int lastIndex) {
		byte[] data = STRING_TABLE;
		int length = lastIndex + 1;
		int index = offset + 4;
		int value = 122 - seed;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
		if (data == null) {
			value = last - index + 1;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0).intern();
			}
			pos++;
			index++;
			value = value - data[index] + 1;
		}
	}
}
