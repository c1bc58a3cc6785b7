// Stand-in for the ACCS push SDK's file helper, which no registry serves.
package com.taobao.accs.utl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    public static void writeFile(byte[] data, File file) throws IOException {
        Files.write(file.toPath(), data);
    }

    // the file's bytes, or null when there is no such file
    public static byte[] readBytes(File file) throws IOException {
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }
}
