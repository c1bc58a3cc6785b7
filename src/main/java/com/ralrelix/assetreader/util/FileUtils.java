/*
 * File helpers: readBytes loads a whole file into a byte array, and deleteRecursively removes a
 * file or a whole directory tree.
 */
package com.ralrelix.assetreader.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具类
 */
public final class FileUtils {

	/**
	 * 读取文件
	 * @param file 读取的文件
	 * @return 文件内容
	 */
	public static byte[] readBytes(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// The buffer is sized from file.length(), and the loop reads until it is full or the
		// stream ends, because one read may return fewer bytes. Read errors and short reads are
		// only logged, and any unfilled tail of the array stays zero.
		byte[] buff = new byte[(int)file.length()];
		int offset = 0;
		try {
			while (offset < buff.length) {
				int n = is.read(buff, offset, buff.length - offset);
				if (n < 0) {
					break;
				}
				offset += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (offset < buff.length) {
			try {
				throw new IOException(ActionBarDrawerToggle$2.startsWith(82, "\u0011<!92w66.{?23/,$6&(<f5-(.k*$\"*p")
						+ file.getName());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buff;
	}

	/**
	 * 删除文件，目录则递归删除其内容
	 * @param f 删除的文件对象
	 */
	public static void deleteRecursively(File f) {
		// Children are deleted first, since a directory must be empty before delete() removes it;
		// a null listing counts as no children.
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			int count = children == null ? 0 : children.length;
			for (int i = 0; i < count; ++i) {
				File c = children[i];
				deleteRecursively(c);
			}
		}
		f.delete();
	}
}
