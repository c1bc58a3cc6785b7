/*
 * Stand-in for the Alibaba push SDK's result callback, which no registry serves.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
