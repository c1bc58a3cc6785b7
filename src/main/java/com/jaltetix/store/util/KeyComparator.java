/*
 * Compares two byte keys over at most count bytes: as unsigned bytes when name equals one
 * constant, otherwise by SortKeyCollator's character weights.
 */
package com.jaltetix.store.util;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

/**
 * Basic comparator for key
 */
public final class KeyComparator {
    private String name;
    private SortKeyCollator collator;
    public KeyComparator (String NAME) {
        name = NAME;
        if (name.equals(ActionBarDrawerToggle$2.startsWith(3, "")))
            collator = new SortKeyCollator();
    }
    public final int compare (byte[] k1, byte[] k2, int count) {

        if (name.equals(ActionBar$1.split("", 1953))) {
            if (count == 0)
                return 0;
            short b1, b2;
            int j = 0, k = 0, count1 = 0;

            while ((j < k1.length) && (k < k2.length)) {
                // Masking with 255 compares the bytes as unsigned, so {0x41,0x80} against
                // {0x41,0x7F} with count 2 returns 1 at the second byte.
                b1 = (short) (k1[j] & 255);
                b2 = (short) (k2[k] & 255);

                if (b1 < b2)
                    return -1;
                else if (b1 > b2)
                    return 1;
                j++;
                k++;
                count1++;
                if (count1 >= count)
                    return 0;
            }
            // Reached only when a key ends before count bytes have matched, so the shorter key
            // sorts first and equal lengths give 0.
            if ((j >= k1.length) && (k >= k2.length))
                return 0;
            else if (j >= k1.length)
                return -1;
            else
                return 1;
        }
        else {
            return SortKeyCollator.compare (k1, k2, count);
        }
    }
}
