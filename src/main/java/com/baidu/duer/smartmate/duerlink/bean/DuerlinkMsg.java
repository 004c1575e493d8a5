/*
 * Builds, serializes and parses framed messages for Wi-Fi configuration and device discovery. Each
 * frame is an 8-byte header followed by a body of tag-length-value elements. Factory methods stamp
 * the current protocol version and a type into a header, then add elements through appendElement.
 * toBytes joins the elements, AES-encrypts them when asked, puts the header in front and writes a
 * checksum into header byte 7. fromBytes does the reverse: it checks the magic number and length,
 * decrypts, and splits the body back into elements. The protocol versions and the AES key are
 * static, so every message shares them.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.duerlink.codec.AesCipher;
import com.baidu.duer.smartmate.duerlink.codec.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 包含 消息头，多个消息元素
 */

public class DuerlinkMsg {
    /**
     * Message type codes written into the header; each response code is its request code plus one,
     * and 0x0B is a standalone notification.
     */
    public static final byte MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_REQ = 0x01;
    public static final byte MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP = 0x02;
    public static final byte MSG_TYPE_RANDOM_NUM_REQ = 0x03;
    public static final byte MSG_TYPE_RANDOM_NUM_RESP = 0x04;
    public static final byte MSG_TYPE_GET_DEVICE_ID_REQ = 0x05;
    public static final byte MSG_TYPE_GET_DEVICE_ID_RESP = 0x06;
    public static final byte MSG_TYPE_CONFIG_WIFI_REQ = 0x07;
    public static final byte MSG_TYPE_CONFIG_WIFI_RESP = 0x08;
    public static final byte MSG_TYPE_DISCOVERY_REQ = 0x09;
    public static final byte MSG_TYPE_DISCOVERY_RESP = 0x0A;
    public static final byte MSG_TYPE_ONLINE_NOTIFY = 0x0B;

    /**
     * Encryption-mode header values; toBytes and fromBytes only act on AES128_CBC, and with a key
     * set fromBytes rejects any other nonzero mode.
     */
    public static final byte UNENCRYPTED = 0x00;
    public static final byte AES128_CBC = 0x01;

    public static final byte CONFIG_WIFI_PROTOCOL_V2 = 0x02;
    public static final byte CONFIG_WIFI_PROTOCOL_V3 = 0x03;

    public static final byte APPLICATION_PROTOCOL_V2 = 0x02;
    public static final byte APPLICATION_PROTOCOL_V3 = 0x03;

    /**
     * Byte order isLegalMsg uses to read the magic number and total-length shorts.
     */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
    // 配网时使用的协议，默认版本号
    private static byte configWifiProtocolVersion = CONFIG_WIFI_PROTOCOL_V2;

    // 配网之后应用层使用的协议，默认版本号
    private static byte applicationProtocolVersion = APPLICATION_PROTOCOL_V2;

    /**
     * Must be set before appendElement, getMsgType or toBytes; appendElement silently drops
     * elements while it is null, and the other two dereference it.
     */
    private DuerlinkMsgHeader header;
    /**
     * Kept in send order; fromBytes fills it in wire order and getElementByTag scans it front to
     * back.
     */
    protected List<DuerlinkMsgElement> elements = new ArrayList<>();
    /**
     * One AES key for all instances; while it is null, bodies pass through unencrypted even if the
     * header names AES128_CBC.
     */
    private static byte[] key;
    private static final int MAX_LENGTH = 1024;

    public void setHeader(DuerlinkMsgHeader header) {
        this.header = header;
    }

    /**
     * Adds the element's full encoded length to the header total, cast to short, so a running sum
     * past 32767 wraps negative; toBytes recomputes the field when there are elements.
     */
    public void appendElement(DuerlinkMsgElement element) {
        if (header == null) {
            return;
        }
        header.setTotalLength((short) (header.getTotalLength() + element.getTotalLength()));
        elements.add(element);
    }

    public List<DuerlinkMsgElement> getElements() {
        return elements;
    }

    public static byte getConfigWifiProtocolVersion() {
        return configWifiProtocolVersion;
    }

    public static void setConfigWifiProtocolVersion(byte version) {
        configWifiProtocolVersion = version;
    }

    public static byte getApplicationProtocolVersion() {
        return applicationProtocolVersion;
    }

    public static void setApplicationProtocolVersion(byte version) {
        applicationProtocolVersion = version;
    }

    public byte getMsgType() {
        return header.getType();
    }

    /**
     * Every encrypt and decrypt call uses this same 16-byte IV, encoded with the platform default
     * charset.
     */
    private static byte[] getIv() {
        return "1111111111111111".getBytes();
    }

    /**
     * Replaces the key for every message, including ones already built; set it before toBytes or
     * fromBytes on encrypted traffic.
     */
    public static void setKey(byte[] key) {
        DuerlinkMsg.key = key;
    }

    private static byte[] getKey() {
        return DuerlinkMsg.key;
    }

    /**
     * Returns null if encryption throws, so callers must check the result before sending.
     */
    public byte[] toBytes() {
        byte[] result;
        // With no elements the header's own encoding is returned as is: no length recomputation
        // and no checksum step.
        if (elements.isEmpty()) {
            return header.toBytes();
        }
        // The first pass sizes the buffer so the second can copy each encoding back to back;
        // elements of 5 and 3 bytes give an 8-byte body.
        int elementsLength = 0;
        for (DuerlinkMsgElement element : elements) {
            elementsLength += element.getTotalLength();
        }
        byte[] elementsBytes = new byte[elementsLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(elementsBytes);
        for (DuerlinkMsgElement element : elements) {
            byteBuffer.put(element.toBytes());
        }
        byte[] encryptedBody = elementsBytes;
        // Encrypts only when the header asks for AES128_CBC and a key exists; the ciphertext
        // length then replaces the plain length in the total below.
        if (header.getEncryptionMode() == AES128_CBC && getKey() != null) {
            try {
                encryptedBody = AesCipher.encrypt(elementsBytes, getIv(), getKey()).getBytes();
            } catch (Exception e) {
                return null;
            }
        }
        // Total is 8 header bytes plus body, so a 16-byte ciphertext gives 24; the short cast
        // wraps for bodies over 32759 bytes.
        header.setTotalLength((short) (encryptedBody.length + 8));
        result = new byte[header.getTotalLength()];
        byteBuffer = ByteBuffer.wrap(result);
        // The header must go in first: the checksum below covers the whole frame, including
        // whatever header.toBytes left at offset 7, and then overwrites that byte.
        byteBuffer.put(header.toBytes());
        byteBuffer.put(encryptedBody);
        // 消息头最后一个字节写入校验和
        byteBuffer.put(7, ByteUtils.checksum(result, 0,
                header.getTotalLength()));
        return result;
    }

    /**
     * Returns null on any framing, header, decryption or element error; otherwise returns a
     * message with its elements in wire order.
     */
    public static DuerlinkMsg fromBytes(byte[] data) {
        if (!isLegalMsg(data)) {
            return null;
        }

        DuerlinkMsg msg = new DuerlinkMsg();
        // Only the first 8 bytes go to the header parser, and everything after them is the body.
        DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(Arrays.copyOf(data, 8));
        if (header == null) {
            return null;
        }
        msg.setHeader(header);
        byte[] body;
        // With a key set, only AES128_CBC is accepted; with no key the body is taken raw, whatever
        // mode the header names.
        if (header.getEncryptionMode() != UNENCRYPTED && getKey() != null) {
            if (header.getEncryptionMode() == AES128_CBC) {
                byte[] encryptedBody = Arrays.copyOfRange(data, 8, data
                        .length);
                // decrypt takes the ciphertext as a String decoded with the platform default
                // charset, matching toBytes, which turns encrypt's result into bytes with
                // getBytes.
                String encryptedContent = new String(encryptedBody, 0, encryptedBody.length);
                try {
                    body = AesCipher.decrypt(encryptedContent, getIv(), getKey());
                } catch (Exception e) {
                    ConsoleLog.info(DuerlinkMsg.class, "解密错误，消息非法");
                    return null;
                }
            } else {
                return null;
            }
        } else {
            body = Arrays.copyOfRange(data, 8, data
                    .length);
        }
        // Each element is a tag byte, a length byte read unsigned, then that many value bytes;
        // body [t,3,a,b,c,u,1,x] splits into 0..5 and 5..8.
        int elementBegin = 0;
        // If decrypt returns null, the loop is skipped and an element-less message is returned.
        while (body != null && elementBegin < body.length) {
            int elementEnd;
            // A lone trailing byte cannot hold both tag and length, so the whole message is
            // rejected.
            if (elementBegin + 2 <= body.length) {
                elementEnd = elementBegin + 2 + (body[elementBegin + 1] & 0xFF);
            } else {
                ConsoleLog.info(DuerlinkMsg.class, "元素长度不足，消息非法");
                return null;
            }

            // A length byte that points past the end of the body rejects the message.
            if (elementEnd <= body.length) {
                byte[] elementBytes = Arrays.copyOfRange(body, elementBegin, elementEnd);
                DuerlinkMsgElement element = DuerlinkMsgElement.fromBytes(elementBytes);
                if (element == null) {
                    return null;
                }

                // appendElement also adds each element's length onto the total that
                // DuerlinkMsgHeader.fromBytes produced.
                msg.appendElement(element);
                // 消息的末尾再没有元素
                if (elementEnd == body.length - 1) {
                    break;
                }
                elementBegin = elementEnd;
            } else {
                ConsoleLog.info(DuerlinkMsg.class, "元素val长度非法");
                return null;
            }
        }
        return msg;
    }

    /**
     * Checks, in order: non-null, at least 8 bytes, the magic short at offset 0, and the short at
     * offset 2 against the real array length. A 20-byte array passes only if that field reads 20.
     * The field is a signed short, so arrays over 32767 bytes never match.
     */
    private static boolean isLegalMsg(byte[] data) {
        if (data == null) {
            ConsoleLog.info(DuerlinkMsg.class, "消息为空");
            return false;
        } else if (data.length < 8) {
            ConsoleLog.info(DuerlinkMsg.class, "消息长度小于最小长度，消息非法");
            return false;
        }
        // 校验和只计算，不参与合法性判断
        ByteUtils.checksum(data, 0, data.length);

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(DEFAULT_BYTE_ORDER);
        // The constant is negative because it is compared as a signed little-endian short.
        if (byteBuffer.getShort() != -26232) {
            ConsoleLog.info(DuerlinkMsg.class, "Magic Number不匹配，非DuerOS互联互通消息");
            return false;
        } else {
            short totalLength = byteBuffer.getShort();
            if (data.length != totalLength) {
                ConsoleLog.info(DuerlinkMsg.class, "消息头标称的长度和实际长度不匹配，消息非法");
                return false;
            }
        }
        return true;
    }

    /**
     * tag相同的Element可能不止一个
     *
     * @param tag 元素的标签
     * @return tag对应的第一个DuerlinkMsgElement，没有时为null
     */
    public DuerlinkMsgElement getElementByTag(byte tag) {
        // Only the first match is returned; later elements with the same tag can be reached only
        // through getElements.
        for (DuerlinkMsgElement element : elements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    // ============================= 用于配网流程 =================================== //

    public static DuerlinkMsg getVersionReqMsg() {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_REQ);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        return msg;
    }

    public static DuerlinkMsg getVersionRespMsg(byte protocolVersion) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP);
        header.setEncryptionMode(DuerlinkMsg.UNENCRYPTED);
        DuerlinkMsgElement protocolVersionElement = DuerlinkMsgElement.getConfigWifiProtocolVersionElement(protocolVersion);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(protocolVersionElement);
        return msg;
    }

    /**
     * Uses 8 bytes from ByteUtils.randomNonZeroBytes; the overload below takes a caller-supplied
     * array instead.
     */
    public static DuerlinkMsg getRandomNumReqMsg() {
        return getRandomNumReqMsg(ByteUtils.randomNonZeroBytes(8));
    }

    public static DuerlinkMsg getRandomNumReqMsg(byte[] randomNum) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_REQ);
        header.setEncryptionMode(DuerlinkMsg.UNENCRYPTED);
        DuerlinkMsgElement randomNumElement = DuerlinkMsgElement.getRandomNumElement(randomNum);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(randomNumElement);
        return msg;
    }

    public static DuerlinkMsg getRandomNumRespMsg() {
        return getRandomNumRespMsg(ByteUtils.randomNonZeroBytes(8));
    }

    public static DuerlinkMsg getRandomNumRespMsg(byte[] randomNum) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP);
        header.setEncryptionMode(DuerlinkMsg.UNENCRYPTED);
        DuerlinkMsgElement randomNumElement = DuerlinkMsgElement.getRandomNumElement(randomNum);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(randomNumElement);
        return msg;
    }

    /**
     * Marked AES128_CBC but carries no elements, so toBytes sends only the header and nothing is
     * encrypted.
     */
    public static DuerlinkMsg getDeviceIdReqMsg() {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_REQ);
        header.setEncryptionMode(DuerlinkMsg.AES128_CBC);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        return msg;
    }

    public static DuerlinkMsg getDeviceIdRespMsg(String deviceId) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP);
        header.setEncryptionMode(DuerlinkMsg.AES128_CBC);
        DuerlinkMsgElement deviceIdElement = DuerlinkMsgElement.getDeviceIdElement(deviceId);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(deviceIdElement);
        return msg;
    }

    /**
     * The null and -1 sentinels leave out bduss, auth mode, identify and port, but the server IP
     * element is still sent, with -1.
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password) {
        return getConfigWifiReqMsg(ssid, password, null, (byte) -1, null, -1, -1);
    }

    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss) {
        return getConfigWifiReqMsg(ssid, password, bduss, (byte) -1, null, -1, -1);
    }

    /**
     * Elements go in a fixed order: SSID, password, optional bduss, optional auth mode, optional
     * identify, the server IP (always present), then optional port. A null string or a negative
     * number leaves out an optional element.
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss,
                                                  byte wifiAuthMode, String identify, int serverIp, int serverPort
    ) {
        DuerlinkMsg msg = new DuerlinkMsg();

        // 先填充 header
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_REQ);
        header.setEncryptionMode(DuerlinkMsg.AES128_CBC);
        msg.setHeader(header);

        DuerlinkMsgElement ssidElement = DuerlinkMsgElement.getSsidElement(ssid);
        DuerlinkMsgElement wifiPasswordElement = DuerlinkMsgElement.getWifiPasswordElement(password);
        msg.appendElement(ssidElement);
        msg.appendElement(wifiPasswordElement);

        // 可选参数
        if (bduss != null) {
            DuerlinkMsgElement bdussElement = DuerlinkMsgElement.getBdussElement(bduss);
            msg.appendElement(bdussElement);
        }

        // Wi-Fi 的加密方式，非负时才传输
        if (wifiAuthMode >= 0) {
            DuerlinkMsgElement wifiAuthModeElement = DuerlinkMsgElement.getWifiAuthModeElement
                    (wifiAuthMode);
            msg.appendElement(wifiAuthModeElement);
        }

        // 可选参数
        if (identify != null) {
            DuerlinkMsgElement identifyElement = DuerlinkMsgElement.getIdentifyElement(identify);
            msg.appendElement(identifyElement);
        }

        // 必须传输，UDP服务器的ip地址
        DuerlinkMsgElement serverIpElement = DuerlinkMsgElement.getUdpServerIpElement(serverIp);
        msg.appendElement(serverIpElement);

        // 可选参数
        if (serverPort >= 0) {
            DuerlinkMsgElement serverPortElement = DuerlinkMsgElement.getUdpServerPortElement
                    (serverPort);
            msg.appendElement(serverPortElement);
        }

        return msg;
    }

    public static DuerlinkMsg getConfigWifiRespMsg(byte result) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getConfigWifiProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP);
        header.setEncryptionMode(DuerlinkMsg.AES128_CBC);
        DuerlinkMsgElement resultElement = DuerlinkMsgElement.getResultElement(result);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(resultElement);
        return msg;
    }

    // ============================= 用于发现流程 =================================== //
    public static DuerlinkMsg getDiscoveryReqMsg() {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getApplicationProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_DISCOVERY_REQ);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        return msg;
    }

    /**
     * Appends six elements in this fixed order; the version argument goes into an element, while
     * the header takes the static application protocol version.
     */
    public static DuerlinkMsg getDiscoveryRespMsg(byte version, String appId, String
            deviceId, byte[] mac, int ip, int port) {
        DuerlinkMsgHeader header = new DuerlinkMsgHeader();
        header.setVersion(DuerlinkMsg.getApplicationProtocolVersion());
        header.setType(DuerlinkMsg.MSG_TYPE_DISCOVERY_RESP);
        DuerlinkMsgElement applicationProtocolVersionElement = DuerlinkMsgElement
                .getApplicationProtocolVersionElement(version);
        DuerlinkMsgElement appIdElement = DuerlinkMsgElement.getAppIdElement(appId);
        DuerlinkMsgElement deviceIdElement = DuerlinkMsgElement.getDeviceIdElement(deviceId);
        DuerlinkMsgElement macElement = DuerlinkMsgElement.getMacElement(mac);
        DuerlinkMsgElement ipElement = DuerlinkMsgElement.getIpElement(ip);
        DuerlinkMsgElement portElement = DuerlinkMsgElement.getPortElement(port);
        DuerlinkMsg msg = new DuerlinkMsg();
        msg.setHeader(header);
        msg.appendElement(applicationProtocolVersionElement);
        msg.appendElement(appIdElement);
        msg.appendElement(deviceIdElement);
        msg.appendElement(macElement);
        msg.appendElement(ipElement);
        msg.appendElement(portElement);
        return msg;
    }
}
