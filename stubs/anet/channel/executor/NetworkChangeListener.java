// Stand-in for the anet network SDK's network change listener, which no registry serves: the
// worker pools keep their sizes when the network changes.
package anet.channel.executor;

import anet.channel.monitor.NetworkMonitor;

final class NetworkChangeListener implements NetworkMonitor.NetworkChangeListener {
    @Override
    public void onNetworkChanged() {
    }
}
