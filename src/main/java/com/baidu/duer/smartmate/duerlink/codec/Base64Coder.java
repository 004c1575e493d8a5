/*
 * Standard BASE64 with the '+' and '/' alphabet and '=' padding. encode packs each 3 bytes into a
 * 24-bit int and emits four 6-bit table indexes. decode reverses this 4 characters at a time into
 * a ByteArrayOutputStream.
 */
package com.baidu.duer.smartmate.duerlink.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BASE64编码解码
 *
 */
final class Base64Coder {
    //编码表
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * 将原始数据编码为BASE64编码
     *
     * @param data byte[]
     * @return String
     */
    public static String encode(byte[] data) {
        int len = data.length;
        // The capacity is only a starting size; the buffer grows as needed.
        StringBuffer buf = new StringBuffer((data.length * 3) / 2);
        int end = len - 3;
        int i = 0;
        while (i <= end) {
            int d = (((int) data[i]) & 0x0ff) << 16 | (((int) data[i + 1]) & 0x0ff) << 8 | (((int) data[i + 2])
                    & 0x0ff);
            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append(ALPHABET[d & 0x3f]);
            i += 3;
        }
        // Two bytes left: their 16 bits fill three characters and one '=' pads. For example, 0x4D
        // 0x61 gives d=0x4D6100 and indexes 19, 22 and 4, so the output is "TWE=".
        if (i == len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);
            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append(ALPHABET[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (i == len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;
            buf.append(ALPHABET[(d >> 18) & 0x3f]);
            buf.append(ALPHABET[(d >> 12) & 0x3f]);
            buf.append("==");
        }
        return buf.toString();
    }

    /**
     * Maps a character back to its 6-bit value. '=' counts as 0 so padding adds no bits, and any
     * other character, including whitespace or line breaks, throws RuntimeException.
     */
    private static int decodeChar(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A';
        } else if (ch >= 'a' && ch <= 'z') {
            return 26 + ch - 'a';
        } else if (ch >= '0' && ch <= '9') {
            return 26 + 26 + ch - '0';
        } else {
            switch (ch) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + ch);
            }
        }

    }

    /**
     * 将BASE64编码的字符串s进行解码
     *
     * @param s BASE64字符串
     * @return 原始数据
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decodeInto(String base64String, OutputStream os) throws IOException {
        int len = base64String.length();
        // Reads 4 characters per step, so the input length must be a multiple of 4; otherwise
        // charAt throws past the end. An empty string writes nothing.
        for (int i = 0; i != len; i += 4) {
            char c1 = base64String.charAt(i);
            char c2 = base64String.charAt(i + 1);
            char c3 = base64String.charAt(i + 2);
            char c4 = base64String.charAt(i + 3);
            int d = (decodeChar(c1) << 18) + (decodeChar(c2) << 12) + (decodeChar(c3) << 6) + decodeChar
                    (c4);
            os.write((d >> 16) & 0xff);
            // Padding stops the output early: '=' in the third place yields one byte, and in the
            // fourth place two. Decoding "TWE=" gives d=0x4D6100 and writes 0x4D and 0x61.
            // Anything after a padded group is ignored.
            if (c3 == '=') {
                break;
            }
            os.write((d >> 8) & 0xff);
            if (c4 == '=') {
                break;
            }
            os.write(d & 0xff);
        }
    }

}
