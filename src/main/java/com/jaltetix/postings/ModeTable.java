/*
 * Holds five Mode constants built once when the class loads, and returns the one whose name
 * exactly equals the given string, or null if none matches.
 */
package com.jaltetix.postings;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public final class ModeTable {
    private static final Mode DEFAULT = new Mode(ActionBarDrawerToggle$2.startsWith(2809, ""), 0, 1000, 1, 1);
    private static final Mode PERCENT = new Mode(ActionBarDrawerToggle$2.startsWith(4, ""), 0, 100, 100, 1);
    private static final Mode BIG_STEP = new Mode(ActionBarDrawerToggle$2.startsWith(5, ""), 0, 1000, 100, 1);
    private static final Mode SMALL_STEP = new Mode(ActionBarDrawerToggle$2.startsWith(1131, ""), 0, 10, 1, 1);
    private static final Mode SIGNED = new Mode(ActionBarDrawerToggle$2.startsWith(203, ""), 1, -3, 32, 1);

    /**
     * compareTo returning 0 means an exact, case-sensitive match, and the modes are tested in
     * declaration order, so if two names were equal the earlier one would win. A null name throws
     * NullPointerException at the first comparison.
     */
    public static Mode byName(final String name) {
        if (name.compareTo(DEFAULT.name) == 0)
            return DEFAULT;
        else if (name.compareTo(PERCENT.name) == 0)
            return PERCENT;
        else if (name.compareTo(BIG_STEP.name) == 0)
            return BIG_STEP;
        else if (name.compareTo(SMALL_STEP.name) == 0)
            return SMALL_STEP;
        else if (name.compareTo(SIGNED.name) == 0)
            return SIGNED;
        // Unknown names fall through to null, so callers must check the result before using it.
        return null;
    }
}
