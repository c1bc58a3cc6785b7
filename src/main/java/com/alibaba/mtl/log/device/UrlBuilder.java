/*
 * Builds signed request URLs and query strings for log upload. buildUrl turns the inventory into a
 * digest string and passes it to formatUrl. formatUrl collects app key, channel, app and OS
 * version, device ID and timestamp, MD5-hashes their concatenation, signs the hash through
 * LogSdk's IRequestAuth and fills a format string. buildQueryString builds a similar signed string
 * by direct concatenation. Both need LogSdk's context and request auth in place, since a null auth
 * fails at getSign.
 */
package com.alibaba.mtl.log.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.config.Config;
import com.alibaba.mtl.log.model.LogField;
import com.alibaba.mtl.log.sign.BaseRequestAuth;
import com.alibaba.mtl.log.sign.IRequestAuth;
import com.alibaba.mtl.log.sign.SecurityRequestAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {
    private static final String TAG = "";

    public static String buildUrl(String pUrlbuilder, Map<String, Object> pCommonDimensions, Map<String, Object> pInventory) throws Exception {
        Set<String> keySet;
        String sign = "";
        List<String> keyList = null;
        String ret;

        // Keys are ordered by ParamSorter, and each is appended followed by the MD5 hex of its
        // value. For sorted keys k1 and k2 this gives k1 + md5(v1) + k2 + md5(v2). Each value must
        // be a byte array; otherwise the ClassCastException propagates out of buildUrl.
        if (pInventory != null && pInventory.size() > 0) {
            keySet = pInventory.keySet();
            String[] keys = new String[keySet.size()];
            keySet.toArray(keys);
            keyList = ParamSorter.getInstance().sort(keys, true);
            Iterator<String> keyIterator = keyList.iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                sign = sign + key + DigestUtils.md5Hex((byte[]) pInventory.get(key));
            }
        }

        // If formatting with the given base throws, formatting is retried with Config.debugKey as
        // the base. A second failure propagates to the caller.
        try {
            ret = formatUrl(pUrlbuilder, null, null, sign);
        } catch (Throwable th) {
            ret = formatUrl(Config.debugKey, null, null, sign);
        }
        String mDebugSecret = Config.debugSecret;
        // A non-empty Config.debugSecret is URL-encoded and appended after the formatted URL. A
        // null or empty secret leaves the URL unchanged.
        if (!TextUtils.isEmpty(mDebugSecret)) {
            return ret + ActionBarDrawerToggle$2.startsWith(245, "") + URLEncoder
                    .encode(mDebugSecret, ActionBarDrawerToggle$2.startsWith(6, ""));
        } else {
            return ret;
        }
    }


    public static String buildQueryString(String pUrlbuilder, Map<String, Object> pCommonDimensions, Map<String, Object> pInventory) throws Exception {
        // A null map is replaced with an empty one, so the later get calls return null, and null
        // concatenates as the text "null" in both the signature input and the output.
        if (pCommonDimensions == null) {
            pCommonDimensions = new HashMap<String, Object>();
        }


        Context context = LogSdk.getContext();
        String productId = AppEnvironment.getAppkey();
        String channelId = AppEnvironment.getChannel();
        if (channelId == null) {
            channelId = "";
        }
        String appVersion = (String) DeviceInfoCollector.getDeviceInfo(context).get(LogField.APPVERSION.toString());
        String osVersion = (String) DeviceInfoCollector.getDeviceInfo(context).get(LogField.OS.toString());

        String platForm = ActionBarDrawerToggle$2.startsWith(4, "");
        String utDid = (String) DeviceInfoCollector.getDeviceInfo(context).get(LogField.UTDID.toString());

        ActionBarDrawerToggle$2.startsWith(-47, "");

        String timeStamp = String.valueOf(System.currentTimeMillis());


        String sign = "";

        IRequestAuth authInstance = LogSdk.getRequestAuth();

        String inventoryStr = "";
        if (authInstance instanceof SecurityRequestAuth) {
            inventoryStr = "";
        }


        // Fields are concatenated in a fixed order, ending with two dimension values. The MD5 hex
        // of the default-charset bytes is then signed. Changing the order or content of this
        // concatenation changes the signature.
        sign = authInstance.getSign(DigestUtils.md5Hex((productId + appVersion + channelId + osVersion + utDid + platForm + timeStamp + inventoryStr + pCommonDimensions.get(ActionBarDrawerToggle$2.startsWith(177, ""))
                + pCommonDimensions.get(ActionBarDrawerToggle$2.startsWith(117, ""))).getBytes()));

        // Only channelId is URL-encoded, with the one-argument URLEncoder.encode that uses the
        // platform default charset. The other values are appended raw, and the empty appends add
        // nothing.
        StringBuilder formatterBuilder = new StringBuilder(pUrlbuilder).append("").append(ActionBarDrawerToggle$2.startsWith(208, "")).append("")
                .append(productId).append("").append(ActionBarDrawerToggle$2.startsWith(-64, "")).append("").append(appVersion).append("").append("")
                .append(URLEncoder.encode(channelId)).append("").append("")
                .append(utDid).append("").append(ActionBarDrawerToggle$2.startsWith(4, "")).append("").append(platForm)
                .append("").append("").append(timeStamp).append("").append(ActionBarDrawerToggle$2.startsWith(94, "")).append("").append(inventoryStr)
                .append("").append(ActionBarDrawerToggle$2.startsWith(3, "")).append("").append(pCommonDimensions.get(ActionBarDrawerToggle$2.startsWith(297, "")))
                .append("").append(ActionBarDrawerToggle$2.startsWith(6, "")).append("").append(pCommonDimensions.get(ActionBarDrawerToggle$2.startsWith(174, "")))
                .append("").append("").append(sign);

        return formatterBuilder.toString();
    }

    /**
     * buildUrl passes null for pJpusId and dimensions, so those calls sign only the device fields
     * and the inventory digest.
     */
    private static String formatUrl(String pUrlbuilder, String pJpusId, String dimensions, String pInventory) throws Exception {
        Context ctxt = LogSdk.getContext();
        String appKey = AppEnvironment.getAppkey();
        String channel = AppEnvironment.getChannel();
        if (channel == null) {
            channel = "";
        }
        String version = (String) (((DeviceInfoCollector.getDeviceInfo(ctxt).get(LogField.APPVERSION.toString()))));
        String osVersion = (String) (((DeviceInfoCollector.getDeviceInfo(ctxt).get(LogField.OS.toString()))));
        String ip = ActionBarDrawerToggle$2.startsWith(4, "");
        String utDid = (String) DeviceInfoCollector.getDeviceInfo(ctxt).get(LogField.UTDID.toString());
        String sdkVersion = ActionBarDrawerToggle$2.startsWith(33, "");
        String timeStamp = String.valueOf(System.currentTimeMillis());

        IRequestAuth authInstance = LogSdk.getRequestAuth();

        String dimensionsString = "";

        String piiString = "";

        if (authInstance instanceof SecurityRequestAuth) {

            dimensionsString = "";
        } else if (authInstance instanceof BaseRequestAuth) {

            if (((BaseRequestAuth) authInstance).isEncode()) {

                piiString = "";
            } else {

                piiString = "";
            }
        }

        // Unlike buildQueryString, null dimensions or inventory add an empty string rather than
        // "null". For example, buildUrl with no inventory signs the fields followed by nothing.
        String signGenKey = appKey + channel + version + osVersion + ip + utDid + timeStamp + sdkVersion + dimensionsString + (dimensions == null ? "" : dimensions) + (pInventory == null ? "" : pInventory);

        String sign = authInstance.getSign(DigestUtils.md5Hex(signGenKey.getBytes()));

        String jpusString = "";
        if (!TextUtils.isEmpty(pJpusId)) {
            jpusString = pJpusId + "";
        }

        String EXTRA_STRING = "";

        // The format receives 14 arguments in this fixed order, and the pattern must consume them
        // in that order. App key, version, channel, SDK version, signature and device ID go
        // through urlEncode, while ip, osVersion and timestamp are inserted raw.
        return String.format(ActionBarDrawerToggle$2.startsWith(1711, ""), pUrlbuilder, jpusString, urlEncode(appKey), urlEncode(version),
                urlEncode(channel), urlEncode(sdkVersion), urlEncode(sign), urlEncode(utDid), ip, osVersion, timeStamp,
                EXTRA_STRING, dimensionsString, piiString);

    }

    /**
     * A null input becomes an empty string. If the charset is not supported, the raw string is
     * returned unencoded.
     */
    private static String urlEncode(String encodeString) {
        if (encodeString == null) {
            return "";
        } else {
            try {
                return URLEncoder.encode(encodeString, ActionBar$1.split("", 2457));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return encodeString;
            }
        }
    }

}
