package com.baidu.duer.smartmate.duerlink.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding; ciphertext is carried as Base64 text.
 */
public class AesCipher {
    /**
     * 加密
     *
     * @param content  加密内容
     * @param aesIv    加密的向量
     * @param aesKeyBt 加密的aeskey
     * @return BASE64编码的密文
     * @throws Exception
     */
    public static String encrypt(byte[] content, byte[] aesIv, byte[] aesKeyBt) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(aesIv);//使用CBC模式，需要一个向量iv，可增加加密算法的强度
        SecretKeySpec skeySpec = new SecretKeySpec(aesKeyBt, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV must be 16 bytes and the key 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // Padding always adds 1 to 16 bytes: 16 bytes of content give 32 bytes, 44 Base64
        // characters.
        byte[] encrypted = cipher.doFinal(content);
        return Base64Coder.encode(encrypted);  //此处使用BASE64做转码功能
    }

    /**
     * 解密
     *
     * @param msg      解密内容
     * @param aesIv    解密的向量
     * @param aesKeyBt 解密的aeskey
     * @return 明文
     * @throws Exception
     */
    public static byte[] decrypt(String msg, byte[] aesIv, byte[] aesKeyBt) throws Exception {
        Base64Coder base64 = new Base64Coder();
        byte[] content = base64.decode(msg);//先用base64解码
        IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv);
        SecretKeySpec skeySpec = new SecretKeySpec(aesKeyBt, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // A wrong key or damaged ciphertext usually fails here with BadPaddingException.
        byte[] decrypted = cipher.doFinal(content);
        return decrypted;
    }
}
