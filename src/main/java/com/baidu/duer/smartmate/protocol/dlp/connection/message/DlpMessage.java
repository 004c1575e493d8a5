/*
 * Models one DLP frame: a fixed header plus an optional string body, converted to and from bytes.
 * Serializing turns the content into bytes, AES-encrypts them when the header mode asks and a key
 * is given, sets the header length to 24 plus the body size, and writes header then body. Parsing
 * reverses this. checkHeader checks size, magic and declared length, DlpMessageHeader.parse reads
 * the fields, and the body is decrypted or decoded as text. Factory methods build request,
 * heartbeat-request and heartbeat-response frames.
 */
package com.baidu.duer.smartmate.protocol.dlp.connection.message;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.duerlink.codec.AesCipher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * dlp消息格式：header+content
 * <br/>
 * 内容可变，也可以不存在
 */
public class DlpMessage {

    public static final byte VERSION = 2;
    public static final short TYPE_REQUEST = 1;
    public static final short TYPE_RESPONSE = 2;
    /**
     * Values for the header's msgType; SocketConnection compares received frames against
     * HEARTBEAT_RESP.
     */
    public static final short HEARTBEAT_REQ = 1001;
    public static final short HEARTBEAT_RESP = 1002;
    public static final short FLAG_PLAIN = 1;
    public static final short FLAG_ENCRYPTED = 2;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_AES = 1;
    /**
     * Shared by header writing, header parsing and checkHeader, so all three read multi-byte
     * fields the same way.
     */
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    protected String content; // 消息内容,可选

    private DlpMessageHeader header; // 消息头标,必有

    public void setHeader(DlpMessageHeader dlpMessageHeader) {
        this.header = dlpMessageHeader;
    }

    public DlpMessageHeader getHeader() {
        return header;
    }

    public void setContent(String msgContent) {
        this.content = msgContent;
    }

    public String getContent() {
        return content;
    }

    /**
     * The same IV bytes go to both encrypt and decrypt, so frames encrypted here decrypt with the
     * same key.
     */
    private static byte[] getKeyIv() {
        return "1111111111111111".getBytes();
    }

    /**
     * 返回完整二进制数据,包含头标和消息内容
     * 如果消息被加密,需要调用toBytesWithKey(byte[] key)
     *
     * @return 二进制数据
     */
    public byte[] toBytes() {
        return toBytesWithKey(null);
    }

    /**
     * 返回完整二进制数据,包含头标和消息内容(加解密时需要用到)
     *
     * @param key 加解密密钥
     * @return 二进制数据
     */
    public byte[] toBytesWithKey(byte[] key) {
        if (content == null) {
            // No content means the frame is the header alone, and the length field keeps its
            // current value: 24 for a fresh header.
            return header.toBytes(); // 只有头标
        }

        // 数据体
        byte[] body = content.getBytes();
        // Encryption needs both the AES mode in the header and a non-null key; otherwise the
        // content bytes are used as they are.
        if (header.getEncryptionMode() == DlpMessage.MODE_AES && key != null) {
            try {
                String encryptedContent = AesCipher.encrypt(body, getKeyIv(), key);
                // The cipher returns text, and the bytes of that text become the body.
                body = encryptedContent.getBytes();
            } catch (Exception e) {
                // Encryption failure yields null instead of a partial frame, so callers must
                // handle a null array.
                return null;
            }
        }

        // header+body
        header.setLength(DlpMessageHeader.getHeaderLength() + body.length);
        byte[] result = new byte[header.getLength()];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(header.toBytes());
        buffer.put(body);
        return result;
    }

    /**
     * data的长度必须大于等于头部长度,否则返回null
     *
     * @param data 二进制消息
     * @param key  加解密密钥
     * @return 解析成功返回消息实例,否则为null
     */
    public static DlpMessage parse(byte[] data, byte[] key) {
        // Rejects arrays shorter than 24 bytes, a wrong magic, or a declared length that differs
        // from the array length.
        if (!checkHeader(data)) {
            return null;
        }

        DlpMessage dlpMsg = new DlpMessage();

        // 消息头标
        byte copy[] = Arrays.copyOf(data, DlpMessageHeader.getHeaderLength());
        DlpMessageHeader header = DlpMessageHeader.parse(copy);
        if (header == null) {
            return null;
        }
        dlpMsg.setHeader(header);

        // 数据体
        String content;
        // Three cases: mode none or no key decodes the body as plain text; AES with a key decrypts
        // it; any other mode with a key rejects the frame.
        if (header.getEncryptionMode() != DlpMessage.MODE_NONE && key != null) {
            // 解密,使用解密后的数据体
            if (header.getEncryptionMode() == DlpMessage.MODE_AES) {
                byte[] body = Arrays.copyOfRange(data, DlpMessageHeader.getHeaderLength(), data.length);
                String encryptStr = new String(body, 0, body.length);
                try {
                    byte[] contentBytes = AesCipher.decrypt(encryptStr, getKeyIv(), key);
                    content = new String(contentBytes, 0, contentBytes.length);
                } catch (Exception e) {
                    ConsoleLog.info(DlpMessage.class, "解密错误，消息非法");
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // Example: a 24-byte heartbeat frame has no body bytes, so its content is an empty
            // string, not null.
            content = new String(data, DlpMessageHeader.getHeaderLength(), data.length - DlpMessageHeader.getHeaderLength());
        }
        dlpMsg.setContent(content);

        return dlpMsg;
    }

    private static boolean checkHeader(byte[] data) {
        // 长度校验
        if (data.length < DlpMessageHeader.getHeaderLength()) {
            ConsoleLog.info(DlpMessageHeader.class, "消息长度小于最小长度，消息非法");
            return false;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(BYTE_ORDER);
        // magic校验
        short magic = buffer.getShort();
        if (!DlpMessageHeader.isValidMagic(magic)) {
            ConsoleLog.info(DlpMessageHeader.class, "Magic Number不匹配，非DuerOS互联互通消息");
            return false;
        }
        // version 不支持多版本，方法预留
        buffer.getShort();
        // 消息头标标称的消息总长度校验
        int lengthPub = buffer.getInt();
        if (data.length != lengthPub) {
            ConsoleLog.info(DlpMessage.class, "消息头标称的长度和实际长度不匹配，消息非法");
            return false;
        }
        return true;
    }

    /**
     * 创建请求消息实例
     *
     * @param content       消息内容
     * @param encryptedMode 消息加解密方式
     * @return 消息实例
     */
    public static DlpMessage create(String content, byte encryptedMode) {
        // Always a request type with plain body type; the byte mode is widened to the short header
        // field.
        DlpMessageHeader header = new DlpMessageHeader();
        header.setMsgType(TYPE_REQUEST);
        header.setBodyType(FLAG_PLAIN);
        header.setEncryptionMode(encryptedMode);

        DlpMessage msg = new DlpMessage();
        msg.setHeader(header);
        msg.setContent(content);

        return msg;
    }

    /**
     * 创建心跳请求消息实例
     *
     * @return 消息实例
     */
    public static DlpMessage createHeartbeatRequest() {
        // Header only, with mode none, so it serializes to 24 bytes whatever key is passed.
        DlpMessageHeader header = new DlpMessageHeader();
        header.setMsgType(HEARTBEAT_REQ);
        header.setBodyType(FLAG_PLAIN);
        header.setEncryptionMode(MODE_NONE);

        DlpMessage msg = new DlpMessage();
        msg.setHeader(header);
        return msg;
    }

    /**
     * 创建心跳响应消息实例
     *
     * @return 消息实例
     */
    public static DlpMessage createHeartbeatResponse() {
        DlpMessageHeader header = new DlpMessageHeader();
        header.setMsgType(HEARTBEAT_RESP);
        header.setBodyType(FLAG_PLAIN);
        header.setEncryptionMode(MODE_NONE);

        DlpMessage msg = new DlpMessage();
        msg.setHeader(header);
        return msg;
    }
}
