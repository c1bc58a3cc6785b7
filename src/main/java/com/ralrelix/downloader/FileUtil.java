package com.ralrelix.downloader;

import com.ralrelix.assetreader.util.FileUtils;

import java.io.File;

public final class FileUtil {

    public static void deleteRecursive(File file) {
        FileUtils.deleteRecursively(file);
    }

    // deletes what the directory holds and keeps the directory
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteRecursively(child);
            }
        }
    }

    public static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
