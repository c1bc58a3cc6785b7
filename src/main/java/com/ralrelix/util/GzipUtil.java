/*
 * Converts a string to gzip bytes and back again. Errors are printed rather than thrown, so
 * callers get whatever bytes were produced.
 */
package com.ralrelix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    public static byte[] compress(String srcText) {
        // Null or empty text gives null, not an empty gzip stream.
        if (srcText == null || srcText.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, so decompressed bytes only turn back
            // into the same text with that charset.
            gzip.write(srcText.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The gzip trailer is written only on close, so closing must happen before toByteArray
            // below, or the output would be truncated.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] srcBytes) {
        // A null input gives null. An empty array fails while the header is read, so the method
        // returns an empty array.
        if (srcBytes == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        try {
            in = new ByteArrayInputStream(srcBytes);
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // The loop copies in chunks of up to 1024 bytes. For example, 2500 decompressed bytes
            // arrive as writes of 1024, 1024 and 452.
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            // After an error, the bytes decoded before the failure are still returned.
            e.printStackTrace();
        } finally {
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        return out.toByteArray();
    }
}
