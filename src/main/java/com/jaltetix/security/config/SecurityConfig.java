/*
 * Holds shared static settings. timeoutSeconds is public and mutable, and both SignedApiClient
 * fetch methods read it on every call, so changing it widens or narrows the allowed clock skew for
 * every request.
 */
package com.jaltetix.security.config;

import androidx.appcompat.app.ActionBar$1;

/**
 * 共用參數
 *
 */
public final class SecurityConfig {
    public static final Integer retryCount = 20;
    /**
     * 固定值 1
     */
    public static final Integer version = 1;
    /**
     * 預設為空字串
     */
    public static String tokenSeparator = "";
    public static String primaryOption = ActionBar$1.split("", 73);
    public static String secondaryOption = ActionBar$1.split("", -88);
    /**
     * 封包內時間戳檢查之時間誤差允許秒數，內定值為 600 秒 (10 分鐘)
     */
    public static int timeoutSeconds = 600; // seconds

}
