/*
 * Mutable pair of a session id and a token, with an active flag that starts false.
 */
package com.jaltetix.drm.agent.request;

public final class Session2 {
    public String sessionId;
    public String token;
    public boolean active = false;

    public Session2(String id, String token) {
        this.sessionId = id;
        this.token = token;
    }
}
