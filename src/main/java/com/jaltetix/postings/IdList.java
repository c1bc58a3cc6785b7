package com.jaltetix.postings;

import java.util.Arrays;

/** The record ids a lookup matched, in the order found. */
public final class IdList {
    public final int[] ids;

    public IdList(int[] array, int count) {
        this.ids = Arrays.copyOf(array, count);
    }
}
