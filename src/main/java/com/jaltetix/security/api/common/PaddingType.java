/*
 * Maps a numeric padding code to a JCA padding name; getNameByCode gives "PKCS5Padding" for 0 and
 * null otherwise.
 */
package com.jaltetix.security.api.common;

public enum PaddingType {
    PKCS5(0, "PKCS5Padding");

    private final int code;
    private final String name;

    PaddingType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static String getNameByCode(int code) {
        for (PaddingType type : values()) {
            if (type.code == code) {
                return type.name;
            }
        }
        return null;
    }
}
