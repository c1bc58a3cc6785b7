/*
 * Describes one HTTP request built through Builder. build() drops a body the method may not carry,
 * adds the body's content type header and hands off to the constructor. The constructor folds
 * query parameters into either the body or the URL and attaches a RequestStatistic. After
 * construction, redirect mode and custom int params are applied to a separate URL copy, and getUrl
 * caches the java.net.URL built from it; toBuilder starts a new builder from the same state.
 */
package anet.channel.request;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.statist.RequestStatistic;
import anet.channel.strategy.utils.StrategyUrlUtils;
import anet.channel.util.ANetLog;
import anet.channel.util.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class Request2 {

    private String method = ActionBarDrawerToggle$2.startsWith(957, "");
    private Map<String, String> headers;
    private Map<String, String> queryParams;

    private BodyEntry body;
    private String charset;
    private boolean followRedirects = true;
    private int retryTimes = 0;
    private HostnameVerifier hostnameVerifier;
    private SSLSocketFactory sslSocketFactory;

    /**
     * The URL as given to the builder, before query parameters are appended; toBuilder hands it
     * back so the query can be applied again.
     */
    private HttpUrl baseUrlWrapper;

    /**
     * Created from urlWrapper on the first setRedirect or setCustomIntParam call; once it exists,
     * getUrl builds from it, so those changes never touch urlWrapper.
     */
    private HttpUrl httpUrlWrapper;
    private HttpUrl urlWrapper; // urlWrapper = baseUrlWrapper + queryParams

    /**
     * Reset to null by setRedirect and setCustomIntParam so the next getUrl call rebuilds it.
     */
    private URL url; // cached by getUrl()

    private String bizId;
    private String tag;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    /**
     * Passed on by toBuilder, so a request rebuilt from this one records into the same statistic
     * object.
     */
    public final RequestStatistic requestStatistic;

    /**
     * Fields are taken by reference, so headers is the builder's own map, and the header put below
     * also lands in the builder.
     */
    private Request2(Builder builder) {
        this.method = builder.method;
        this.headers = builder.headers;
        this.queryParams = builder.queryParams;
        this.body = builder.body;
        this.charset = builder.charset;
        this.followRedirects = builder.followRedirects;
        this.retryTimes = builder.retryTimes;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.sslSocketFactory = builder.sslSocketFactory;
        bizId = builder.bizId;
        tag = builder.tag;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        baseUrlWrapper = builder.baseUrlWrapper;
        urlWrapper = builder.urlWrapper;
        // A non-null urlWrapper only arrives from toBuilder when no URL, query or charset setter
        // has run since, because each of them nulls it; the query is then already applied and is
        // not appended twice.
        if (this.urlWrapper == null) {
            String query = StrategyUrlUtils.buildQuery(this.queryParams, getCharset());
            if (!TextUtils.isEmpty(query)) {
                // For a body method without a body, the encoded query becomes the body in the
                // request charset and a header ending in that charset name is added, and the URL
                // is left alone.
                if (HttpMethods.isBodyMethod(method) && body == null) { // send the query as the body
                    // On an unknown charset the exception is swallowed and body stays null;
                    // urlWrapper then falls back to the base URL, so the query is sent in neither
                    // place.
                    try {
                        body = new BytesBodyEntry(query.getBytes(getCharset()));
                        headers.put(ActionBarDrawerToggle$2.startsWith(76, ""), ActionBarDrawerToggle$2.startsWith(133, "") + getCharset());
                    } catch (UnsupportedEncodingException ignore) {
                    }
                } else {
                    String str = baseUrlWrapper.urlString();
                    StringBuilder sb = new StringBuilder(str);
                    int index = sb.indexOf("");
                    if (index == -1) {
                        sb.append('?');
                    } else {
                        if (str.charAt(str.length() - 1) != '&') { // 不是以'&'结尾
                            sb.append('&');
                        }
                    }
                    sb.append(query);
                    HttpUrl wrapper = HttpUrl.parse(sb.toString());
                    // A joined string that fails to parse leaves urlWrapper null, so the fallback
                    // below uses the base URL without the query.
                    if (wrapper != null) {
                        this.urlWrapper = wrapper;
                    }
                }
            }

            // Reached with an empty query, after the body path, or after a failed parse.
            if (this.urlWrapper == null) {
                this.urlWrapper = this.baseUrlWrapper;
            }
        }
        if (builder.requestStatistic != null) {
            requestStatistic = builder.requestStatistic;
        } else {
            // Without a supplied statistic, a new one is made from the final URL's path and the
            // business id.
            requestStatistic = new RequestStatistic(urlWrapper.path(), bizId);
        }
    }

    public static final class HttpMethods {
        static boolean isBodyMethod(String method) {
            return method.equals(ActionBarDrawerToggle$2.startsWith(3, "")) || method.equals(ActionBarDrawerToggle$2.startsWith(799, ""));
        }
    }

    /**
     * The same charset name encodes the query whether it ends up in the URL or in the body.
     */
    private String getCharset() {
        return charset != null ? charset : ActionBar$1.split("", -69);
    }

    public final boolean hasBody() {
        return body != null;
    }

    public final int writeBody(OutputStream outputStream) throws IOException {
        return body != null ? body.writeTo(outputStream) : 0;
    }

    /**
     * Buffers the whole body in memory; an IOException part-way is ignored and the bytes written
     * so far are returned, while null means there is no body.
     */
    public final byte[] getBodyBytes() {
        if (body != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(128);
            try {
                writeBody(bos);
            } catch (IOException ignore) {
            }
            return bos.toByteArray();
        }
        return null;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Maps, body and statistic are shared, not copied, so addHeader or addQueryParam on the new
     * builder also change this request's maps. httpUrlWrapper is not carried over, so redirect
     * mode and custom params set here do not reach the rebuilt request.
     */
    public final Builder toBuilder() {
        Builder builder = new Builder();
        builder.method = this.method;
        builder.headers = this.headers;
        builder.queryParams = this.queryParams;
        builder.body = this.body;
        builder.charset = this.charset;
        builder.followRedirects = followRedirects;
        builder.retryTimes = retryTimes;
        builder.hostnameVerifier = hostnameVerifier;
        builder.sslSocketFactory = sslSocketFactory;
        builder.baseUrlWrapper = this.baseUrlWrapper;
        builder.urlWrapper = this.urlWrapper;
        builder.bizId = bizId;
        builder.tag = tag;
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        builder.requestStatistic = requestStatistic;
        return builder;
    }

    /**
     * The mode goes onto the httpUrlWrapper copy, so getPath and getUrlWrapper stay as built,
     * while getUrl and getHost pick up the change.
     */
    public final void setRedirect(boolean isRedirect) {
        if (httpUrlWrapper == null) {
            httpUrlWrapper = new HttpUrl(urlWrapper);
        }
        httpUrlWrapper.setMode(isRedirect ? ActionBarDrawerToggle$2.startsWith(1197, "") : ActionBarDrawerToggle$2.startsWith(1647, ""));
        url = null;
    }

    /**
     * Null keys and zero values are ignored; otherwise the value goes onto the URL copy and into
     * the statistic, and the cached URL is cleared.
     */
    public final void setCustomIntParam(String key, int value) {
        if (key != null) {
            if (value != 0) {
                if (httpUrlWrapper == null) {
                    httpUrlWrapper = new HttpUrl(urlWrapper);
                }
                httpUrlWrapper.setParam(key, value);
                requestStatistic.setParam(key, value);
                url = null;
            }
        }
    }

    public final HttpUrl getUrlWrapper() {
        return urlWrapper;
    }

    public final String getHost() {
        return getUrl().getHost();
    }

    /**
     * Reads urlWrapper, not the httpUrlWrapper copy that getHost reaches through getUrl.
     */
    public final String getPath() {
        return urlWrapper.path();
    }

    public final boolean isFollowRedirects() {
        return followRedirects;
    }

    public final URL getUrl() {
        if (url == null) {
            HttpUrl wrapper = httpUrlWrapper;
            if (wrapper == null) {
                wrapper = urlWrapper;
            }
            url = wrapper.toURL();
        }
        return url;
    }

    public final String getMethod() {
        return method;
    }

    public final int getRetryTimes() {
        return retryTimes;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    /**
     * An unmodifiable view over the live map, so later writes through a builder that shares the
     * map still show here.
     */
    public final Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(this.headers);
    }

    public final HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public final SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Every setter returns this for chaining; the headers map starts empty and is handed by
     * reference to each request built from this builder.
     */
    public static final class Builder {

        private String method = ActionBarDrawerToggle$2.startsWith(103, "");
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> queryParams;

        private BodyEntry body;
        private String charset;
        private boolean followRedirects = true;
        private int retryTimes = 0;

        private String bizId;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        private HttpUrl baseUrlWrapper;
        private HttpUrl urlWrapper;
        private String tag;
        private HostnameVerifier hostnameVerifier;
        private SSLSocketFactory sslSocketFactory;
        private RequestStatistic requestStatistic = null;

        /**
         * A null or empty name throws IllegalArgumentException; other names are matched
         * case-insensitively and stored in a fixed form, and any unmatched name is stored as a
         * fallback method.
         */
        public final Builder setMethod(String method) {
            if (TextUtils.isEmpty(method)) {
                throw new IllegalArgumentException(ActionBar$1.split("", -58));
            }
            if (ActionBar$1.split("", 3).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 3);
            } else if (ActionBar$1.split("", 1995).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 102);
            } else if (ActionBar$1.split("", 9).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 3);
            } else if (ActionBar$1.split("", 5).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 4);
            } else if (ActionBar$1.split("", 5).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 83);
            } else if (ActionBar$1.split("", 5).equalsIgnoreCase(method)) {
                this.method = ActionBar$1.split("", 2695);
            } else {
                this.method = ActionBar$1.split("", 3);
            }
            return this;
        }

        /**
         * On a parse failure, baseUrlWrapper is already null when IllegalArgumentException is
         * thrown with the input appended.
         */
        public final Builder setUrlString(String url) {
            baseUrlWrapper = HttpUrl.parse(url);
            urlWrapper = null;
            if (baseUrlWrapper == null) {
                throw new IllegalArgumentException(ActionBarDrawerToggle$2.startsWith(113, "") + url);
            }
            return this;
        }

        /**
         * Precondition: httpUrl must be non-null; unlike setUrlString, nothing checks it here, and
         * the constructor dereferences the base URL.
         */
        public final Builder setUrlWrapper(HttpUrl httpUrl) {
            baseUrlWrapper = httpUrl;
            urlWrapper = null;
            return this;
        }

        /**
         * A repeated key overwrites its earlier value; the map may be one shared with an existing
         * request through toBuilder.
         */
        public final Builder addQueryParam(String key, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            urlWrapper = null;
            return this;
        }

        public final Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Clears and refills the same map instance, so a request already built from this builder
         * sees the new headers too.
         */
        public final Builder setHeaders(Map<String, String> map) {
            headers.clear();
            headers.putAll(map);
            return this;
        }

        public final Builder setBody(BodyEntry entity) {
            body = entity;
            return this;
        }

        /**
         * Also clears urlWrapper because the query must be encoded again with the new charset.
         */
        public final Builder setCharset(String value) { // request 的 url 中对应参数 与 body 编码一致
            charset = value;
            urlWrapper = null;
            return this;
        }

        public final Builder setFollowRedirects(boolean followRedirect) {
            followRedirects = followRedirect;
            return this;
        }

        public final Builder setRetryTimes(int times) { // default 0
            retryTimes = times;
            return this;
        }

        public final Builder setBizId(String businessId) {
            bizId = businessId;
            return this;
        }

        public final Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public final Builder setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public final Builder setRequestStatistic(RequestStatistic stat) {
            this.requestStatistic = stat;
            return this;
        }

        /**
         * Body filtering runs before the content type header is added, so a discarded body adds no
         * header.
         */
        public final Request2 build() {
            // A body method with neither body nor query only logs a warning; the request is still
            // built.
            if (body == null && queryParams == null) {
                if (HttpMethods.isBodyMethod(method)) {
                    ANetLog.warn(ActionBar$1.split("", 1769), ActionBar$1.split("", 78) + method + ActionBar$1.split("", 143), null);
                }

            }
            if (body != null) {
                String method = this.method;
                // A body is kept for the two body methods and two other method names; for any
                // other method it is logged and dropped.
                boolean bool = HttpMethods.isBodyMethod(method) || method.equals(ActionBar$1.split("", -6)) || method.equals(ActionBar$1.split("", 32));
                if (!bool) {
                    ANetLog.warn(ActionBar$1.split("", 5), ActionBar$1.split("", 38) + method + ActionBar$1.split("", 357), null);
                    body = null; // ignore body
                }
            }
            if (body != null && body.getContentType() != null) {
                // Goes through addHeader, so it replaces any same-named header set earlier.
                addHeader(ActionBar$1.split("", 70), body.getContentType());
            }
            return new Request2(this);
        }
    }
}
