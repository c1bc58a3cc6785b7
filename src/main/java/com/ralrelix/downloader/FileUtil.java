/*
 * Small file helpers for the downloader. Recursive delete and clearing a folder both go through
 * FileUtils.deleteRecursively, and ensureDir creates missing folders. save copies a stream into a
 * file in 8192-byte chunks. HttpTransfer passes a stop flag to save, and ResourceDownloader passes
 * null.
 */
package com.ralrelix.downloader;

import com.ralrelix.assetreader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileUtil {

    public static void deleteRecursive(File file) {
        FileUtils.deleteRecursively(file);
    }

    // deletes what the directory holds and keeps the directory
    public static void clearDirectory(File dir) {
        // listFiles returns null when dir is not a readable directory, and then nothing is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteRecursively(child);
            }
        }
    }

    public static void ensureDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates missing parents. Its result is ignored, so a folder that cannot
            // be made shows up when save opens the file.
            dir.mkdirs();
        }
    }

    // writes what the stream holds to the file, making its folder; stops early when told to
    public static void save(InputStream in, File target, AtomicBoolean stop) throws IOException {
        // The target must have a parent path, because ensureDir is handed getParentFile().
        ensureDir(target.getParentFile());
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            // The finally below has not been reached yet, so the input stream is closed here
            // before the error is rethrown.
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            // The stop flag is checked before each read, so a stop ends the copy after the current
            // chunk and leaves a partial file. Null never stops.
            for (int n; (stop == null || !stop.get()) && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams close even when a read or write throws.
            out.close();
            in.close();
        }
    }
}
