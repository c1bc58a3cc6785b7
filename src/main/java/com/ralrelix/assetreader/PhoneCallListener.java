package com.ralrelix.assetreader;

/**
 * 來電中狀態監聽封裝介面
 */

public interface PhoneCallListener {
    /**
     * 來電中
     */
    void onCallRinging();

    /**
     * 通話閒置
     */
    void onCallIdle();
}
