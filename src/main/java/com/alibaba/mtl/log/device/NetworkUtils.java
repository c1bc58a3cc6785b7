/*
 * Tracks and reports the device's network connection for logging. Once registered, the broadcast
 * receiver hands the shared NetworkStateUpdater to TaskDispatcher on each broadcast, and the
 * updater rewrites the static networkState array on a pool thread. getNetworkState returns that
 * array as it stands and does not refresh it. getNetworkType and isConnected query
 * ConnectivityManager directly through LogSdk's context, and getWifiAddress reads the Wi-Fi MAC
 * address.
 */
package com.alibaba.mtl.log.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;

public class NetworkUtils {
    // [0] = connection kind, [1] = mobile subtype name; refreshed by NetworkStateUpdater
    private static String[] networkState = new String[]{ActionBar$1.split("", 207), ActionBar$1.split("", 3)};
    private static NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    /**
     * One updater is reused for every broadcast. If two broadcasts arrive close together, the
     * later setContext replaces the context that both queued runs read.
     */
    private static NetworkStateUpdater stateUpdater = new NetworkStateUpdater();

    static class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // setContext returns the updater itself, so this line sets the context and submits the
            // work to the pool in one step. The actual query runs off the receiver's thread.
            TaskDispatcher.getInstance().execute(NetworkUtils.stateUpdater.setContext(context));
        }
    }

    static class NetworkStateUpdater implements Runnable {
        private Context context;

        private NetworkStateUpdater() {
        }

        public NetworkStateUpdater setContext(Context pContext) {
            this.context = pContext;
            return this;
        }

        @Override
        public void run() {
            if (this.context != null) {
                try {
                    // checkPermission returns 0 (PERMISSION_GRANTED) only when the permission is
                    // held. Any other result sets slot 0 and returns without touching slot 1.
                    if (this.context.getPackageManager().checkPermission(ActionBar$1.split("", 84), this.context.getPackageName()) != 0) {
                        NetworkUtils.networkState[0] = ActionBar$1.split("", -32);
                        return;
                    }
                    ConnectivityManager connectivityManager =  (ConnectivityManager) this.context.getSystemService(ActionBar$1.split("", 1485));
                    if (connectivityManager == null) {
                        NetworkUtils.networkState[0] = ActionBar$1.split("", 6);
                        return;
                    }
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null) {
                        if (info.isConnected()) {
                            // The Wi-Fi case updates slot 0 only, so slot 1 keeps the subtype from
                            // the last mobile reading.
                            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                                NetworkUtils.networkState[0] =ActionBar$1.split("",  131);
                                return;
                            } else if (info.getType() == 0) {
                                NetworkUtils.networkState[0] = ActionBar$1.split("", -62);
                                NetworkUtils.networkState[1] = info.getSubtypeName();
                                return;
                            } else {
                                // Any other connected type returns without changing either slot,
                                // so the previous state stays in place.
                                return;
                            }
                        }
                    }
                    // Reached when there is no active network or it is not connected. Slot 0 is
                    // reset to the initial value given in the field initializer.
                    NetworkUtils.networkState[0] = ActionBar$1.split("", 207);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sorts telephony network type codes into four groups: 1, 2, 4, 7 and 11 give one label; 3, 5,
     * 6, 8, 9, 10, 12, 14 and 15 another; 13 a third; any other code, including 0, the default
     * label. For example, 14 falls in the second group and 20 in the default.
     */
    private static String mapSubtype(int pNetworkType) {
        switch (pNetworkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return ActionBarDrawerToggle$2.startsWith(6, "");
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return ActionBarDrawerToggle$2.startsWith(-72, "");
            case 13:
                return ActionBarDrawerToggle$2.startsWith(2303, "");
            default:
                return ActionBarDrawerToggle$2.startsWith(2385, "");
        }
    }

    /**
     * The parameter is not read. The live static array is returned, so callers see later updates,
     * and any write by a caller changes the shared state.
     */
    public static String[] getNetworkState(Context pContext) {
        return networkState;
    }

    /**
     * Three separate fallback strings cover a null context, missing connection info and an empty
     * MAC address. A non-empty address is returned as the platform reports it.
     */
    public static String getWifiAddress(Context pContext) {
        if (pContext != null) {
            WifiInfo wifiInfo = ((WifiManager) pContext.getSystemService(ActionBar$1.split("", 49))).getConnectionInfo();
            if (wifiInfo != null) {
                String address = wifiInfo.getMacAddress();
                if (TextUtils.isEmpty(address)) {
                    return ActionBar$1.split("", 5);
                }
                return address;
            }
            return ActionBar$1.split("", 100);
        }
        return ActionBar$1.split("", 4);
    }

    /**
     * Unlike getNetworkState, this queries the active network on every call. A missing permission,
     * no network, or a mobile connection each return a distinct result.
     */
    public static String getNetworkType() {
        Context context = LogSdk.getContext();
        if (context == null) {
            return ActionBar$1.split("", 5);
        }
        try {
            if (context.getPackageManager().checkPermission(ActionBar$1.split("", -63), context.getPackageName()) != 0) {
                return ActionBar$1.split("", 2961);
            }
            // A null manager throws NullPointerException on the next line. That is caught as a
            // Throwable and leads to the final fallback.
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(ActionBar$1.split("", -49));
            NetworkInfo info = connectionManager.getActiveNetworkInfo();
            if (info == null) {
                return ActionBar$1.split("", 4);
            }
            if (info.isConnected()) {
                // Type 1 is TYPE_WIFI and type 0 is TYPE_MOBILE. A mobile connection is labelled
                // through mapSubtype using its subtype code.
                if (info.getType() == 1) {
                    return ActionBar$1.split("", 3);
                }
                if (info.getType() == 0) {
                    return mapSubtype(info.getSubtype());
                }
            }
        } catch (Throwable e) {
        }
        // Reached for a connected network that is neither Wi-Fi nor mobile, for an inactive
        // network, or after any Throwable.
        return ActionBar$1.split("", -9);
    }

    /**
     * Registers the single static receiver, so broadcasts start updating networkState. Pair it
     * with unregisterReceiver on the same context.
     */
    public static void registerReceiver(Context pContext) {
        if (pContext != null) {
            IntentFilter filter = new IntentFilter(ActionBar$1.split("", 34));
            pContext.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context pContext) {
        if (pContext != null && receiver != null) {
            // The platform throws IllegalArgumentException if this receiver is not currently
            // registered with the context.
            pContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Returns false only when a manager is found and reports no active or no connected network. A
     * missing context, a null manager or an exception all return true.
     */
    public static boolean isConnected() {
        Context context = LogSdk.getContext();
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ActionBarDrawerToggle$2.startsWith(-72, ""));
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        return networkInfo.isConnected();
                    }
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
