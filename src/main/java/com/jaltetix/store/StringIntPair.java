package com.jaltetix.store;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.Serializable;

/**
 * A serializable pairing of a String value with an integer.
 */
final class StringIntPair implements Serializable {
    String text = "";
    int offset = 0;

    /**
     * Constructs a new {@code StringIntPair} with the given string
     * and integer values.
     *
     * @param text    the string value to store
     * @param offset  the integer value to store
     */
    public StringIntPair(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer(
                ActionBarDrawerToggle$2.startsWith(-25, ""));
        sb.append(ActionBarDrawerToggle$2.startsWith(120, "") + text);
        sb.append(ActionBarDrawerToggle$2.startsWith(3, "") + offset);
        sb.append("");
        return sb.toString();
    }
}
