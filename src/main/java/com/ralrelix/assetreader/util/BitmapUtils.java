package com.ralrelix.assetreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.ActionBar$1;

/**
 * 图片处理工具类
 */
public  final class BitmapUtils {

	/**
	 * 通过路径和文件名读取图片
	 * @param d 文件路径
	 * @param href 文件名
	 * @return 图片
	 */
	public static Bitmap decodePageBitmap(String d, String href) throws Exception, Error{
		// href must contain a dot or substring throws. Everything from the first dot is replaced
		// by a fixed suffix, so "p1.xhtml" keeps "p1". A failed decode returns null.
		return BitmapFactory.decodeFile(d + ActionBar$1.split("s)6*mcq,", 124) + href.substring(0, href.indexOf("."))
				+ ActionBar$1.split("(mxn", 6));
	}

}
