package standin.speaker;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the smart speaker, on loopback. It answers LAN discovery (UDP 40001/40002/40000),
 * takes the local DLP link (TCP, heartbeats answered), takes the soft-AP Wi-Fi configuration
 * (TCP 50000-50002; {@link #configExchange} also serves a BLE bridge) and then appears on the LAN
 * and announces itself (UDP to 40000),
 * keeps its state (public fields below) and answers the app's DLP messages ({@link SpeakerDlp}).
 * The cloud relay (standin.cloud.RelayEndpoints) hands it the remote link through {@link #find},
 * {@link #addLink} and {@link #receive}.
 * <p>
 * Use: {@code Speaker s = Speaker.start();} (on the LAN) or {@code Speaker.startInSoftAp()}
 * (waits for Wi-Fi configuration), then {@code s.stop()}.
 */
public class Speaker {

    public static final String DEVICE_ID = "standin-speaker-0001";
    /** The product's client id, as the cloud stand-in's catalog has it. */
    public static final String CLIENT_ID = "standin-speaker";
    public static final String APP_ID = "standin-speaker-app";
    public static final String TV_CLIENT_ID = "standin-tv";
    public static final byte[] MAC = {0x02, 0x00, 0x00, 0x5e, 0x00, 0x01};
    public static final int NOTIFY_PORT = 40000;
    private static final int[] DISCOVERY_PORTS = {40001, 40002, 40000};
    private static final int[] SOFT_AP_PORTS = {50000, 50001, 50002};
    private static final Map<String, Speaker> RUNNING = new ConcurrentHashMap<>();

    /** One connection of the app: the local TCP link or a relay stream. */
    public interface Link {
        void send(String json) throws IOException;
    }

    public final String deviceId;
    public final String clientId;
    /** Application protocol version in the discovery reply (2 or 3) and config protocol version. */
    public volatile byte appVersion = 3;
    public volatile byte configVersion = 2;
    /** DLP body encryption the speaker announces and uses (0 plain, 1 AES). */
    public volatile byte dlpEncryptMode = 0;
    /** Off: heartbeats go unanswered, so the app's link times out. */
    public volatile boolean answerHeartbeats = true;
    /** Whether it is on the LAN (after configuration); only then it answers discovery. */
    public volatile boolean online;
    /** Name it shows while it waits for configuration: its soft-AP SSID and its BLE name. */
    public volatile String setupName = "Speaker_0001";

    // state
    public volatile int volume = 30;
    public volatile boolean muted;
    public volatile int track;
    /** IDLE, PLAYING, PAUSED or STOPPED. */
    public volatile String activity = "PAUSED";
    public volatile String playMode = "REPEAT_ALL";
    public final List<JsonObject> tracks = SpeakerDlp.defaultTracks();
    /** Alerts as SetAlert has them: token, type (ALARM/TIMER), scheduledTime, content. */
    public final List<JsonObject> alerts = SpeakerDlp.defaultAlerts();
    public volatile String ttsSpeaker = "0";
    public volatile String geoCoordinateSystem = "BD09LL";
    public volatile double latitude = 39.9087;
    public volatile double longitude = 116.3975;
    public volatile String tvClientId;
    public volatile String updateState = "UPDATABLE";
    public volatile String softwareVersion = "1.0.0";
    public volatile String targetVersion = "1.1.0";
    /** User id VerifyUser accepts (null: any user). */
    public volatile String owner;
    /** Wi-Fi and account handed over by configuration or pairing. */
    public volatile String ssid = "StandinWiFi";
    public volatile String password;
    public volatile String bduss;
    /** "namespace.name" of every message received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<java.io.Closeable> sockets = new CopyOnWriteArrayList<>();
    private volatile long offsetMs;
    private volatile long startedAt;
    private volatile int dlpPort;
    private volatile int discoveryPort;
    private volatile int softApPort;
    private volatile boolean running = true;
    private byte[] configKey;
    /** Ids of recent messages: the app sends each one over both links when both are up. */
    private final Map<String, Boolean> recentIds = new java.util.LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 200;
        }
    };

    public Speaker(String deviceId, String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
    }

    /** A speaker already on the LAN. */
    public static Speaker start() throws IOException {
        return start(DEVICE_ID);
    }

    /** Another speaker of the same product on the LAN (its own id and ports). */
    public static Speaker start(String deviceId) throws IOException {
        Speaker s = new Speaker(deviceId, CLIENT_ID);
        s.goOnline();
        return s;
    }

    /** A speaker showing its soft-AP, waiting for Wi-Fi configuration. */
    public static Speaker startInSoftAp() throws IOException {
        Speaker s = new Speaker(DEVICE_ID, CLIENT_ID);
        final ServerSocket server = s.bindTcp(SOFT_AP_PORTS);
        s.softApPort = server.getLocalPort();
        s.thread(new Runnable() {
            @Override
            public void run() {
                s.serveSoftAp(server);
            }
        });
        RUNNING.put(s.deviceId, s);
        return s;
    }

    /** The running speaker with this id, or null. */
    public static Speaker find(String deviceId) {
        return deviceId == null ? null : RUNNING.get(deviceId.toLowerCase());
    }

    public void stop() {
        running = false;
        online = false;
        RUNNING.remove(deviceId, this);
        for (java.io.Closeable c : sockets) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
    }

    public int dlpPort() {
        return dlpPort;
    }

    public int discoveryPort() {
        return discoveryPort;
    }

    public int softApPort() {
        return softApPort;
    }

    public int linkCount() {
        return links.size();
    }

    public String currentToken() {
        return tracks.get(track).get("token").getAsString();
    }

    public synchronized long offset() {
        long length = tracks.get(track).get("length").getAsLong();
        return "PLAYING".equals(activity) ? Math.min(length, offsetMs + System.currentTimeMillis() - startedAt)
                : offsetMs;
    }

    /** Moves the player: a track index (or -1 to keep it), an activity and a start offset. */
    public synchronized void setPlayer(int newTrack, String newActivity, long offset) {
        if (newTrack >= 0) {
            track = newTrack;
        }
        activity = newActivity;
        offsetMs = offset;
        startedAt = System.currentTimeMillis();
    }

    public void addLink(Link link) {
        links.add(link);
    }

    /** A message from the app (either link): it is handled and the answers go to every link. */
    public void receive(String json) {
        try {
            SpeakerDlp.handle(this, json);
        } catch (RuntimeException e) {
            System.err.println("standin speaker: bad message " + json + ": " + e);
        }
    }

    /** Whether a message with this id comes for the first time (a null id always does). */
    synchronized boolean firstTime(String messageId) {
        return messageId == null || recentIds.put(messageId, Boolean.TRUE) == null;
    }

    /** Sends a message to the app on every link, in the envelope {"to_client":{header, payload}}. */
    public void send(String namespace, String name, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        header.addProperty("messageId", UUID.randomUUID().toString());
        JsonObject body = new JsonObject();
        body.add("header", header);
        body.add("payload", payload);
        JsonObject msg = new JsonObject();
        msg.add("to_client", body);
        String text = msg.toString();
        for (Link link : links) {
            try {
                link.send(text);
            } catch (IOException e) {
                links.remove(link);
            }
        }
    }

    /**
     * One step of the Wi-Fi configuration exchange (soft-AP or BLE): a request message in, the
     * reply out (null for an unexpected request). After the Wi-Fi reply the speaker goes online.
     */
    public synchronized byte[] configExchange(byte[] request) {
        Wire.Tlv msg = Wire.Tlv.parse(request, request.length, configKey);
        if (msg == null) {
            return null;
        }
        Wire.Tlv reply;
        switch (msg.type) {
            case 1:
                return new Wire.Tlv(2, configVersion).put(1, new byte[]{configVersion}).toBytes(null);
            case 3:
                byte[] devRand = new byte[8];
                new SecureRandom().nextBytes(devRand);
                for (int i = 0; i < devRand.length; i++) {
                    devRand[i] = devRand[i] == 0 ? 1 : devRand[i];
                }
                configKey = new byte[16];
                System.arraycopy(msg.elements.get(2), 0, configKey, 0, 8);
                System.arraycopy(devRand, 0, configKey, 8, 8);
                return new Wire.Tlv(4, configVersion).put(2, devRand).toBytes(null);
            case 5:
                reply = new Wire.Tlv(6, configVersion).put(3, deviceId);
                if (configVersion == 3) {
                    reply.put(12, clientId);
                }
                reply.encMode = 1;
                return reply.toBytes(configKey);
            case 7:
                ssid = msg.text(4);
                password = msg.text(5);
                bduss = msg.text(0x12);
                thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            goOnline();
                            announce();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return new Wire.Tlv(8, configVersion).put(6, new byte[]{0}).toBytes(null);
            default:
                return null;
        }
    }

    private synchronized void goOnline() throws IOException {
        if (online || !running) {
            return;
        }
        final ServerSocket dlp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        sockets.add(dlp);
        dlpPort = dlp.getLocalPort();
        final DatagramSocket udp = bindUdp();
        discoveryPort = udp.getLocalPort();
        online = true;
        RUNNING.put(deviceId, this);
        thread(new Runnable() {
            @Override
            public void run() {
                serveDiscovery(udp);
            }
        });
        thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = dlp.accept();
                        sockets.add(socket);
                        thread(new Runnable() {
                            @Override
                            public void run() {
                                serveLocal(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Announces that it is online (a few times: the app's listener reopens its socket every second).
     * Done after Wi-Fi configuration; a test may call it for a speaker started on the LAN.
     */
    public void announce() {
        thread(new Runnable() {
            @Override
            public void run() {
                byte[] notify = addressReply(11).toBytes(null);
                for (int i = 0; i < 5 && running; i++) {
                    try (DatagramSocket udp = new DatagramSocket()) {
                        udp.send(new DatagramPacket(notify, notify.length, InetAddress.getLoopbackAddress(),
                                NOTIFY_PORT));
                        Thread.sleep(300);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
    }

    private Wire.Tlv addressReply(int type) {
        Wire.Tlv reply = new Wire.Tlv(type, appVersion).put(9, new byte[]{appVersion});
        if (type == 11) {
            reply.put(12, clientId);
        }
        reply.put(3, deviceId).put(7, MAC).put(10, new byte[]{127, 0, 0, 1})
                .put(11, new byte[]{(byte) dlpPort, (byte) (dlpPort >> 8)}).put(8, APP_ID);
        if (type == 10 && appVersion == 3) {
            reply.put(12, clientId).put(17, new byte[]{dlpEncryptMode});
        }
        return reply;
    }

    private void serveDiscovery(DatagramSocket udp) {
        byte[] buf = new byte[1024];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                Wire.Tlv msg = Wire.Tlv.parse(p.getData(), p.getLength(), null);
                if (msg != null && msg.type == 9 && online) {
                    byte[] reply = addressReply(10).toBytes(null);
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serveLocal(final Socket socket) {
        final byte[] key = Wire.dlpKey(deviceId);
        Link link = null;
        try {
            final OutputStream out = socket.getOutputStream();
            link = new Link() {
                @Override
                public void send(String json) throws IOException {
                    write(out, Wire.dlpFrame(Wire.DLP_RESPONSE, dlpEncryptMode, json, key));
                }
            };
            links.add(link);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[Wire.HEADER_DLP];
            while (running) {
                in.readFully(head);
                ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (b.getShort() != (short) 0x9988) {
                    break;
                }
                b.getShort();
                byte[] body = new byte[b.getInt() - Wire.HEADER_DLP];
                int type = b.getInt();
                b.getShort();
                int enc = b.getShort();
                in.readFully(body);
                if (type == Wire.HEARTBEAT_REQ) {
                    if (answerHeartbeats) {
                        write(out, Wire.dlpFrame(Wire.HEARTBEAT_RESP, 0, null, null));
                    }
                    continue;
                }
                receive(enc == 1 ? new String(Wire.decrypt(new String(body, "US-ASCII"), key), "UTF-8")
                        : new String(body, "UTF-8"));
            }
        } catch (IOException e) {
            // the app closed the link
        } finally {
            links.remove(link);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveSoftAp(ServerSocket server) {
        while (running && !online) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[Wire.HEADER_TLV];
                    in.readFully(head);
                    int length = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                    byte[] msg = new byte[Math.max(length, Wire.HEADER_TLV)];
                    System.arraycopy(head, 0, msg, 0, Wire.HEADER_TLV);
                    in.readFully(msg, Wire.HEADER_TLV, msg.length - Wire.HEADER_TLV);
                    byte[] reply = configExchange(msg);
                    if (reply == null) {
                        break;
                    }
                    write(socket.getOutputStream(), reply);
                }
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private static void write(OutputStream out, byte[] bytes) throws IOException {
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    private ServerSocket bindTcp(int[] ports) throws IOException {
        for (int port : ports) {
            try {
                ServerSocket server = new ServerSocket();
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                sockets.add(server);
                return server;
            } catch (IOException busy) {
                // next port
            }
        }
        throw new IOException("ports in use");
    }

    private DatagramSocket bindUdp() throws IOException {
        for (int port : DISCOVERY_PORTS) {
            try {
                DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                sockets.add(udp);
                return udp;
            } catch (IOException busy) {
                // next port
            }
        }
        throw new IOException("discovery ports in use");
    }

    void thread(Runnable r) {
        Thread t = new Thread(r, "standin-speaker");
        t.setDaemon(true);
        t.start();
    }
}
