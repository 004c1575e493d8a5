/*
 * Builds and parses tag-length-value elements: one tag byte, one length byte read as unsigned,
 * then that many value bytes. Static factories fill the three fields for each element kind.
 * toBytes writes the fields into a fresh array, and fromBytes rebuilds an element from an array
 * that must hold exactly one element. Numeric values go through ByteBuffer in
 * DuerlinkMsg.DEFAULT_BYTE_ORDER, the same order the header class uses. The fields are set one at
 * a time, so valueLength and value only agree when the caller or a factory sets both.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.nio.ByteBuffer;

public class DuerlinkMsgElement {

    /**
     * Size of the tag byte plus the length byte; an element with an empty value is exactly this
     * long.
     */
    public static final byte ELEMENT_MIN_LENGTH = 2;

    /**
     * Tag values written into the first byte of an element; fromBytes accepts any tag byte, not
     * only these.
     */
    public static final byte ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION = 0x01;
    public static final byte ELEMENT_TYPE_RANDOM_NUM = 0x02;
    public static final byte ELEMENT_TYPE_DEVICE_ID = 0x03;
    public static final byte ELEMENT_TYPE_SSID = 0x04;
    public static final byte ELEMENT_TYPE_WIFI_PASSWORD = 0x05;
    public static final byte ELEMENT_TYPE_RESULT = 0x06;
    public static final byte ELEMENT_TYPE_MAC = 0x07;
    public static final byte ELEMENT_TYPE_APPID = 0x08;
    public static final byte ELEMENT_TYPE_APPLICATION_PROTOCOL_VERSION = 0x09;
    public static final byte ELEMENT_TYPE_TCP_SERVER_IP = 0x0a;
    public static final byte ELEMENT_TYPE_TCP_SERVER_PORT = 0x0b;
    public static final byte ELEMENT_TYPE_CLIENT_ID = 0x0c;
    public static final byte ELEMENT_TYPE_WIFI_AUTH_MODE = 0x0d;
    public static final byte ELEMENT_TYPE_IDENTITY = 0x0e;
    public static final byte ELEMENT_TYPE_UDP_SERVER_IP = 0x0f;
    public static final byte ELEMENT_TYPE_UDP_SERVER_PORT = 0x10;
    public static final byte ELEMENT_TYPE_DLP_ENCRYPT_MODE = 0x11;
    public static final byte ELEMENT_TYPE_BDUSS = 0x12;

    /**
     * The 1 byte, element identification tag.
     */
    private byte tag;

    /**
     * The 1 byte, the value field length.
     */
    private byte valueLength;

    /**
     * The value field length must equal to value, max value field length is 255.
     */
    private byte[] value;

    /**
     * Widens the stored byte with sign extension, so tags 0x01 to 0x12 come back unchanged but a
     * tag byte of 0x80 would read as -128.
     */
    public short getTag() {
        short shortTag = tag;
        return shortTag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public byte getValueLength() {
        return valueLength;
    }

    public void setValueLength(byte valueLength) {
        this.valueLength = valueLength;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Stores the caller's array by reference without copying, so later changes to that array show
     * up in toBytes.
     */
    public void setValue(byte[] value) {
        this.value = value;
    }

    public short getTotalLength() {
        // Masking with 0xff reads the length byte as unsigned: a stored (byte) 200, which is -56,
        // gives 2 + 200 = 202 rather than -54.
        short totalLength = (short) (ELEMENT_MIN_LENGTH + (valueLength & 0xff));
        return totalLength;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[getTotalLength()];
        bytes[0] = tag;
        bytes[1] = valueLength;
        // Copies valueLength bytes, not value.length, so value must hold at least that many bytes
        // or arraycopy throws; any bytes beyond that count are left out.
        System.arraycopy(value, 0, bytes, 2, valueLength & 0xff);
        return bytes;
    }

    public static DuerlinkMsgElement fromBytes(byte[] bytes) {
        // A null array throws here; an array shorter than the two leading bytes is logged and
        // yields null.
        if (bytes.length < 2) {
            ConsoleLog.info(DuerlinkMsg.class, "元素长度不足");
            return null;
        }

        byte tag = bytes[0];
        byte valueLength = bytes[1];
        int totalLength = 2 + (valueLength & 0xff);
        // Requires an exact match, so trailing bytes are rejected too: {0x04, 0x03, a, b, c}
        // passes with totalLength 5, while the same array with a sixth byte returns null.
        if (totalLength != bytes.length) {
            ConsoleLog.info(DuerlinkMsg.class, "元素val长度非法");
            return null;
        }

        DuerlinkMsgElement result = new DuerlinkMsgElement();
        result.setTag(tag);
        result.setValueLength(valueLength);

        // Copies the value out, so the parsed element does not share storage with the input array.
        byte[] value = new byte[valueLength & 0xff];
        System.arraycopy(bytes, 2, value, 0, valueLength & 0xff);
        result.setValue(value);
        return result;
    }

    /**
     * Single-byte value element; the auth mode, result and application protocol version factories
     * follow the same pattern.
     */
    public static DuerlinkMsgElement getConfigWifiProtocolVersionElement(byte version) {
        byte[] value = new byte[1];
        value[0] = version;

        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION);
        element.setValueLength((byte) value.length);
        element.setValue(value);
        return element;
    }

    public static DuerlinkMsgElement getRandomNumElement(byte[] randomNumValue) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_RANDOM_NUM);
        // The length byte keeps the array length modulo 256, so values must stay at or below 255
        // bytes for toBytes to emit them whole; the caller's array is stored without a copy.
        element.setValueLength((byte) randomNumValue.length);
        element.setValue(randomNumValue);
        return element;
    }

    public static DuerlinkMsgElement getDeviceIdElement(String deviceId) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_DEVICE_ID);
        // getBytes uses the platform default charset and runs twice, once for the length and once
        // for the value, so the length byte counts encoded bytes, not characters.
        element.setValueLength((byte) deviceId.getBytes().length);
        element.setValue(deviceId.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getSsidElement(String ssidValue) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_SSID);
        element.setValueLength((byte) ssidValue.getBytes().length);
        element.setValue(ssidValue.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getWifiPasswordElement(String wifiPasswordValue) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_WIFI_PASSWORD);
        element.setValueLength((byte) wifiPasswordValue.getBytes().length);
        element.setValue(wifiPasswordValue.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getBdussElement(String bduss) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_BDUSS);
        element.setValueLength((byte) bduss.getBytes().length);
        element.setValue(bduss.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getWifiAuthModeElement(byte wifiAuthMode) {
        byte[] value = new byte[1];
        value[0] = wifiAuthMode;

        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_WIFI_AUTH_MODE);
        element.setValueLength((byte) value.length);
        element.setValue(value);
        return element;
    }

    public static DuerlinkMsgElement getIdentifyElement(String identityValue) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_IDENTITY);
        element.setValueLength((byte) identityValue.getBytes().length);
        element.setValue(identityValue.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getResultElement(byte resultValue) {
        byte[] result = new byte[1];
        result[0] = resultValue;

        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_RESULT);
        element.setValueLength((byte) result.length);
        element.setValue(result);
        return element;
    }

    public static DuerlinkMsgElement getAppIdElement(String appId) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_APPID);
        element.setValueLength((byte) appId.getBytes().length);
        element.setValue(appId.getBytes());
        return element;
    }

    public static DuerlinkMsgElement getApplicationProtocolVersionElement(byte version) {
        byte[] value = new byte[1];
        value[0] = version;

        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_APPLICATION_PROTOCOL_VERSION);
        element.setValueLength((byte) value.length);
        element.setValue(value);
        return element;
    }

    public static DuerlinkMsgElement getMacElement(byte[] deviceMac) {
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_MAC);
        element.setValueLength((byte) deviceMac.length);
        element.setValue(deviceMac);
        return element;
    }

    /**
     * Puts the 4-byte address under the TCP server IP tag; getUdpServerIpElement differs only in
     * its tag.
     */
    public static DuerlinkMsgElement getIpElement(int ipValue) {
        ByteBuffer tcpServerIpValueBuffer = ByteBuffer.allocate(4);
        // Uses the message's shared byte order so the int is laid out the way the rest of the
        // message is read.
        tcpServerIpValueBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        tcpServerIpValueBuffer.putInt(ipValue);
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_TCP_SERVER_IP);
        element.setValueLength((byte) tcpServerIpValueBuffer.array().length);
        // array() returns the buffer's backing array, already filled by putInt, so no separate
        // copy step is needed.
        element.setValue(tcpServerIpValueBuffer.array());
        return element;
    }

    public static DuerlinkMsgElement getPortElement(int port) {
        ByteBuffer tcpServerPortValueBuffer = ByteBuffer.allocate(2);
        tcpServerPortValueBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        // Keeps only the low 16 bits: 8080 stays 8080, and 65535 becomes (short) -1, whose bytes
        // are 0xff 0xff, the same bits an unsigned port would have.
        tcpServerPortValueBuffer.putShort((short) port);
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_TCP_SERVER_PORT);
        element.setValueLength((byte) tcpServerPortValueBuffer.array().length);
        element.setValue(tcpServerPortValueBuffer.array());
        return element;
    }

    public static DuerlinkMsgElement getUdpServerIpElement(int ipValue) {
        ByteBuffer udpServerIpValueBuffer = ByteBuffer.allocate(4);
        udpServerIpValueBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        udpServerIpValueBuffer.putInt(ipValue);
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_UDP_SERVER_IP);
        element.setValueLength((byte) udpServerIpValueBuffer.array().length);
        element.setValue(udpServerIpValueBuffer.array());
        return element;
    }

    public static DuerlinkMsgElement getUdpServerPortElement(int port) {
        ByteBuffer udpServerPortValueBuffer = ByteBuffer.allocate(2);
        udpServerPortValueBuffer.order(DuerlinkMsg.DEFAULT_BYTE_ORDER);
        // Same 16-bit narrowing as getPortElement, stored under the UDP server port tag.
        udpServerPortValueBuffer.putShort((short) port);
        DuerlinkMsgElement element = new DuerlinkMsgElement();
        element.setTag(ELEMENT_TYPE_UDP_SERVER_PORT);
        element.setValueLength((byte) udpServerPortValueBuffer.array().length);
        element.setValue(udpServerPortValueBuffer.array());
        return element;
    }
}
