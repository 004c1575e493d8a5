package cn.com.broadlink.base;

/** Stand-in for the BroadLink SDK's code-byte text form (hex, as the IR code is sent). */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static String encode(byte[] bytes) {
        return CommonUtils.bytesToHex(bytes);
    }
}
