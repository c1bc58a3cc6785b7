/*
 * Holds a rights response's body, signature, timestamp and public key.
 */
package com.jaltetix.security.api.client.model;

public class RightsResponse {
    public String body;
    public String signature;
    public String timestamp;
    public java.security.PublicKey publicKey;
}
