/*
 * Holds the public key that verifies replies, and the signer id and timestamp that SignedRequest
 * sends as headers.
 */
package com.ralrelix.connection;

import java.security.PublicKey;

public final class SignerInfo {
    PublicKey publicKey;
    String signerId;
    Long timestamp;

    public SignerInfo(PublicKey publicKey, Long timestamp, String signerId) {
        this.publicKey = publicKey;
        this.timestamp = timestamp;
        this.signerId = signerId;
    }
}
