/*
 * Pairs converted bytes with a status code, CONVERT_SUCCESS or CONVERT_FAILED, chosen by the
 * caller.
 */
package com.jaltetix.drm.agent.domain;

public class DrmConvertedStatus {
    public static final int CONVERT_FAILED = 0;
    public static final int CONVERT_SUCCESS = 1;

    public byte[] data;
    public int status;

    public DrmConvertedStatus(byte[] data, int status) {
        this.data = data;
        this.status = status;
    }
}
