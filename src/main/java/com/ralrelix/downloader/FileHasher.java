/*
 * Computes a digest of a file's bytes and returns it as uppercase hexadecimal, reading the file in
 * 1024-byte chunks.
 */
package com.ralrelix.downloader;

import androidx.appcompat.app.ActionBar$1;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class FileHasher {

  private static String hashOfFile(File file) {
    // Missing paths and directories give null.
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte[] buffer = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance(ActionBar$1.split("", 243));
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception ex) {
      ActionBar$1.split("", 5);
      new StringBuilder().append(ActionBar$1.split("", 7)).append(ex.getMessage());
      // Any read or digest failure gives null instead of a partial hash.
      return null;
    }
    return toHex(digest.digest());
  }

  public static String hashOfPath(String path) {
    return hashOfFile(new File(path));
  }

  private static String toHex(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; ++i) {
      // High nibble first: for byte 0xAF (-81) the shifted value masked with 0x0F is 10, giving
      // "a", then 15 gives "f", and uppercasing yields "AF".
      buffer.append(new StringBuffer().append(hexDigit((bytes[i] >>> 4) & 0x0F))
          .append(hexDigit(bytes[i] & 0x0F)).toString().toUpperCase());
    }
    return buffer.toString();
  }

  private static char hexDigit(int x) {
    if (x >= 0 && x <= 9) {
      return (char) (x + '0');
    } else {
      return (char) (x - 10 + 'a');
    }
  }
}
