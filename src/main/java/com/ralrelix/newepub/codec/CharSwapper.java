/*
 * Converts text by per-character lookup: one lazily built shared instance keeps the CharSwapTable
 * map and its inverse, and encode and decode run the same swap loop over one or the other.
 */
package com.ralrelix.newepub.codec;

import com.ralrelix.utils.CharSwapTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Swaps a book's text between the two Chinese scripts, character by character, on the app's
 * CharSwapTable: encode gives the simplified form, decode the traditional one.
 */
public final class CharSwapper {
    private static CharSwapper instance;
    private final Map<String, String> toTraditional;
    private final Map<String, String> toSimplified = new HashMap<String, String>();

    /**
     * Builds the shared table on first use; toTraditional is that map itself.
     */
    private CharSwapper() {
        if (CharSwapTable.instance == null) {
            CharSwapTable.instance = new CharSwapTable();
        }
        toTraditional = CharSwapTable.instance.swapMap;
        // Where two keys share a value, whichever entry the HashMap visits last wins the reverse
        // mapping.
        for (Map.Entry<String, String> entry : toTraditional.entrySet()) {
            toSimplified.put(entry.getValue(), entry.getKey());
        }
    }

    public static synchronized CharSwapper getInstance() {
        if (instance == null) {
            instance = new CharSwapper();
        }
        return instance;
    }

    public String encode(String text) {
        return swap(text, toSimplified);
    }

    public String decode(String text) {
        return swap(text, toTraditional);
    }

    /**
     * Each UTF-16 unit is looked up alone, so keys longer than one unit never match; unmapped
     * units pass through, and empty text gives an empty string.
     */
    private static String swap(String text, Map<String, String> table) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            String swapped = table.get(ch);
            sb.append(swapped == null ? ch : swapped);
        }
        return sb.toString();
    }
}
