/*
 * Registers handlers that relay messages between the app and a running in-process speaker found by
 * a request header. A multipart response stream stays open as the speaker's link, and each part
 * sent on it is also appended to the user's history. Device info merges the stored device record
 * with live speaker state.
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.speaker.Speaker;

/**
 * The cloud relay of the remote DLP link (server_status, recv_to_client as a multipart stream,
 * send_to_server, ping), handing messages to and from the running stand-in speaker named by the
 * "dueros-device-id" header (what the speaker sends on the stream goes to the user's history), and the
 * cloud device info (device/getdeviceinfo) of a bound device.
 */
class RelayEndpoints {

    static final String BOUNDARY = "standin-dlp";

    static void register(final CloudServer s) {
        s.handle("/dlp/controller/server_status", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                s.user(r);
                Speaker speaker = Speaker.find(r.header("dueros-device-id"));
                JsonObject body = new JsonObject();
                body.addProperty("device_status", speaker != null && speaker.online);
                body.addProperty("message", speaker != null && speaker.online ? "online" : "offline");
                JsonObject status = new JsonObject();
                status.addProperty("status", "0");
                status.add("body", body);
                return CloudServer.raw(status.toString());
            }
        });
        s.handle("/dlp/controller/ping", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                s.user(r);
                return CloudServer.raw("{\"status\":0}");
            }
        });
        s.handle("/dlp/controller/send_to_server", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws IOException {
                s.user(r);
                Speaker speaker = online(r);
                r.exchange.sendResponseHeaders(204, -1);
                r.exchange.close();
                speaker.receive(r.body);
                return CloudServer.HANDLED;
            }
        });
        s.handle("/dlp/proxy/recv_to_client", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws IOException {
                CloudServer.User user = s.user(r);
                Speaker speaker = online(r);
                final List<JsonObject> history = DeviceEndpoints.history(user, speaker.clientId, speaker.deviceId);
                final OutputStream out = r.exchange.getResponseBody();
                r.exchange.getResponseHeaders().set("Content-Type", "multipart/related; boundary=" + BOUNDARY);
                r.exchange.sendResponseHeaders(200, 0);
                write(out, "--" + BOUNDARY + "\r\n");
                speaker.addLink(new Speaker.Link() {
                    @Override
                    public void send(String json) throws IOException {
                        write(out, "Content-Type: application/json\r\n\r\n" + json + "\r\n--" + BOUNDARY + "\r\n");
                        // what the speaker says through its cloud link is its user's history
                        history.add(JsonParser.parseString(json).getAsJsonObject());
                    }
                });
                return CloudServer.HANDLED;
            }
        });
        s.handle("/saiya/device/getdeviceinfo", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                // device_id: "<cuid>|<client id>"
                String[] id = DeviceEndpoints.require(r, "device_id").split("\\|");
                JsonObject device = DeviceEndpoints.find(s.user(r), id.length > 1 ? id[1] : null, id[0]);
                if (device == null) {
                    throw new CloudServer.Fail(1, "device not bound");
                }
                Speaker speaker = Speaker.find(id[0]);
                JsonObject info = new JsonObject();
                info.addProperty("device_id", id[0]);
                info.addProperty("name", device.get("name").getAsString());
                info.add("tone", device.get("tone"));
                info.addProperty("type", "speaker");
                for (String key : new String[]{"software_version", "mac", "ip", "ssid"}) {
                    info.add(key, device.get(key));
                }
                JsonObject status = new JsonObject();
                status.addProperty("online_status", speaker != null && speaker.online);
                if (speaker != null) {
                    info.addProperty("software_version", speaker.softwareVersion);
                    // Every running speaker reports this same fixed serial number, whereas a real
                    // device carries its own.
                    info.addProperty("sn", "SN-STANDIN-0001");
                    status.addProperty("volume", speaker.volume);
                    JsonObject audio = new JsonObject();
                    audio.addProperty("token", speaker.currentToken());
                    audio.addProperty("offset_ms", speaker.offset());
                    audio.addProperty("player_activity", speaker.activity);
                    JsonObject volume = new JsonObject();
                    volume.addProperty("volume", speaker.volume);
                    volume.addProperty("muted", speaker.muted);
                    JsonObject deviceStatus = new JsonObject();
                    deviceStatus.add("AudioPlayer", audio);
                    deviceStatus.add("Speaker", volume);
                    status.addProperty("device_status", deviceStatus.toString());
                }
                status.addProperty("device_status_time", System.currentTimeMillis());
                info.add("status", status);
                return info;
            }
        });
    }

    private static Speaker online(CloudServer.Req r) {
        Speaker speaker = Speaker.find(r.header("dueros-device-id"));
        if (speaker == null || !speaker.online) {
            throw new CloudServer.Fail(1, "device offline");
        }
        return speaker;
    }

    private static void write(OutputStream out, String text) throws IOException {
        synchronized (out) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
