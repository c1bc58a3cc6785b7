/*
 * Stand-in for the Xiaomi push SDK's message, which no registry serves.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
