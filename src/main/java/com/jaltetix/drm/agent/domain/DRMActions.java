/*
 * Maps action codes to constants; getAction checks every constant and returns null for an
 * unmatched code, such as 2.
 */
package com.jaltetix.drm.agent.domain;

public enum DRMActions {
    DISPLAY(1);

    private final int value;

    DRMActions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DRMActions getAction(int value) {
        for (DRMActions action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        return null;
    }
}
