package com.ralrelix.assetreader.adapter;

/**
 * The interface Page select listener.
 * 選取頁碼所用接口.
 */
public interface PageSelectListener {

	/**
	 * choose specific pages.
	 * @param pageNum the page num
	 */
	public void onPageSelected(int pageNum);
	
}
