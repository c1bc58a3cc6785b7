// Stand-in for the anet network SDK's network quality levels, which no registry serves.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow, Fast
}
