// Stand-in for the anet network SDK's pooled byte buffer, which no registry serves. Buffers
// order by capacity; among equal capacities a lookup buffer (no bytes of its own) comes
// first, so that a pool's ceiling search finds a pooled buffer of the size asked.
package anet.channel.pool;

public final class PooledBuffer implements Comparable<PooledBuffer> {
    public final byte[] data;
    public int capacity;
    public int length;

    private PooledBuffer(int capacity) {
        this.data = new byte[capacity];
        this.capacity = capacity;
    }

    public static PooledBuffer create(int capacity) {
        return new PooledBuffer(capacity);
    }

    @Override
    public int compareTo(PooledBuffer other) {
        if (capacity != other.capacity) {
            return capacity < other.capacity ? -1 : 1;
        }
        if (data.length != other.data.length) {
            return data.length < other.data.length ? -1 : 1;
        }
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
    }
}
