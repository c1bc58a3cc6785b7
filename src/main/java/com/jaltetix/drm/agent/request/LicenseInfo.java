/*
 * Mutable pair of a license name and its URL, with a ready flag that starts false.
 */
package com.jaltetix.drm.agent.request;

public final class LicenseInfo {
    public String name;
    public String url;
    public boolean ready = false;

    public LicenseInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
