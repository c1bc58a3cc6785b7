/*
 * Mutable holder for a single string value set at construction.
 */
package com.jaltetix.drm.agent.request;

public final class Wrapper {
    public String value;

    public Wrapper(String str) {
        this.value = str;
    }
}
