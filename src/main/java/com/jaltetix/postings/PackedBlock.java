package com.jaltetix.postings;

import com.jaltetix.store.util.BinaryBuffer;

import java.util.ArrayList;
import java.util.List;

public final class PackedBlock {
    public int count;
    public int[] indices;
    public byte[] flags;
    public byte[] data;
    public byte[] offsets;
    public List<byte[]> entries;

    public PackedBlock(final byte[] rawBuffer) {
        final BinaryBuffer buf = new BinaryBuffer(rawBuffer);

        // number of entries
        count = buf.readInt();
        // read in all indices
        indices = buf.readInts(count);
        // init the single bytes
        flags = new byte[count];
        for (int i = 0; i < count; i++) {
            flags[i] = 0;
        }
        // read in one byte per entry
        data = buf.readBytes(count);
        for (int i = 0; i < count; i++) {
            flags[i] = 0;
            if ((data[i] & (byte) 0x80) != 0) {
                // mark the high bit
                flags[i] = (byte) 1;
                // clear the high bit
                data[i] &= (byte) 0x7F;
            }
        }
        // read in the length of every entry
        offsets = buf.readBytes(count);
        entries = new ArrayList<>();
        // store now all byte arrays
        for (int i = 0; i < count; i++) {
            final byte[] b_arr = buf.readBytes(offsets[i]);
            entries.add(b_arr);
        }
    }
}
