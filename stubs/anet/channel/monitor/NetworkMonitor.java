// Stand-in for the anet network SDK's network monitor, which no registry serves and which is
// not rebuilt: it measures nothing, so no listener it is given is ever called.
package anet.channel.monitor;

public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(INetworkQualityChangeListener qualityListener, NetworkChangeListener changeListener) {
    }
}
