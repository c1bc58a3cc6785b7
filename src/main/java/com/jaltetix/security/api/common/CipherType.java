/*
 * Maps a numeric cipher code to the algorithm/mode part of a JCA transformation; getNameByCode
 * gives "AES/CBC" for 4 and null otherwise.
 */
package com.jaltetix.security.api.common;

public enum CipherType {
    AES_192_CBC(4, "AES/CBC");

    private final int code;
    private final String name;

    CipherType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public static String getNameByCode(int code) {
        for (CipherType type : values()) {
            if (type.code == code) {
                return type.name;
            }
        }
        return null;
    }
}
