/*
 * Packs and unpacks the fixed 8-byte header of a duerlink message: a 2-byte magic, a 2-byte
 * length, then version, type, encryption mode and checksum bytes. toBytes and fromBytes walk the
 * fields in the same order using DuerlinkMsg.DEFAULT_BYTE_ORDER, so a header round-trips byte for
 * byte.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.nio.ByteBuffer;

public class DuerlinkMsgHeader {
    public static final byte HEADER_LENGTH = 8;

    public static final short MAGIC = (short) 0x9988;

    /**
     * A fresh header starts with magic 0x9988 and length 8, the header alone; setTotalLength
     * replaces the length.
     */
    private short magic = MAGIC;
    private short length = HEADER_LENGTH;
    private byte version;
    private byte type;
    private byte encryptionMode;
    /**
     * Checksum is not computed here; it defaults to 0.
     */
    private byte checksum = 0;

    public short getMagic() {
        return magic;
    }

    public void setMagic(short magic) {
        this.magic = magic;
    }

    public short getTotalLength() {
        return length;
    }

    public void setTotalLength(short totalLength) {
        this.length = totalLength;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(byte encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public byte getChecksum() {
        return checksum;
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    /**
     * The put order here must match the get order in fromBytes; swapping any two would make the
     * reader take the wrong bytes.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[HEADER_LENGTH];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        byteBuffer.putShort(magic);
        byteBuffer.putShort(length);
        byteBuffer.put(version);
        byteBuffer.put(type);
        byteBuffer.put(encryptionMode);
        byteBuffer.put(checksum);
        return bytes;
    }

    public static DuerlinkMsgHeader fromBytes(byte[] bytes) {
        // Only the size is checked; the magic and length are read back as they are, so a caller
        // has to compare getMagic with MAGIC itself.
        if (bytes.length != 8) {
            ConsoleLog.info(DuerlinkMsg.class, "消息头长度非法");
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        DuerlinkMsgHeader DuerlinkMsgHeader = new DuerlinkMsgHeader();
        // getShort consumes two bytes at a time, so magic takes bytes 0 and 1, length takes 2 and
        // 3, and bytes 4 to 7 go to the single-byte fields.
        DuerlinkMsgHeader.magic = byteBuffer.getShort();
        DuerlinkMsgHeader.length = byteBuffer.getShort();
        DuerlinkMsgHeader.version = byteBuffer.get();
        DuerlinkMsgHeader.type = byteBuffer.get();
        DuerlinkMsgHeader.encryptionMode = byteBuffer.get();
        DuerlinkMsgHeader.checksum = byteBuffer.get();
        return DuerlinkMsgHeader;
    }
}
