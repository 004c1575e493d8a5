package com.baidu.duer.libcore.util.codec;

import android.util.Base64;

/**
 * Bytes as storable text (Base64, one line) and back.
 */
public class TextCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
