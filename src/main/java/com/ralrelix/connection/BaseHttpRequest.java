/*
 * Base for OkHttp requests. prepare builds a fresh client and request each time get, post or
 * fetchSigned is called: timeouts, no redirects, optional certificate pinning and a set of
 * headers. It then hands off to the openStream or openSignedStream hook, which subclasses override
 * to execute the call and store the response, status and selected headers.
 */
package com.ralrelix.connection;

import android.net.Uri;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpRequest {
    protected String authorization;
    protected OkHttpClient.Builder clientBuilder;
    protected String contentType;
    protected Map<String, String> headers = new HashMap<>();
    protected String mediaType;
    protected String method;
    protected Request.Builder requestBuilder;
    protected Response response;
    protected String responseSignature;
    protected int statusCode;
    /**
     * Applied to both the connect and read timeouts in milliseconds. The default of 60000 is one
     * minute each.
     */
    protected int timeoutMillis = 60000;

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setTimeout(int timeout) {
        this.timeoutMillis = timeout;
    }

    public final void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    /**
     * Setters called before this take effect. Each call builds a fresh request builder, so headers
     * from an earlier request are not carried over.
     */
    public final InputStream get(String url) throws IOException {
        prepare(url);
        return openStream(null);
    }

    public final InputStream post(String url, String body) throws IOException {
        prepare(url);
        return openStream(body);
    }

    public final InputStream fetchSigned(SignerInfo signerInfo, String url, String body) throws IOException {
        prepare(url);
        return openSignedStream(signerInfo, body);
    }

    private void prepare(String url) throws IOException {
        if (this.mediaType == null) {
            this.mediaType = ActionBar$1.split("", 148);
        }
        this.clientBuilder = new OkHttpClient.Builder();
        this.clientBuilder.connectTimeout((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        this.clientBuilder.readTimeout((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
        // Redirect responses reach the caller with their own status instead of being followed.
        this.clientBuilder.followRedirects(false);
        CertificatePinner pinner = buildCertificatePinner(url);
        if (pinner != null) {
            this.clientBuilder.certificatePinner(pinner);
        }
        this.requestBuilder = new Request.Builder();
        this.requestBuilder.url(url);
        // Headers are added in a fixed order: one fixed header, the authorization if set, the
        // caller's map, then two defaults. Each default is skipped when the map already holds a
        // given key.
        this.requestBuilder.addHeader(ActionBar$1.split("", 1755), "");
        if (this.authorization != null) {
            this.requestBuilder.addHeader(ActionBar$1.split("", 141), this.authorization);
        }
        Map<String, String> map = this.headers;
        if (map != null && !map.isEmpty()) {
            for (String name : this.headers.keySet()) {
                this.requestBuilder.addHeader(name, this.headers.get(name));
            }
        }
        if (!this.headers.containsKey(ActionBar$1.split("", -12))) {
            this.requestBuilder.addHeader(ActionBar$1.split("", 9), this.mediaType);
        }
        if (!this.headers.containsKey(ActionBar$1.split("", 124))) {
            // The value comes from CertPinStore, so setBaseUrl affects only requests prepared
            // after it runs.
            this.requestBuilder.addHeader(ActionBar$1.split("", 495), CertPinStore.baseUrl);
        }
    }

    /**
     * Returns an empty string before any response exists. After that, OkHttp returns null for a
     * header the response lacks.
     */
    public final String getHeader(String name) {
        Response response = this.response;
        if (response == null) {
            return "";
        }
        return response.header(name);
    }

    /**
     * This base version returns null, so only subclasses produce a stream.
     */
    public InputStream openStream(String body) throws IOException {
        return null;
    }

    public InputStream openSignedStream(SignerInfo signerInfo, String body) throws IOException {
        return null;
    }

    /**
     * Returns null, which leaves OkHttp's default checks, when no pins are loaded or the url lacks
     * a fixed prefix. Each pin is added for its domain. A subdomain-enabled pin whose domain
     * occurs within the host is also bound to that exact host: with domain b.c and host a.b.c,
     * both are pinned.
     */
    private static CertificatePinner buildCertificatePinner(String url) {
        if (CertPinStore.pins != null && CertPinStore.pins.size() != 0
                && url.startsWith(ActionBarDrawerToggle$2.startsWith(98, ""))) {
            String host = Uri.parse(url).getHost();
            CertificatePinner.Builder builder = new CertificatePinner.Builder();
            for (CertPin certPin : CertPinStore.pins) {
                builder.add(certPin.domain, ActionBarDrawerToggle$2.startsWith(230, "") + certPin.pin);
                if (certPin.includeSubdomains && host.contains(certPin.domain)) {
                    builder.add(host, ActionBarDrawerToggle$2.startsWith(36, "") + certPin.pin);
                }
            }
            return builder.build();
        }
        return null;
    }
}
