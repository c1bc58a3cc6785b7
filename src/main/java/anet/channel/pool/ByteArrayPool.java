/*
 * Recycles byte buffers smaller than 512 KB (0x80000) so callers can avoid fresh allocations. Free
 * buffers sit in a TreeSet ordered by PooledBuffer's own comparison. getBuffer takes the ceiling
 * entry for a requested capacity and zeroes it before reuse. returnBuffer adds buffers back and,
 * while the pooled total exceeds 512 KB, evicts from either end of the set at random. Both methods
 * synchronize on the pool; SingletonHolder holds the shared instance.
 */
package anet.channel.pool;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.util.ANetLog;

import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

public final class ByteArrayPool {

    public static final class SingletonHolder {

        public static ByteArrayPool instance = new ByteArrayPool();

    }

    private final TreeSet<PooledBuffer> buffers = new TreeSet<>();
    /**
     * Probe used only for ceiling(); only its capacity is set, overwritten on each lookup, which
     * relies on getBuffer being synchronized.
     */
    private final PooledBuffer lookupBuffer = PooledBuffer.create(0);
    private final Random random = new Random();

    private long pooledBytes = 0;
    private long allocatedBytes = 0;

    public final synchronized PooledBuffer getBuffer(int capacity) {

        // Requests of 512 KB or more bypass the pool and are always freshly allocated;
        // returnBuffer refuses such sizes as well.
        if (capacity >= 0x80000) {
            return PooledBuffer.create(capacity);
        }

        lookupBuffer.capacity = capacity;
        PooledBuffer buffer = buffers.ceiling(lookupBuffer);

        if (buffer == null) {
            buffer = PooledBuffer.create(capacity);
        } else {
            // A reused buffer may be larger than requested, e.g. a 4096-capacity buffer for a 3000
            // request; its whole data array is zeroed and its length reset.
            Arrays.fill(buffer.data, (byte) 0);
            buffer.length = 0;
            buffers.remove(buffer);
            pooledBytes -= buffer.capacity;
            // Counts the requested size, not the capacity of the reused buffer.
            allocatedBytes += capacity;
            if (ANetLog.isLoggable(1)) {
                ANetLog.debug(ActionBarDrawerToggle$2.startsWith(119, ""), ActionBarDrawerToggle$2.startsWith(12, ""), null, ActionBarDrawerToggle$2.startsWith(4, ""), capacity, ActionBarDrawerToggle$2.startsWith(413, ""), allocatedBytes);
            }
        }

        return buffer;
    }

    /**
     * compressedSize must not exceed data.length, or arraycopy throws; length is set to the number
     * of bytes copied.
     */
    public final PooledBuffer copyToBuffer(byte[] data, int compressedSize) {
        PooledBuffer buffer = getBuffer(compressedSize);
        System.arraycopy(data, 0, buffer.data, 0, compressedSize);
        buffer.length = compressedSize;
        return buffer;
    }

    public final synchronized void returnBuffer(PooledBuffer buffer) {

        // Null and oversized buffers are dropped, matching the bypass in getBuffer.
        if (buffer == null || buffer.capacity >= 0x80000) {
            return;
        }

        pooledBytes += buffer.capacity;
        buffers.add(buffer);

        // Evicts until at most 512 KB stay pooled, e.g. 500 KB pooled plus a returned 20 KB buffer
        // makes 520 KB, so one end, possibly the buffer just added, is removed and left for
        // garbage collection.
        while (pooledBytes > 0x80000) {

            PooledBuffer bufferToRemove = random.nextBoolean() ? buffers.pollFirst() : buffers.pollLast();

            pooledBytes -= bufferToRemove.capacity;
        }

        if (ANetLog.isLoggable(1)) {
            ANetLog.debug(ActionBar$1.split("", 77), ActionBar$1.split("", 6), null, ActionBar$1.split("", 3), buffer.capacity, ActionBar$1.split("", -23), pooledBytes);
        }
    }
}
