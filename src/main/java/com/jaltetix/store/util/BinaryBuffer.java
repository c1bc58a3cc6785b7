package com.jaltetix.store.util;

/**
 * Container for bytes buffer.
 */
public final class BinaryBuffer {
    public byte buffer[];
    public int capacity;
    public int length;
    public int position;

    private byte[] scratch;
    private void allocate (int CAPACITY) {
        capacity = CAPACITY;
        buffer   = new byte[capacity];
        scratch  = new byte[16];

        buffer[0] = 0;
        length    = 0;
        position  = 0;
    }
    public BinaryBuffer () {
        allocate (256);
    }
    public BinaryBuffer (byte[] byteArray) {
        allocate (byteArray.length + 1);
        append   (byteArray, byteArray.length);
    }

    public final void skip (int count) {
        position += count;
    }

    public void append (byte[] byteArray, int copyLength) {

        if ((length + copyLength) > capacity) { // If not enough capacity, need to reallocate memory
            capacity = length + copyLength + 1024;
            byte[] buf = new byte[this.capacity];
            System.arraycopy (this.buffer, 0, buf, 0, length);
            System.arraycopy (byteArray, 0, buf, length, copyLength);
            this.buffer = buf;
        }
        else {
            System.arraycopy (byteArray, 0, this.buffer, length, copyLength);
        }
        length += copyLength;
    }

    // Read one byte from buffer at current position
    public final byte readByte () {
        byte b = this.buffer[this.position];
        position ++;
        return b;
    }

    // View next byte in buffer at current position without moving
    public final byte peekByte () {
        return this.buffer[this.position];
    }

    // Read byte array from buffer at current position
    public final byte[] readBytes (int byteCount) {
        if ((this.position + byteCount) > this.length)
            return null;
        byte[] buf = new byte[byteCount];
        System.arraycopy (this.buffer, this.position, buf, 0, byteCount);
        position += byteCount;
        return buf;
    }

    // Read short array from buffer at current position
    public final short[] readShorts (int shortCount) {

        int q;
        short[] shortArray = new short[shortCount];
        for (int k = 0; k < shortCount; k ++) {
            q = (this.buffer[position + 1] & 255);
            q = (q << 8) | (this.buffer[position] & 255);
            this.position += 2;
            shortArray[k] = (short) q;
        }
        return shortArray;
    }

    // Read one integer from buffer at current position
    public final int readInt () {
        int q;
        q  = (this.buffer[position + 3] & 255);
        q  = (q << 8) | (this.buffer[position + 2] & 255);
        q  = (q << 8) | (this.buffer[position + 1] & 255);
        q  = (q << 8) | (this.buffer[position] & 255);

        this.position += 4;
        return q;
    }

    // Read integer array from buffer at current position
    public final int[] readInts (int intCount) {
        int[] arr = new int[intCount];

        for (int k=0; k<intCount; k++)
            arr[k] = readInt();

        return arr;
    }

    // Read one long value from buffer at current position
    public final long readLong () {
        long q;
        q  = (this.buffer[position+7] & 0xff);
        q  = (q << 8) | (this.buffer[position+6] & 0xff);
        q  = (q << 8) | (this.buffer[position+5] & 0xff);
        q  = (q << 8) | (this.buffer[position+4] & 0xff);
        q  = (q << 8) | (this.buffer[position+3] & 0xff);
        q  = (q << 8) | (this.buffer[position+2] & 0xff);
        q  = (q << 8) | (this.buffer[position+1] & 0xff);
        q  = (q << 8) | (this.buffer[position] & 0xff);

        this.position += 8;
        return q;
    }

    // Read one long value array from buffer at current position
    public final long[] readLongs(int longCount) {
        long[] arr = new long[longCount];

        for (int k=0; k<longCount; k++)
            arr[k] = readLong();

        return arr;
    }

}
