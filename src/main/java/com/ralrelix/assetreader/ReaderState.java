package com.ralrelix.assetreader;

/** 阅读时，状态相关属性值 **/
public final class ReaderState {
	/**  默认为单页   **/
    public static boolean isDoublePage = false;
	/**  屏幕像素宽度   **/
    public static int screenWidth = 0;
	/**  屏幕像素高度   **/
    public static int screenHeight = 0;
}

/*
vim:ts=4:sw=4:et
*/
