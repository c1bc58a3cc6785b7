package anet.channel.executor;

import anet.channel.monitor.NetworkMonitor;

/**
 * Stand-in for the anet network SDK's network change listener, which no registry serves: the
 * worker pools keep their sizes when the network changes.
 */
final class NetworkChangeListener implements NetworkMonitor.NetworkChangeListener {
    @Override
    public void onNetworkChanged() {
    }
}
