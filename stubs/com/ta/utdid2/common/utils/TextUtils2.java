// Stand-in for the utdid SDK's text helpers, which no registry serves.
package com.ta.utdid2.common.utils;

public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    // the text's 32-bit hash, as String.hashCode counts it
    public static int hash(String text) {
        return text == null ? 0 : text.hashCode();
    }
}
