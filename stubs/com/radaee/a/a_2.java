// Stand-in for the PDF engine's global set-up (com.radaee), which no registry serves: a(Context)
// starts nothing; a is the word the page renderer highlights, null for none.
package com.radaee.a;

import android.content.Context;

public final class a_2 {
    public static String a;

    public static void a(Context context) {
    }
}
