// Stand-in for the anet network SDK's network monitor, which no registry serves and which is
// not rebuilt: it keeps the listeners it is given and measures nothing, so none is called.
package anet.channel.monitor;

import java.util.ArrayList;
import java.util.List;

public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final List<Object> listeners = new ArrayList<Object>();

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(INetworkQualityChangeListener qualityListener, NetworkChangeListener changeListener) {
        listeners.add(qualityListener);
        listeners.add(changeListener);
    }
}
