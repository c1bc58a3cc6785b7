/*
 * Mutable pair of a key string and its data string.
 */
package com.jaltetix.drm.agent.request;

public final class KeyValue {
    public String key;
    public String data;

    public KeyValue(String key, String data) {
        this.key = key;
        this.data = data;
    }
}
