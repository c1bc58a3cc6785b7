package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RelativeLayout;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.EpubPageView;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagerView;

public class NewEpubActivity extends BaseReaderActivity implements
		PageSelectionListener, BookmarkListener, PageTurnListener,
		LoaderManager.LoaderCallbacks<Void> {
	private static int flowCounterA = 0;
	private static int flowCounterB = 1;
	private int searchWordNode ;
	private String searchWordIndexPath ;
	
	private PagerView pager ;
	private DrawerLayout mDrawerLayout ;
	private RelativeLayout rightSlideDrawerView ; //右侧滑动菜单 

	public void onClickSlideItem(int node, int offset, String menuSrc) {
		try {
		closeDrawerMenu();
		turnPage(node, offset, false);
		if (menuSrc != null){
		// Must be stored before the loop, because matching page views are compared against this
		// node.
		searchWordNode = node;
		searchWordIndexPath = menuSrc;
        mDrawerLayout.closeDrawer(rightSlideDrawerView);
        //高亮当前显示出的搜索单元
        for (int i = 0; i < pager.getChildCount(); i++){
		// Every pager child is cast to RelativeLayout, so any other child type throws
		// ClassCastException, which leaves through the catch below.
		RelativeLayout localRelativeLayout = (RelativeLayout) pager.getChildAt(i);
		for (int k = 0; k < localRelativeLayout.getChildCount(); k++){
		View localObject = localRelativeLayout.getChildAt(k);
		if ((localObject instanceof EpubPageView)) {
		EpubPageView localEpubPageView = (EpubPageView) localObject;
		// Every visible page view is refreshed, but only those whose hit is on the chosen node get
		// highlighted.
		localEpubPageView.model.refresh();
        if (localEpubPageView.hit != null && localEpubPageView.hit.nodeIndex == searchWordNode)	{
        	localEpubPageView.model.highlight(localEpubPageView.host.getSearchWordIndexPath());
		}
		}
		}
		}
		}
		} catch (Throwable localThrowable) {
			throw rethrowUnchecked(localThrowable);
		}

	}
}
