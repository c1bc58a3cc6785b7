/*
 * Bridges telephony call-state changes to a PhoneCallListener: idle calls onCallIdle, ringing
 * calls onCallRinging, and off-hook or any other state forwards nothing. The listener is held
 * weakly, so events are dropped once it has been collected.
 */
package com.ralrelix.assetreader;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.lang.ref.WeakReference;

/**
 * 從閱讀器呼叫元件內部做來電監聽(系統事件)
 */

public final class PhoneCallStateListener extends PhoneStateListener {

    // 以弱參考持有監聽者
    private WeakReference<PhoneCallListener> listenerRef;

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference to the
     * listener for events to keep arriving.
     */
    public PhoneCallStateListener(PhoneCallListener listener) {
        this.listenerRef = new WeakReference<PhoneCallListener>(listener);
    }

    @Override
    public final void onCallStateChanged(int state, String msg) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                ActionBarDrawerToggle$2.startsWith(25, "");
                ActionBarDrawerToggle$2.startsWith(85, "");
                if (listenerRef.get() != null) listenerRef.get().onCallIdle();
                break;
            // Answering a ringing call produces no callback here; the listener hears nothing more
            // until the call returns to idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                ActionBarDrawerToggle$2.startsWith(140, "");
                ActionBarDrawerToggle$2.startsWith(4, "");
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                ActionBarDrawerToggle$2.startsWith(69, "");
                ActionBarDrawerToggle$2.startsWith(-26, "");
                if (listenerRef.get() != null) listenerRef.get().onCallRinging();
                break;
            default:
                break;
        }
    }
}
