package com.baidu.duer.smartmate.duerlink.codec;

import java.security.SecureRandom;

/**
 * 字节数组工具
 */
public class ByteUtils {
    /**
     * 生成非零字节
     *
     * @param lenth 字节数组的长度
     * @return byte[]
     */
    public static byte[] randomNonZeroBytes(int lenth) {
        byte[] bt = new byte[lenth];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < bt.length; ++i) {
            // Low 8 bits of a random int; zero is replaced by 1, making 1 twice as likely.
            bt[i] = (byte) random.nextInt();
            if (bt[i] == 0) {
                bt[i] = 1;
            }
        }
        return bt;
    }

    /**
     * 校验和，表示字节数组中的数据（data[offset:offset+length]），从offset开始到offset+length字节的数据
     *
     * @param buffer byte[]
     * @param offset int
     * @param length int
     * @return byte
     */
    public static byte checksum(byte[] buffer, int offset, int length) {
        byte result = 0;
        for (int i = offset; i < offset + length; i++) {
            result += buffer[i];
        }
        // Negated byte sum, so all bytes plus the checksum total 0 mod 256; e.g. 0x01, 0x02 give
        // 0xFD.
        return (byte) -result;
    }
}
