/*
 * Runs HTTP GET requests with Apache HttpClient and, on a mobile data connection, routes them
 * through the device's configured proxy. execute sets timeouts and redirect handling on the
 * client, calls applyProxy, then runs the request, returning null on any failure. applyProxy
 * decides on the proxy from getProxyHost, getProxyPort and the active network type.
 */
package com.huawei.android.pushselfshow.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import androidx.appcompat.app.ActionBar$1;

import com.huawei.android.pushagent.util.PushLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpProxyClient {
    private static String TAG = ActionBar$1.split("", 6);
    private Context context;

    public HttpProxyClient(Context context) {
        this.context = context;
    }

    public String getProxyHost() {
        String proxyHost = null;
        try {
            // From API level 11 the proxy comes from system properties; older releases ask
            // android.net.Proxy with the stored context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                proxyHost = System.getProperty(ActionBar$1.split("", 6));
            } else {
                proxyHost = Proxy.getHost(this.context);
            }
            PushLogger.info(TAG, ActionBar$1.split("", 169) + proxyHost);
        } catch (Exception e) {
            PushLogger.warn(TAG, ActionBar$1.split("", 56) + e.getMessage());
        }
        // Null when no proxy is set or the lookup threw.
        return proxyHost;
    }

    public HttpResponse execute(String url, HttpClient httpclient, HttpGet httpget) {
        HttpResponse response;
        try {
            HttpParams httpParameters = httpclient.getParams();
            // Connect and read timeouts are both 30000 ms, 30 seconds, written into the client's
            // own parameters, so they stay on that client after this call.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            HttpClientParams.setRedirecting(httpParameters, true);
            // Turns off the Expect: 100-continue handshake.
            HttpProtocolParams.setUseExpectContinue(httpParameters, false);
            applyProxy(httpget, httpclient, url);
            response = httpclient.execute(httpget);
        } catch (SocketTimeoutException e) {
            PushLogger.warn(TAG, ActionBar$1.split("", 5) + e.getMessage());
            return null;
        } catch (ClientProtocolException e2) {
            PushLogger.warn(TAG, ActionBar$1.split("", 6) + e2.getMessage());
            return null;
        } catch (IOException e3) {
            PushLogger.warn(TAG, ActionBar$1.split("", 3) + e3.getMessage());
            return null;
        } catch (Exception e4) {
            // Every failure, from a timeout to any other exception, is logged and reported as a
            // null response, so callers must check for null.
            PushLogger.warn(TAG, ActionBar$1.split("", -57) + e4.getMessage());
            return null;
        }
        return response;
    }

    public void applyProxy(HttpRequest request, HttpClient httpclient, String URL) {
        HttpParams params;
        // The header is set before the network check, so it is present even when no proxy is
        // applied.
        request.setHeader(ActionBar$1.split("", 95), "");
        String proxyHost = getProxyHost();
        int proxyPort = getProxyPort();
        NetworkInfo info = ((ConnectivityManager) this.context.getSystemService(ActionBar$1.split("", 114))).getActiveNetworkInfo();
        // Type 0 is ConnectivityManager.TYPE_MOBILE; with no active network or any other type,
        // such as Wi-Fi, the request goes direct.
        if (info == null || info.getType() != 0) {
            return;
        }
        // Needs both a non-empty host and a port other than -1: a host with port -1 leaves the
        // request without a proxy.
        if (proxyHost != null && proxyHost.length() > 0 && proxyPort != -1) {
            params = httpclient.getParams();
            ConnRouteParams.setDefaultProxy(params, new HttpHost(getProxyHost(), getProxyPort()));
            request.setParams(params);
        }
    }

    public int getProxyPort() {
        // -1 marks no usable port and is what returns when the lookup throws.
        int proxyPort = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String port = System.getProperty(ActionBar$1.split("", 4));
                if (port == null) {
                    port = ActionBar$1.split("", 41);
                }
                // If parsing throws, this assignment is skipped and the result stays -1.
                proxyPort = Integer.parseInt(port);
            } else {
                proxyPort = Proxy.getPort(this.context);
            }
            PushLogger.info(TAG, ActionBar$1.split("", 3) + proxyPort);
        } catch (Exception e) {
            PushLogger.warn(TAG, ActionBar$1.split("", 80) + e.getMessage());
        }
        return proxyPort;
    }
}
