/*
 * Writes a little-endian block by hand and checks how PackedShortBlock reads it back, field by
 * field.
 */
package com.jaltetix.postings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class PackedShortBlockTest {

    @Test
    public void blockIsReadLittleEndianWithTheHighBitAsAFlag() {
        ByteBuffer raw = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        raw.putInt(2).putInt(7).putInt(300);
        // The high bit splits off as the flag, so 0x85 reads as flag 1 with data 5 and 0x03 reads
        // as flag 0 with data 3.
        raw.put((byte) 0x85).put((byte) 0x03);
        // These are the entry lengths, so the three shorts that follow split as one for entry 0
        // ({11}) and two for entry 1 ({21, 22}).
        raw.putShort((short) 1).putShort((short) 2);
        raw.putShort((short) 11).putShort((short) 21).putShort((short) 22);

        PackedShortBlock block = new PackedShortBlock(raw.array());

        assertEquals(2, block.count);
        assertArrayEquals(new int[]{7, 300}, block.indices);
        assertArrayEquals(new byte[]{1, 0}, block.flags);
        assertArrayEquals(new byte[]{5, 3}, block.data);
        assertArrayEquals(new short[]{11}, block.entries.get(0));
        assertArrayEquals(new short[]{21, 22}, block.entries.get(1));
    }
}
