/*
 * Reads a whole input stream into a String through a 1024-char buffer, decoding with the charset
 * named by the value that ActionBarDrawerToggle$2.startsWith returns. A null stream yields an
 * empty string without reading, and a non-null stream is closed in the finally block even when the
 * charset name is rejected or reading throws.
 */
package com.ralrelix.utils;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class StreamUtils {
    public static String readStreamToString(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, ActionBarDrawerToggle$2.startsWith(1881, "")));
            while (true) {
                // read returns -1 only at end of stream; each chunk is written with its actual
                // length, since the last one is usually shorter than the buffer.
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, read);
            }
            return stringWriter.toString();
        } finally {
            inputStream.close();
        }
    }
}
