/*
 * Holds the fixed 24-byte DLP header and converts it to and from little-endian bytes. toBytes
 * writes the nine fields in a fixed order and parse reads them back in that order, so the two must
 * change together. The offsets are: magic 0, version 2, length 4, msgType 8, bodyType 12,
 * encryptionMode 14, zip 16, crc 18, autoIncrement 22. A new header starts with the magic, version
 * 2 and length 24, and every other field zero.
 */
package com.baidu.duer.smartmate.protocol.dlp.connection.message;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.nio.ByteBuffer;

/**
 * 定长的DLP Message的消息头标
 */
public class DlpMessageHeader {
    /**
     * 24 = 2+2+4+4+2+2+2+4+2, the sum of the field widths written by toBytes.
     */
    public static final byte HEADER_LENGTH = 24;
    /**
     * Little-endian writes the low byte first, so a receiver reading one byte at a time sees
     * MAGIC_BYTE_1 and then MAGIC_BYTE_2.
     */
    public static final byte MAGIC_BYTE_1 = (byte) 0x88; // uint16_t 0x9988 的低字节
    public static final byte MAGIC_BYTE_2 = (byte) 0x99;
    private static final short MAGIC = (short) -26232; // uint16_t 0x9988
    private static final short DEFAULT_VERSION = 0x02;

    private short magic; // 0x9988, 头标的magic固定
    private short version; // 协议版本,默认2
    private int length; // 消息总长度 ,包含头标和内容的总大小
    private int msgType; // 请求和相应的消息类型
    private short bodyType; // 消息体编码标识：1 表示有效负载无加密，2 表示有效负载加密，其它值预留
    private short encryptionMode; // 加密方式标志：0无加密,1表示AES加密,其它值预留
    private short zip; // 数据压缩标志
    private int crc; // 校验码,默认0,校验算法预留
    private short autoIncrement; // 自增数

    /**
     * The length starts at the header size, which is already correct for header-only frames such
     * as heartbeats.
     */
    public DlpMessageHeader() {
        this.magic = MAGIC;
        this.version = DEFAULT_VERSION;
        this.length = DlpMessageHeader.HEADER_LENGTH;
    }

    public short getMagic() {
        return magic;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getLength() {
        return length;
    }

    /**
     * Must equal the full frame size, because the receiver reads exactly this many bytes and
     * checkHeader rejects any mismatch.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public short getBodyType() {
        return bodyType;
    }

    public void setBodyType(short bodyType) {
        this.bodyType = bodyType;
    }

    public short getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(short encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public short getZip() {
        return zip;
    }

    public void setZip(short zip) {
        this.zip = zip;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public short getAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(short autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    /**
     * The field widths must add up to HEADER_LENGTH; an extra field would overflow the 24-byte
     * buffer and throw BufferOverflowException.
     */
    public byte[] toBytes() {
        byte[] buffer = new byte[HEADER_LENGTH];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(DlpMessage.BYTE_ORDER);

        byteBuffer.putShort(this.magic);
        byteBuffer.putShort(this.version);
        byteBuffer.putInt(this.length);
        byteBuffer.putInt(this.msgType);
        byteBuffer.putShort(this.bodyType);
        byteBuffer.putShort(this.encryptionMode);
        byteBuffer.putShort(this.zip);
        byteBuffer.putInt(this.crc);
        byteBuffer.putShort(this.autoIncrement);

        return buffer;
    }

    /**
     * Only the size and magic are checked; version, length and the other fields are accepted as
     * read.
     */
    public static DlpMessageHeader parse(byte[] headerBytes) {
        if (headerBytes.length != HEADER_LENGTH) {
            ConsoleLog.info(DlpMessageHeader.class, "消息头长度非法");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(headerBytes);
        buffer.order(DlpMessage.BYTE_ORDER);

        DlpMessageHeader header = new DlpMessageHeader();
        header.magic = buffer.getShort();
        if (header.magic != MAGIC) {
            ConsoleLog.info(DlpMessageHeader.class, "magic非法");
            return null;
        }
        header.version = buffer.getShort();
        header.length = buffer.getInt();
        header.msgType = buffer.getInt();
        header.bodyType = buffer.getShort();
        header.encryptionMode = buffer.getShort();
        header.zip = buffer.getShort();
        header.crc = buffer.getInt();
        header.autoIncrement = buffer.getShort();

        return header;
    }

    @Override
    public String toString() {
        return "DlpMessageHeader{" +
                "magic=" + magic +
                ", version=" + version +
                ", length=" + length +
                ", msgType=" + msgType +
                ", bodyType=" + bodyType +
                ", encryptionMode=" + encryptionMode +
                ", zip=" + zip +
                ", crc=" + crc +
                ", autoIncrement=" + autoIncrement +
                '}';
    }

    /**
     * 校验header中的magic number
     *
     * @param magicValue 待校验的magic number
     * @return true有效，false无效
     */
    public static boolean isValidMagic(short magicValue) {
        // checkHeader passes the first little-endian short of a frame here.
        return magicValue == MAGIC;
    }

    /**
     * 获取消息头标长度
     *
     * @return 消息头标长度
     */
    public static byte getHeaderLength() {
        // Returns a byte, which widens to int in length arithmetic and array sizes.
        return HEADER_LENGTH;
    }
}
