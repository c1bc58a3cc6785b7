/*
 * Process-wide singleton that answers identifier requests for an appKey/appName pair. It prefers
 * the value held by UtdidCache when TimeUtils.isRecent accepts its saved time with argument 1, and
 * otherwise asks UtdidRemoteClient over the network. requestAsync reports through UtdidListener
 * codes: 1001 for a recent cached value, 1002 for missing arguments and 1003 when there is no
 * network. getUtdid blocks through fetchRemote instead. Without a network, both hand back whatever
 * the cache holds, which may be stale or empty.
 */
package com.ta.utdid2.store;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.NetworkUtils;
import com.ta.utdid2.common.utils.TextUtils2;
import com.ta.utdid2.common.utils.TimeUtils;
import com.ut.device.UtdidListener;

public class UtdidProvider
{
    private static final String TAG = "";
    private static UtdidProvider sInstance;
    private Context mContext;

    /**
     * Only the first context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized UtdidProvider getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new UtdidProvider(context);
        }
        return sInstance;
    }

    private UtdidProvider(Context context)
    {
        this.mContext = context;
    }

    public void requestAsync(String appKey, String appName, String imei, UtdidListener callback)
    {
        if (callback == null)
        {
            ActionBarDrawerToggle$2.startsWith(-99, "");

            return;
        }
        if ((this.mContext == null) ||  TextUtils2.isEmpty(appKey) ||  TextUtils2.isEmpty(appName))
        {
            new StringBuilder(ActionBarDrawerToggle$2.startsWith(5, "")).append(this.mContext).append(ActionBarDrawerToggle$2.startsWith(6, "")).append(callback).append(ActionBarDrawerToggle$2.startsWith(145, "")).append(!TextUtils2.isEmpty(appKey)).append(ActionBarDrawerToggle$2.startsWith(5, "")).append(!TextUtils2.isEmpty(appName));

            // Bad arguments are reported as 1002 with an empty identifier.
            callback.onResult(1002, "");
            return;
        }
        String utdid = UtdidCache.load(this.mContext, appKey, appName);
        // A cached value that is still recent is returned without a request
        if (!TextUtils2.isEmpty(utdid) && TimeUtils.isRecent(UtdidCache.getSavedTime(this.mContext, appKey, appName), 1))
        {
            callback.onResult(1001, utdid);

            return;
        }
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            // The current cached value, possibly stale, is passed along as the fallback if the
            // server reply gives nothing usable.
            UtdidRemoteClient.getInstance(this.mContext).requestAsync(appKey, appName, imei, utdid, callback);
        } else {
            // 1003 still carries the cached value, which may be old or "".
            callback.onResult(1003, utdid);
        }
    }

    public String getUtdid(String appKey, String appName, String imei)
    {
        if ((this.mContext == null) ||  TextUtils2.isEmpty(appKey) ||  TextUtils2.isEmpty(appName))
        {
            new StringBuilder(ActionBarDrawerToggle$2.startsWith(3, "")).append(this.mContext).append(ActionBarDrawerToggle$2.startsWith(13, "")).append(!TextUtils2.isEmpty(appKey)).append(ActionBarDrawerToggle$2.startsWith(-79, "")).append(!TextUtils2.isEmpty(appName));

            return "";
        }
        String utdid = UtdidCache.load(this.mContext, appKey, appName);
        if (!TextUtils2.isEmpty(utdid) && TimeUtils.isRecent(UtdidCache.getSavedTime(this.mContext, appKey, appName), 1)) {
            return utdid;
        }
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            return fetchRemote(appKey, appName, imei);
        }
        return utdid;
    }

    /**
     * Synchronized, so concurrent getUtdid calls on the instance fetch one at a time. Whatever
     * comes back is saved with a fresh timestamp, including "" when the network check fails here.
     * Load treats that "" as empty, so the next call fetches again.
     */
    private synchronized String fetchRemote(String appKey, String appName, String imei)
    {
        if (this.mContext == null)
        {
            ActionBarDrawerToggle$2.startsWith(116, "");

            return "";
        }
        String utdid = "";
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            utdid = UtdidRemoteClient.getInstance(this.mContext).requestSync(appKey, appName, imei, UtdidCache.load(this.mContext, appKey, appName));
        }
        UtdidCache.save(this.mContext, appKey, utdid, appName);
        return utdid;
    }
}
