package standin.speaker;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The speaker side of the two binary formats (stand-in, written from the protocol): the Duerlink
 * TLV message (8-byte header + tag/length/value elements; discovery and Wi-Fi configuration) and
 * the DLP frame (24-byte header + JSON body; local link). Both are little-endian with magic 0x9988;
 * encrypted bodies are Base64 text of AES-128-CBC/PKCS5 with IV "1111111111111111".
 */
public final class Wire {

    public static final int HEADER_TLV = 8;
    public static final int HEADER_DLP = 24;
    public static final int DLP_RESPONSE = 2;
    public static final int HEARTBEAT_REQ = 1001;
    public static final int HEARTBEAT_RESP = 1002;
    private static final byte[] IV = "1111111111111111".getBytes(StandardCharsets.US_ASCII);

    private Wire() {
    }

    /**
     * A TLV message: type, version, encryption mode and its elements by tag (first of each tag).
     */
    public static class Tlv {
        public byte type;
        public byte version;
        public byte encMode;
        public final Map<Integer, byte[]> elements = new LinkedHashMap<>();

        public Tlv(int type, int version) {
            this.type = (byte) type;
            this.version = (byte) version;
        }

        public Tlv put(int tag, byte[] value) {
            elements.put(tag, value);
            return this;
        }

        public Tlv put(int tag, String value) {
            return put(tag, value.getBytes(StandardCharsets.UTF_8));
        }

        public String text(int tag) {
            byte[] v = elements.get(tag);
            return v == null ? null : new String(v, StandardCharsets.UTF_8);
        }

        /**
         * @param key AES key for an encrypted message (encMode 1), else unused
         */
        public byte[] toBytes(byte[] key) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> e : elements.entrySet()) {
                body.write(e.getKey());
                body.write(e.getValue().length);
                body.write(e.getValue(), 0, e.getValue().length);
            }
            byte[] b = body.toByteArray();
            if (encMode == 1 && b.length > 0) {
                b = encrypt(b, key).getBytes(StandardCharsets.US_ASCII);
            }
            ByteBuffer out = ByteBuffer.allocate(HEADER_TLV + b.length).order(ByteOrder.LITTLE_ENDIAN);
            out.putShort((short) 0x9988).putShort((short) (HEADER_TLV + b.length))
                    .put(version).put(type).put(encMode).put((byte) 0).put(b);
            byte[] bytes = out.array();
            int sum = 0;
            for (byte x : bytes) {
                sum += x & 0xff;
            }
            bytes[7] = (byte) -sum;
            return bytes;
        }

        /**
         * @return the message, or null when the magic or the length is wrong
         */
        public static Tlv parse(byte[] data, int length, byte[] key) {
            ByteBuffer in = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
            if (length < HEADER_TLV || in.getShort() != (short) 0x9988 || (in.getShort() & 0xffff) != length) {
                return null;
            }
            Tlv msg = new Tlv(0, in.get());
            msg.type = in.get();
            msg.encMode = in.get();
            in.get();
            byte[] body = new byte[length - HEADER_TLV];
            in.get(body);
            if (msg.encMode == 1 && body.length > 0) {
                body = decrypt(new String(body, StandardCharsets.US_ASCII), key);
            }
            for (int i = 0; i + 2 <= body.length; ) {
                int len = body[i + 1] & 0xff;
                byte[] v = new byte[Math.min(len, body.length - i - 2)];
                System.arraycopy(body, i + 2, v, 0, v.length);
                if (!msg.elements.containsKey(body[i] & 0xff)) {
                    msg.elements.put(body[i] & 0xff, v);
                }
                i += 2 + len;
            }
            return msg;
        }
    }

    /**
     * A DLP frame: a heartbeat (json null) or a JSON message, encrypted when encMode is 1.
     */
    public static byte[] dlpFrame(int msgType, int encMode, String json, byte[] key) {
        byte[] body = new byte[0];
        if (json != null) {
            body = json.getBytes(StandardCharsets.UTF_8);
            if (encMode == 1) {
                body = encrypt(body, key).getBytes(StandardCharsets.US_ASCII);
            }
        }
        ByteBuffer out = ByteBuffer.allocate(HEADER_DLP + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 0x9988).putShort((short) 2).putInt(HEADER_DLP + body.length).putInt(msgType)
                .putShort((short) 1).putShort((short) encMode).putShort((short) 0).putInt(0).putShort((short) 0)
                .put(body);
        return out.array();
    }

    /**
     * The DLP key of a device: the first 16 bytes of its id, zero-padded.
     */
    public static byte[] dlpKey(String deviceId) {
        byte[] key = new byte[16];
        byte[] id = deviceId.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(id, 0, key, 0, Math.min(16, id.length));
        return key;
    }

    public static String encrypt(byte[] plain, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(c.doFinal(plain));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(String base64, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return c.doFinal(Base64.getMimeDecoder().decode(base64));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
