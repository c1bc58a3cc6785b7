/*
 * Reads a whole file into a byte array sized from File.length(), calling InputStream.read in a
 * loop until the array is full or the stream ends. Errors are printed rather than thrown, so the
 * caller gets an array back even when reading stops early, with the unread tail left as zeros.
 */
package com.jaltetix.drm.agent.fileio;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileBytes {
    public static byte[] readFileBytes(final File file) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (final FileNotFoundException notFound) {
            notFound.printStackTrace();
            inputStream = null;
        }
        // An empty file gives a zero-length array, so the loop below exits on its first check.
        final byte[] fileBytes = new byte[(int) file.length()];

        int offset = 0;
        try {
            while (true) {
                if (offset >= fileBytes.length)
                    break;
                // One read may return fewer bytes than asked. For example, a 10240-byte file read
                // as 8192 then 2048 bytes moves offset from 0 to 8192 to 10240, and the loop ends.
                int read = inputStream.read(fileBytes, offset, fileBytes.length - offset);
                if (read < 0)
                    break;
                offset += read;
            }
        } catch (final IOException readError) {
            readError.printStackTrace();
        }

        // A short read is only reported, not propagated
        if (offset < fileBytes.length) {
            try {
                // The message is a fixed prefix followed by the file name, and the partly filled
                // array is still returned below.
                IOException shortRead = new IOException(
                        ActionBarDrawerToggle$2.startsWith(166, "") + file.getName());
                throw shortRead;
            } catch (IOException reported) {
                reported.printStackTrace();
            }
        }

        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileBytes;
    }
}
