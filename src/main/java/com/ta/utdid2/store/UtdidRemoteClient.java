/*
 * Sends an HTTP POST whose URL carries appKey, appName, a URL-encoded imei and the current
 * identifier, then takes an identifier from the JSON reply. requestAsync runs the request on a
 * HttpRequestThread that reports progress and results through UtdidListener and saves the parsed
 * value to UtdidCache. requestSync starts a thread with no callback and waits on a shared lock for
 * at most 1 or 3 seconds, then parses whatever the thread has read so far. parseResponse keeps the
 * caller's identifier when the body is empty, is not JSON or has no recognised fields.
 */
package com.ta.utdid2.store;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.DebugConfig;
import com.ta.utdid2.common.utils.NetworkUtils;
import com.ut.device.UtdidListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UtdidRemoteClient
{
    private static final String TAG;
    private static UtdidRemoteClient sInstance;
    /**
     * Monitor shared by requestSync and the worker threads of this client, so any finishing sync
     * thread's notifyAll wakes every requestSync call waiting on this instance.
     */
    private Object lock = new Object();
    private Context mContext;

    static {
        TAG = "";
    }

    /**
     * Public, so instances made here have their own lock, separate from the singleton's.
     */
    public UtdidRemoteClient(Context context) {
        this.mContext = context;
    }

    public static synchronized UtdidRemoteClient getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new UtdidRemoteClient(context);
        }
        return sInstance;
    }

    public void requestAsync(String appKey, String appName, String imei, String utdid, UtdidListener callback)
    {
        String url = buildUrl(appKey, appName, imei, utdid);

        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBar$1.split("", -73)).append(url).append(ActionBar$1.split("", 5)).append(url.length());
        }

        HttpPost request = new HttpPost(url);
        // The thread is not joined: requestAsync returns at once and the listener is called on the
        // worker thread.
        new HttpRequestThread(request, callback, utdid, appKey, appName).start();
    }

    public String requestSync(String appKey, String appName, String imei, String utdid)
    {
        String url = buildUrl(appKey, appName, imei, utdid);

        // Wait bound in milliseconds: 1000 normally, 3000 when NetworkUtils.isSlowNetwork reports
        // a slow link.
        int maxRequestTime = 1000;
        if (NetworkUtils.isSlowNetwork(this.mContext)) {
            maxRequestTime = 3000;
        }
        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBar$1.split("", 3)).append(url).append(ActionBar$1.split("", 4)).append(maxRequestTime);
        }

        HttpPost request = new HttpPost(url);
        HttpRequestThread httpRequestThread = new HttpRequestThread(request);
        httpRequestThread.start();
        // Waits until the request thread notifies or the timeout passes
        try {
            synchronized (this.lock) {
                // One wait with no loop returns on notify, timeout or a spurious wakeup, and any
                // exception, interruption included, is swallowed. A notifyAll sent before this
                // wait starts is missed, so the wait then runs its full time. If the thread has
                // read nothing by then, response is still "" and the caller's utdid is returned
                // unchanged.
                this.lock.wait(maxRequestTime);
            }
        } catch (Exception localException) {
        }
        String response = httpRequestThread.getResponse();
        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBar$1.split("", 299)).append(response);
        }

        return parseResponse(response, utdid);
    }

    /**
     * Two reply shapes are recognised. In the first, a nested object whose status matches either
     * of two values supplies the identifier. In the second, a top-level code and msg pair that
     * matches clears the result to "". Any JSON error, or a reply matching neither shape, leaves
     * defaultValue as it is.
     */
    private static String parseResponse(String response, String defaultValue)
    {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has(ActionBar$1.split("", 4))) {
                    JSONObject jsonInfo = json.getJSONObject(ActionBar$1.split("", 75));
                    if ((jsonInfo.has(ActionBar$1.split("", 63))) && (jsonInfo.has(ActionBar$1.split("", 15)))) {
                        String status = jsonInfo.getString(ActionBar$1.split("", -27));

                        if ((status.equalsIgnoreCase(ActionBar$1.split("", 4))) || (status.equalsIgnoreCase(ActionBar$1.split("", 67))))
                            defaultValue = jsonInfo.getString(ActionBar$1.split("", 2491));
                    }
                }
                else if ((json.has(ActionBar$1.split("", 2695))) &&
                        (json.has(ActionBar$1.split("", 59)))) {
                    String code = json.getString(ActionBar$1.split("", 5));
                    String msg = json.getString(ActionBar$1.split("", 3));

                    if ((code.equalsIgnoreCase(ActionBar$1.split("", 6))) && ((msg.equalsIgnoreCase(ActionBar$1.split("", 5))) || (msg.equalsIgnoreCase(ActionBar$1.split("", 5))))) {
                        if (DebugConfig.DEBUG) {
                            new StringBuilder(ActionBar$1.split("", 191)).append(msg);
                        }

                        defaultValue = "";
                    }
                }
            }
            catch (Exception localException) {
            }
        }
        return defaultValue;
    }

    private static String buildUrl(String appKey, String appName, String imei, String utdid)
    {
        StringBuilder builder = new StringBuilder();
        try {
            // Only imei is URL-encoded, and a null imei throws here; if the charset is rejected
            // the raw imei is used. appKey, appName and utdid are appended as they are, and a null
            // among them becomes the text "null".
            imei = URLEncoder.encode(imei, ActionBarDrawerToggle$2.startsWith(3, ""));
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        }
        return builder.append(ActionBarDrawerToggle$2.startsWith(86, "")).append(appKey).append(ActionBarDrawerToggle$2.startsWith(-46, "")).append("").append(ActionBarDrawerToggle$2.startsWith(55, "")).append(appName).append(ActionBarDrawerToggle$2.startsWith(147, "")).append(ActionBarDrawerToggle$2.startsWith(6, "")).append(ActionBarDrawerToggle$2.startsWith(51, "")).append(imei).append(ActionBarDrawerToggle$2.startsWith(6, "")).append(utdid).toString();
    }

    /**
     * Runs one POST. Built without a callback it serves requestSync and ends by notifying the
     * lock; built with a callback it reports codes and saves the result itself.
     */
    class HttpRequestThread extends Thread
    {
        String appKey;
        String appName = "";
        UtdidListener callback;
        String defaultValue;
        HttpPost request;
        /**
         * Starts as "", so a request that fails or has not been read yet yields "" from
         * getResponse.
         */
        String response = "";

        public HttpRequestThread(HttpPost request) {
            this.request = request;
        }

        public HttpRequestThread(HttpPost request, UtdidListener callback, String defaultValue, String appKey, String appName)
        {
            this.request = request;
            this.callback = callback;
            this.defaultValue = defaultValue;
            this.appKey = appKey;
            this.appName = appName;
        }

        @Override
        public void run() {
            if (this.callback != null) {
                // 1000 goes out with the fallback value before any network work begins.
                this.callback.onResult(1000, this.defaultValue);
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse execute = null;
            BufferedReader bufferedReader = null;
            boolean failed = false;
            try {
                // Each of the three stages reports 1002 on failure. A failure leaves execute or
                // bufferedReader null, which routes the later stages to their else branches, so at
                // most one 1002 is sent.
                execute = httpClient.execute(this.request);
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onResult(1002, this.defaultValue);
                }
                failed = true;
                String tag = UtdidRemoteClient.TAG;
            }
            try {
                if (execute != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(execute.getEntity().getContent(), Charset.forName(ActionBarDrawerToggle$2.startsWith(3, ""))));
                } else {
                    String tag = UtdidRemoteClient.TAG;
                    ActionBarDrawerToggle$2.startsWith(-22, "");
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onResult(1002, this.defaultValue);
                }
                failed = true;
                String tag = UtdidRemoteClient.TAG;
            }
            try {
                if (bufferedReader != null) {
                    // Keeps only the last line of the response body
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null)
                            break;
                        if (DebugConfig.DEBUG) {
                            String tag = UtdidRemoteClient.TAG;
                        }
                        this.response = line;
                    }
                } else {
                    String tag = UtdidRemoteClient.TAG;
                    ActionBarDrawerToggle$2.startsWith(3, "");
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onResult(1002, this.defaultValue);
                }
                failed = true;
                String tag = UtdidRemoteClient.TAG;
            }
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                    if (DebugConfig.DEBUG) {
                        String tag = UtdidRemoteClient.TAG;
                        ActionBarDrawerToggle$2.startsWith(74, "");
                    }
                } catch (IOException e) {
                    String tag = UtdidRemoteClient.TAG;
                }
            // In sync mode the lock is notified even after a failure, so requestSync wakes early
            // with "" or a partial read.
            if (this.callback == null) {
                // Wakes the caller waiting in requestSync
                synchronized (UtdidRemoteClient.this.lock) {
                    UtdidRemoteClient.this.lock.notifyAll();
                }
            } else if (!failed) {
                // Only on success: the listener gets 1001 with the parsed value before
                // UtdidCache.save runs, so a listener that calls load at once may still see the
                // previous value.
                String strParse = UtdidRemoteClient.parseResponse(this.response, this.defaultValue);
                this.callback.onResult(1001, strParse);

                UtdidCache.save(UtdidRemoteClient.this.mContext, this.appKey, strParse, this.appName);
            }
            return;
        }

        public String getResponse() {
            return this.response;
        }
    }
}
