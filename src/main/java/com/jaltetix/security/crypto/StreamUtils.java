/*
 * Reads a whole InputStream as text through a buffered reader in 1024-character chunks, using a
 * charset named by a generated string. Any non-null stream passed in is closed, even when reading
 * fails.
 */
package com.jaltetix.security.crypto;

import androidx.appcompat.app.ActionBar$1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 將 InputStream 轉成 String
 * 
 */
public final class StreamUtils {
    /**
     * 將 InputStream 轉成 String
     * 
     * @param inputStream
     *            inputStream 來源
     * @return 轉換完成的 String，來源為 null 時回傳空字串
     * @throws IOException
     *             做 Stream 的操作時，可能失敗
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        // A null stream yields an empty string rather than an exception, so callers cannot tell it
        // apart from an empty body.
        if (inputStream != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, ActionBar$1.split("", -11)));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // Closing in finally means callers must not reuse the stream afterwards. fetchText
                // relies on this and does not close the stream itself.
                inputStream.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
