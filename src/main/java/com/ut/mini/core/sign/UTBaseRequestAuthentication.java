/*
 * Signs request URLs with an app key and secret kept in fields: getSign appends the secret to the
 * URL, digests the resulting bytes and returns the digest as hex text. Only the three-argument
 * constructor sets the encode flag, and getSign never reads it.
 */
package com.ut.mini.core.sign;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.device.DigestUtils;
import com.alibaba.mtl.log.device.Logger;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {

    private String appKey;
    private String appSecret;
    private boolean encode;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        // The two-argument form leaves encode false; the key and secret are stored as given, null
        // included.
        this.appKey = null;
        this.appSecret = null;
        this.encode = false;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public UTBaseRequestAuthentication(String appKey, String appSecret, boolean isEncode) {
        this.appKey = null;
        this.appSecret = null;
        this.encode = false;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.encode = isEncode;
    }

    @Override // com.ut.mini.core.sign.IUTRequestAuthentication
    public String getAppkey() {
        return this.appKey;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public boolean isEncode() {
        return this.encode;
    }

    @Override // com.ut.mini.core.sign.IUTRequestAuthentication
    public String getSign(String url) {
        // A missing key or secret logs a message and yields null instead of a signature; a null
        // url also yields null, but without logging.
        if (this.appKey == null || this.appSecret == null) {
            Logger.logMessage(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(67, ""));
            return null;
        } else if (url == null) {
            return null;
        } else {
            // hex MD5 of the url followed by the secret
            return DigestUtils.toHexString(DigestUtils.digest((url + this.appSecret).getBytes()));
        }
    }
}
