/*
 * One pinned certificate entry from the XML resource, plus its domain and subdomain flag.
 */
package com.ralrelix.connection;

public final class CertPin {
    String algorithm;
    String domain;
    String encoding;
    boolean includeSubdomains;
    String pin;
}
