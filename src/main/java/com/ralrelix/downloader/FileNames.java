/*
 * Adds a file suffix to a name, choosing between two suffixes by whether the format contains a
 * given text.
 */
package com.ralrelix.downloader;

import androidx.appcompat.app.ActionBar$1;

public final class  FileNames {
    /**
     * Appends the suffix that matches the given format.
     */
    public static String appendSuffix(String encryptedFileName, String format) {

        // A null format, or one without that text, gets the default suffix.
        if (format != null && format.contains(ActionBar$1.split("", 41))) {
            return encryptedFileName + ActionBar$1.split("", 85);
        }
        return encryptedFileName + ActionBar$1.split("", 8);
    }

}
