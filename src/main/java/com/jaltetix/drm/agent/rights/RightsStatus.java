/*
 * Rights states numbered by declaration order, so reordering changes their values.
 */
package com.jaltetix.drm.agent.rights;

public enum RightsStatus {
    RIGHTS_VALID, RIGHTS_INVALID, RIGHTS_NOT_REALLY_OR_EXPIRED, RIGHTS_NOT_ACQUIRED;

    public int getValue() {
        return ordinal();
    }
}
