// Stand-in for the anet network SDK's bandwidth monitor, which no registry serves and which is
// not rebuilt: it measures nothing, so the speed it knows is 0.
package anet.channel.monitor;

public final class BandwidthMonitor {
    private static final BandwidthMonitor INSTANCE = new BandwidthMonitor();

    public static BandwidthMonitor getInstance() {
        return INSTANCE;
    }

    // kilobytes a second
    public double getSpeedValue() {
        return 0;
    }
}
