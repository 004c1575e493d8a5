/*
 * Reversibly scrambles strings and formats digests as hex. encrypt inverts every bit of the UTF-8
 * bytes and passes them to TextCodec.encode. decrypt runs TextCodec.decode and inverts the bits
 * again, which restores the bytes because inversion undoes itself. md5 turns a digest into a
 * lowercase hex string, and printMd5Sample prints one result to standard output.
 */
package com.baidu.duer.smartmate.util;

import com.baidu.duer.libcore.util.codec.TextCodec;
import com.duer.xlog.XLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 简单加解密与摘要工具
 *
 */
public class EncryptUtil {

    private static final String CHARSET = "UTF-8";

    /**
     * 加密
     */
    public static String encrypt(String src) {
        byte[] encryption = getUtf8Bytes(src);
        for (int i = 0; i < encryption.length; i++) {
            // XOR with 0xffffffff flips all eight bits of each byte: 0x41 becomes 0xBE, and the
            // same step in decrypt turns 0xBE back into 0x41.
            encryption[i] = (byte) (encryption[i] ^ 0xffffffff);
        }
        try {
            return TextCodec.encode(encryption);
        } catch (Exception e) {
            XLog.e("EncryptUtil", e.toString());
            return null;
        }
    }

    /**
     * 解密
     */
    public static String decrypt(String des) {
        byte[] decryption;
        try {
            decryption = TextCodec.decode(des);
        } catch (Exception e) {
            // A string TextCodec cannot decode gives null rather than an exception.
            return null;
        }
        if (decryption != null) {
            for (int i = 0; i < decryption.length; i++) {
                decryption[i] = (byte) (decryption[i] ^ 0xffffffff);
            }
        }
        return new String(decryption);
    }

    /**
     * get utf8 bytes
     *
     * @param data String
     * @return byte[]
     */
    private static byte[] getUtf8Bytes(String data) {
        try {
            return data.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("the charset is invalid");
        }
    }

    /**
     * md5加密
     */

    public static String md5(String input) {
        try {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            MessageDigest md = MessageDigest.getInstance("");
            md.update(input.getBytes());
            byte[] mb = md.digest();
            char str[] = new char[mb.length * 2];
            int k = 0;
            for (byte byte0 : mb) {
                // Each byte becomes two hex digits, high nibble first. The mask after the shift
                // drops sign bits, so byte 0xAB yields "AB", lowercased to "ab" below.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            XLog.e("EncryptUtil", "md5 fail");
            return "";
        }
    }

    /**
     * 测试生成md5的方法
     */
    public static void printMd5Sample(String[] args) {
        String sessionId = "1234" + 1490085886;
        // With sessionId "12341490085886" (14 chars), this keeps indices 2 to 11, "3414900858".
        String midStr = sessionId.substring(2, sessionId.length() - 2);
        System.out.println(midStr);
        String md5 = md5(midStr);
        System.out.println(md5 + "");
    }
}
