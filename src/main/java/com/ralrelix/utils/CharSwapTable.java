package com.ralrelix.utils;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * The characters that a store search swaps before it is sent: each simplified Chinese character
 * for its traditional form, in which the store's titles are written. Built once, from the
 * platform's ICU conversion.
 */
public final class CharSwapTable {
    public static CharSwapTable instance;
    public final Map<String, String> swapMap = new HashMap<String, String>();

    public CharSwapTable() {
        Transliterator toTraditional = Transliterator.getInstance("Hans-Hant");
        for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
            String ch = String.valueOf(c);
            String swapped = toTraditional.transliterate(ch);
            if (!swapped.equals(ch)) {
                swapMap.put(ch, swapped);
            }
        }
    }
}
