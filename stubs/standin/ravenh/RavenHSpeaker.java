package standin.ravenh;

import standin.speaker.Speaker;
import standin.speaker.Wire;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a RavenH speaker, on loopback. It takes the Wi-Fi configuration over BLE (the
 * version 2 exchange of {@link #configExchange}, driven by the BLE stand-in) and then reports to the
 * phone's UDP server named in the request: "T:RWS" with its id and MAC once on the Wi-Fi, "T:RBS"
 * once its cloud has bound it to an account ({@link #onBound}). Its cloud (standin.cloud.RavenHEndpoints,
 * {@link RavenHSocketServer}) keeps the admin in {@code owner} and hands the account in {@code bduss}.
 */
public class RavenHSpeaker extends Speaker {

    public static final String DEVICE_ID = "standin-ravenh-0001";
    public static final String CLIENT_ID = "YOUR_RAVENH_CLIENT_ID";
    public static final String MAC_TEXT = "02:00:00:5e:00:02";
    private static final Map<String, RavenHSpeaker> RUNNING = new ConcurrentHashMap<>();

    /** EAP method (-1: none) and identity of the configured Wi-Fi. */
    public volatile int authMode = -1;
    public volatile String identity;
    /** Off: the speaker never joins the Wi-Fi, so it sends no UDP report. */
    public volatile boolean joinsWifi = true;
    private volatile InetSocketAddress phone;
    private byte[] key;

    private RavenHSpeaker() {
        super(DEVICE_ID, CLIENT_ID);
    }

    /** A speaker waiting for its BLE configuration. */
    public static RavenHSpeaker start() {
        RavenHSpeaker s = new RavenHSpeaker();
        RUNNING.put(DEVICE_ID, s);
        return s;
    }

    public static RavenHSpeaker find(String deviceId) {
        return deviceId == null ? null : RUNNING.get(deviceId);
    }

    @Override
    public void stop() {
        RUNNING.remove(deviceId, this);
        super.stop();
    }

    @Override
    public synchronized byte[] configExchange(byte[] request) {
        Wire.Tlv msg = Wire.Tlv.parse(request, request.length, key);
        if (msg == null) {
            return null;
        }
        switch (msg.type) {
            case 1:
                return new Wire.Tlv(2, 2).put(1, new byte[]{2}).toBytes(null);
            case 3:
                byte[] devRand = new byte[8];
                new SecureRandom().nextBytes(devRand);
                for (int i = 0; i < devRand.length; i++) {
                    devRand[i] = devRand[i] == 0 ? 1 : devRand[i];
                }
                key = new byte[16];
                System.arraycopy(msg.elements.get(2), 0, key, 0, 8);
                System.arraycopy(devRand, 0, key, 8, 8);
                return new Wire.Tlv(4, 2).put(2, devRand).toBytes(null);
            case 5:
                Wire.Tlv reply = new Wire.Tlv(6, 2).put(3, deviceId);
                reply.encMode = 1;
                return reply.toBytes(key);
            case 7:
                ssid = msg.text(4);
                password = msg.text(5);
                identity = msg.text(0x0e);
                byte[] mode = msg.elements.get(0x0d);
                authMode = mode == null ? -1 : mode[0];
                byte[] ip = msg.elements.get(0x0f);
                byte[] port = msg.elements.get(0x10);
                boolean ok = ssid != null && ip != null && ip.length == 4 && port != null && port.length == 2;
                if (ok) {
                    try {
                        phone = new InetSocketAddress(InetAddress.getByAddress(ip),
                                ByteBuffer.wrap(port).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff);
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                if (ok && joinsWifi) {
                    report("T:RWS\nDID:" + deviceId + "\nMAC:" + MAC_TEXT);
                }
                return new Wire.Tlv(8, 2).put(6, new byte[]{(byte) (ok ? 0 : 1)}).toBytes(null);
            default:
                return null;
        }
    }

    /** The cloud bound this speaker to an account: the speaker tells the phone. */
    public void onBound() {
        report("T:RBS");
    }

    /** Sends one report to the phone's UDP server, from another thread (after the BLE reply). */
    private void report(final String text) {
        final InetSocketAddress to = phone;
        if (to == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket udp = new DatagramSocket()) {
                    byte[] data = text.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(data, data.length, to));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "ravenh-speaker").start();
    }
}
