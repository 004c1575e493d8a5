/*
 * Converts between an int and four bytes in little-endian order, lowest byte first.
 */
package com.baidu.roocore.utils;

public final class ByteUtil {
    public static int readInt(byte[] content, int offset) {
        // Masks undo sign extension: byte 0xFF widens to -1, and & 0xFF restores 255. Example: {1,
        // 2, 0, 0} reads as 513.
        int b0 = ((int) content[offset]) & 0x000000FF;
        int b1 = (((int) content[offset + 1]) << 8) & 0x0000FF00;
        int b2 = (((int) content[offset + 2]) << 16) & 0x00FF0000;
        int b3 = (((int) content[offset + 3]) << 24) & 0xFF000000;
        return b0 | b1 | b2 | b3;
    }

    public static byte[] toBytes(int x) {
        byte[] result = new byte[4];
        result[0] = (byte) ((x) & 0xFF);
        result[1] = (byte) ((x >> 8) & 0xFF);
        result[2] = (byte) ((x >> 16) & 0xFF);
        result[3] = (byte) ((x >> 24) & 0xFF);
        return result;
    }
}
