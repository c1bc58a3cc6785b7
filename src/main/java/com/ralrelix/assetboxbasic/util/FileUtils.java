/*
 * Two file helpers: copyRecursively mirrors a file or directory tree, and deleteFilesContaining
 * removes each direct child of a directory whose name contains a given substring.
 */
package com.ralrelix.assetboxbasic.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.downloader.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 刪除資料夾下檔案 Utils
 */

public final class FileUtils {

    /**
     * Directories are created with mkdir one level at a time as the recursion descends, so only
     * the top target's parent must already exist; files are copied in 10240-byte chunks until read
     * returns 0 or less.
     */
    public static void copyRecursively(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists()) {
                target.mkdir();
            }
            for (String str : source.list()) {
                copyRecursively(new File(source, str), new File(target, str));
            }
            return;
        }
        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream = new FileOutputStream(target);
        byte[] bArr = new byte[10240];
        while (true) {
            int read = fileInputStream.read(bArr);
            if (read > 0) {
                fileOutputStream.write(bArr, 0, read);
            } else {
                fileInputStream.close();
                fileOutputStream.close();
                return;
            }
        }
    }

    /**
     * Matching is by substring on the names of direct children only, so a pattern of 12 also
     * matches 123; a missing directory or a null listing deletes nothing, and each match is
     * removed with FileUtil.deleteRecursive.
     */
    public static void deleteFilesContaining(String path, String pattern) {
        File file = new File(path);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].getName().contains(pattern)) {
                        ActionBarDrawerToggle$2.startsWith(92, "");
                        new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(-15, ""))
                                .append(listFiles[i].getAbsolutePath());
                        FileUtil.deleteRecursive(new File(listFiles[i].getAbsolutePath()));
                    }
                }
            }
        }
    }
}
