/*
 * Holds an identifier, a token and a signature. The constructor takes the identifier first, which
 * differs from the order the fields are declared in.
 */
package com.jaltetix.drm.agent.request;

public final class TokenTriple {
    public String token = null;
    public String signature = null;
    public String identifier = null;

    public TokenTriple(String identifier, String token, String signature) {
        this.token = token;
        this.signature = signature;
        this.identifier = identifier;
    }
}
