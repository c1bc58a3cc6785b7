/*
 * Checks two shared parts of the network channel. ByteArrayPool gives a returned PooledBuffer to a
 * later request that fits, and does not keep one of half a megabyte. ThreadPools runs a submitted
 * Runnable on a worker. Each buffer test builds its own pool, so the tests share no buffer state,
 * and the task test waits on a latch with a time limit instead of sleeping.
 */
package anet.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import anet.channel.executor.ThreadPools;
import anet.channel.pool.ByteArrayPool;
import anet.channel.pool.PooledBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// the network channel's byte buffers and worker threads
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelPoolsTest {
    @Test
    public void aReturnedBufferServesAnyRequestItHoldsCleared() {
        ByteArrayPool pool = new ByteArrayPool();
        // copyToBuffer copies the first 3 bytes, so the buffer's length is the 3 bytes written.
        PooledBuffer buffer = pool.copyToBuffer(new byte[]{1, 2, 3}, 3);
        assertEquals(3, buffer.length);
        pool.returnBuffer(buffer);

        // A request for 2 bytes is met by the returned 3-byte buffer, with its length reset to 0
        // and its data zeroed.
        PooledBuffer again = pool.getBuffer(2);
        assertSame(buffer, again);
        assertEquals(0, again.length);
        assertArrayEquals(new byte[3], again.data);
        // the pool is empty again
        assertNotSame(buffer, pool.getBuffer(2));
    }

    @Test
    public void aBufferOfHalfAMegabyteOrMoreIsNeverPooled() {
        ByteArrayPool pool = new ByteArrayPool();
        // 0x80000 is 524288 bytes, half a megabyte, so this buffer is dropped when returned and
        // the next request of the same size gets a new one.
        PooledBuffer large = pool.getBuffer(0x80000);
        pool.returnBuffer(large);
        assertNotSame(large, pool.getBuffer(0x80000));
    }

    @Test
    public void aSubmittedTaskRunsOnAWorker() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        ThreadPools.submitDefault(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // The latch reaches zero only when run() executes; otherwise await gives false after 5
        // seconds and the test fails.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
