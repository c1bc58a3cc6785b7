package anet.channel.monitor;

/**
 * Stand-in for the anet network SDK's network quality listener, which no registry serves.
 */
public interface INetworkQualityChangeListener {
    void onNetworkQualityChanged(NetworkSpeed speed);
}
