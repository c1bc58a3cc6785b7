package anet.channel.monitor;

/**
 * Stand-in for the anet network SDK's network quality levels, which no registry serves.
 */
public enum NetworkSpeed {
    Slow, Fast
}
