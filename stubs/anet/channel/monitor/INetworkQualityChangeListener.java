// Stand-in for the anet network SDK's network quality listener, which no registry serves.
package anet.channel.monitor;

public interface INetworkQualityChangeListener {
    void onNetworkQualityChanged(NetworkSpeed speed);
}
