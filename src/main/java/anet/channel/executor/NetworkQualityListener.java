/*
 * Reacts to network quality changes by logging the new speed and resizing the primary worker pool:
 * three core threads when the speed is Slow, two otherwise.
 */
package anet.channel.executor;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.monitor.BandwidthMonitor;
import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.util.ANetLog;

final class NetworkQualityListener implements INetworkQualityChangeListener {
    @Override
    public final void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
        // The cast applies to the speed value before the multiplication by 1024, so any fraction
        // is dropped first.
        ANetLog.info(ActionBarDrawerToggle$2.startsWith(75, ""), "", null, ActionBarDrawerToggle$2.startsWith(2109, ""), networkSpeed, ActionBarDrawerToggle$2.startsWith(441, ""), (int)BandwidthMonitor.getInstance().getSpeedValue() * 1024);
        // Both sizes stay below the primary pool's maximum of six threads.
        WorkerPools.getPrimaryPool().setCorePoolSize(networkSpeed == NetworkSpeed.Slow ? 3 : 2);
    }
}
