/*
 * Converts shorts and ints to and from little-endian byte arrays, least significant byte first.
 */
package com.baidu.duer.smartmate.protocol.dlp.bytes;

public class ByteUtils {

    /**
     * For example 0x1234 becomes {0x34, 0x12}.
     */
    public static byte[] toBytes(short s) {
        byte[] b = new byte[2];
        b[0] = (byte) (s & 0xff);
        b[1] = (byte) ((s >> 8) & 0xff);
        return b;
    }

    public static byte[] toBytes(int s) {
        byte[] b = new byte[4];
        b[0] = (byte) (s & 0xff);
        b[1] = (byte) ((s >> 8) & 0xff);
        b[2] = (byte) ((s >> 16) & 0xff);
        b[3] = (byte) ((s >> 24) & 0xff);
        return b;
    }


    /**
     * Needs s + 1 inside the buffer; the sum is narrowed back to short, so bytes 0xFF, 0xFF read
     * as -1.
     */
    public static short readShort(byte[] buffer, int s) {
        short l;
        l = 0;
        l += (buffer[s] & 0xff);
        l += ((buffer[s + 1] & 0xff) << 8);
        return l;
    }

    /**
     * The fourth byte lands in the sign bit, so 0x80 there gives a negative int.
     */
    public static int readInt(byte[] buffer, int s) {
        int l;
        l = 0;
        l += (buffer[s] & 0xff);
        l += ((buffer[s + 1] & 0xff) << 8);
        l += ((buffer[s + 2] & 0xff) << 16);
        l += ((buffer[s + 3] & 0xff) << 24);
        return l;
    }
}
