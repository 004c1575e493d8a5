/*
 * Answers JSON messages sent to a simulated speaker. handle parses the text, and anything that is
 * not an object with a to_server envelope goes back unchanged under dlp.thirdparty. A repeated
 * messageId is dropped through firstTime; otherwise namespace.name is recorded in received and the
 * namespace picks a branch. Each branch changes fields of the shared Speaker, such as volume,
 * tracks, alerts, owner or update state, and replies through send, usually with the status after
 * the change. Player replies read s.track and s.activity, so setPlayer runs before they are built.
 * defaultTracks and defaultAlerts build copy-on-write lists of three tracks and two alerts.
 */
package standin.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;

/**
 * The stand-in speaker's answers to the app's DLP messages ({"to_server":{header, payload}}); a
 * message without that envelope is dlp.thirdparty data and comes back as it is.
 */
public final class SpeakerDlp {

    static final String PLAYLIST_TOKEN = "standin-playlist";
    static final String SCREEN = "dlp.screen";
    private static final String[][] TRACKS = {
            {"standin-track-1", "Morning Light", "The Stand-ins", "First Album", "215000"},
            {"standin-track-2", "Loopback Blues", "The Stand-ins", "First Album", "187000"},
            {"standin-track-3", "Quiet Evening", "Echo Trio", "Second Album", "242000"},
    };

    private SpeakerDlp() {
    }

    public static List<JsonObject> defaultTracks() {
        List<JsonObject> list = new CopyOnWriteArrayList<>();
        for (String[] t : TRACKS) {
            JsonObject o = new JsonObject();
            o.addProperty("token", t[0]);
            o.addProperty("title", t[1]);
            o.addProperty("singer", t[2]);
            o.addProperty("album", t[3]);
            o.addProperty("length", Long.parseLong(t[4]));
            o.addProperty("favorite", false);
            list.add(o);
        }
        return list;
    }

    static List<JsonObject> defaultAlerts() {
        List<JsonObject> list = new CopyOnWriteArrayList<>();
        list.add(alert("standin-alarm-1", "ALARM", iso(System.currentTimeMillis() + 8 * 3600000L), "Wake up"));
        list.add(alert("standin-timer-1", "TIMER", iso(System.currentTimeMillis() + 600000L), "Tea"));
        return list;
    }

    /** Text of the lyric of a track (LRC), which the cloud stand-in serves by song id. */
    public static String lyric(String token) {
        return "[00:00.00]" + token + "\n[00:05.00]la la la\n";
    }

    static void handle(Speaker s, String text) {
        JsonObject msg = null;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notJson) {
            // third-party text
        }
        if (msg == null || !msg.has("to_server")) {
            s.received.add("dlp.thirdparty");
            JsonObject p = msg != null ? msg : new JsonObject();
            if (msg == null) {
                p.addProperty("text", text);
            }
            s.send("dlp.thirdparty", "Data", p);
            return;
        }
        JsonObject body = msg.getAsJsonObject("to_server");
        JsonObject h = body.getAsJsonObject("header");
        JsonElement pe = body.get("payload");
        JsonObject p = pe != null && pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject();
        String ns = h.get("namespace").getAsString();
        String name = h.get("name").getAsString();
        if (!s.firstTime(str(h, "messageId"))) {
            return;
        }
        s.received.add(ns + "." + name);
        switch (ns) {
            case "dlp.speaker_controller":
                if ("SetVolume".equals(name)) {
                    s.volume = clamp(p.get("volume").getAsInt());
                } else if ("AdjustVolume".equals(name)) {
                    s.volume = clamp(s.volume + p.get("volume").getAsInt());
                } else if ("SetMute".equals(name)) {
                    s.muted = p.get("mute").getAsBoolean();
                }
                JsonObject speaker = new JsonObject();
                speaker.addProperty("volume", s.volume);
                speaker.addProperty("muted", s.muted);
                s.send(ns, "GetStatus".equals(name) ? "Status" : "SetMute".equals(name) ? "MuteChanged"
                        : "VolumeChanged", speaker);
                break;
            case "dlp.audio_player":
                if ("Play".equals(name)) {
                    JsonObject stream = p.getAsJsonObject("audioItem").getAsJsonObject("stream");
                    play(s, find(s, str(stream, "url")), stream.has("offsetInMilliseconds")
                            ? stream.get("offsetInMilliseconds").getAsLong() : 0);
                } else if ("Stop".equals(name)) {
                    s.setPlayer(-1, "STOPPED", s.offset());
                    s.send(ns, "PlaybackStopped", playback(s));
                }
                audioStatus(s);
                break;
            case "dlp.playback_controller":
                button(s, name.replace("CommandIssued", "").toUpperCase(Locale.US));
                break;
            case SCREEN:
                screen(s, name, p);
                break;
            case "dlp.alerts":
                if ("SetAlert".equals(name)) {
                    removeAlert(s, str(p, "token"));
                    s.alerts.add(alert(str(p, "token"), str(p, "type"), str(p, "scheduledTime"), str(p, "content")));
                } else if ("DeleteAlert".equals(name)) {
                    removeAlert(s, str(p, "token"));
                }
                JsonObject alerts = new JsonObject();
                alerts.addProperty("token", "");
                JsonArray all = new JsonArray();
                for (JsonObject a : s.alerts) {
                    all.add(a);
                }
                alerts.add("activeAlerts", new JsonArray());
                alerts.add("allAlerts", all);
                s.send(ns, "Status", alerts);
                break;
            case "dlp.system_information":
                if ("HardReset".equals(name)) {
                    s.owner = null;
                    s.bduss = null;
                    s.volume = 30;
                    s.muted = false;
                    return;
                }
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", s.deviceId);
                info.addProperty("clientId", s.clientId);
                info.addProperty("ssid", s.ssid);
                info.addProperty("ip", "127.0.0.1");
                info.addProperty("softwareVersion", s.softwareVersion);
                info.addProperty("protocolVersion", String.valueOf(s.appVersion));
                info.addProperty("deviceVersion", "S1");
                info.addProperty("mac", "02:00:00:5e:00:01");
                info.addProperty("bluetoothMac", "02:00:00:5e:00:02");
                info.addProperty("sn", "SN-STANDIN-0001");
                info.addProperty("onlineStatus", true);
                s.send(ns, "Status", info);
                break;
            case "dlp.location":
                if ("SetLocation".equals(name)) {
                    s.geoCoordinateSystem = str(p, "geoCoordinateSystem");
                    s.latitude = p.get("latitude").getAsDouble();
                    s.longitude = p.get("longitude").getAsDouble();
                }
                JsonObject loc = new JsonObject();
                loc.addProperty("geoCoordinateSystem", s.geoCoordinateSystem);
                loc.addProperty("latitude", s.latitude);
                loc.addProperty("longitude", s.longitude);
                s.send(ns, "Status", loc);
                break;
            case "dlp.protocol":
                JsonArray names = new JsonArray();
                for (String n : new String[]{"dlp.speaker_controller", "dlp.audio_player", "dlp.playback_controller",
                        SCREEN, "dlp.alerts", "dlp.system_information", "dlp.location", "dlp.protocol",
                        "dlp.authentication", "dlp.system_update", "dlp.extensions.tv_link", "dlp.tts_info",
                        "dlp.debug", "dlp.thirdparty"}) {
                    names.add(n);
                }
                JsonObject protocol = new JsonObject();
                protocol.add("namespaces", names);
                s.send(ns, "SupportedNamespaces", protocol);
                break;
            case "dlp.authentication":
                authentication(s, name, p);
                break;
            case "dlp.system_update":
                if ("Update".equals(name) && "UPDATABLE".equals(s.updateState)) {
                    s.updateState = "UPDATING";
                    final Speaker speaker1 = s;
                    s.thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                            speaker1.softwareVersion = speaker1.targetVersion;
                            speaker1.updateState = "UPDATE_SUCCESS";
                            updateStatus(speaker1);
                            speaker1.updateState = "NOT_UPDATABLE";
                        }
                    });
                }
                updateStatus(s);
                break;
            case "dlp.extensions.tv_link":
                if ("StartLink".equals(name)) {
                    s.tvClientId = Speaker.TV_CLIENT_ID;
                } else if ("StartUnlink".equals(name)) {
                    s.tvClientId = null;
                }
                JsonObject tv = new JsonObject();
                tv.addProperty("connectedStatus", s.tvClientId != null ? "ONLINE" : "OFFLINE");
                tv.addProperty("connectedClientId", s.tvClientId);
                s.send(ns, "Status", tv);
                break;
            case "dlp.tts_info":
                if ("UpdateTTSInfo".equals(name)) {
                    s.ttsSpeaker = str(p, "ttsSpeaker");
                }
                JsonObject tts = new JsonObject();
                tts.addProperty("ttsSpeaker", s.ttsSpeaker);
                s.send(ns, "TTSInfo", tts);
                break;
            case "dlp.debug":
                s.send(ns, "Status", new JsonObject());
                break;
            default:
                break;
        }
    }

    private static void authentication(Speaker s, String name, JsonObject p) {
        String ns = "dlp.authentication";
        JsonObject r = new JsonObject();
        long status = 0;
        String message = "ok";
        if ("VerifyUser".equals(name)) {
            if (s.owner != null && !s.owner.equals(str(p, "userId"))) {
                status = 1;
                message = "not the owner of this speaker";
            }
        } else if ("PassportPair".equals(name) || "ThirdPartyPair".equals(name)) {
            String account = str(p, "PassportPair".equals(name) ? "bduss" : "token");
            if (account == null || account.isEmpty()) {
                status = 1;
                message = "no account";
            } else if ("PassportPair".equals(name)) {
                s.bduss = account;
                if (!bindTo(s, account)) {
                    status = 1;
                    message = "bind failed";
                }
            }
        } else if ("DeviceCodePair".equals(name)) {
            r.addProperty("userCode", String.format(Locale.US, "%06d", new Random().nextInt(1000000)));
            s.send(ns, "DeviceCodePairReturn", r);
            return;
        }
        r.addProperty("status", status);
        r.addProperty("message", message);
        s.send(ns, name.endsWith("Pair") || "VerifyUser".equals(name) ? name + "Return" : "Status", r);
    }

    /**
     * Given an account's BDUSS, the speaker binds itself to that account at the cloud stand-in
     * (the smartmate.standin setting; without it there is no cloud to bind at).
     */
    private static boolean bindTo(Speaker s, String bduss) {
        String cloud = System.getProperty(CloudServer.SETTING);
        if (cloud == null) {
            return true;
        }
        try {
            HttpURLConnection bind = (HttpURLConnection) new URL("http://" + cloud + "/saiya/device/addDevice")
                    .openConnection();
            bind.setDoOutput(true);
            bind.setRequestProperty("Cookie", "BDUSS=" + bduss);
            bind.getOutputStream().write(("cuid=" + s.deviceId + "&client_id=" + s.clientId)
                    .getBytes(StandardCharsets.UTF_8));
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(bind.getInputStream(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("status").getAsInt() == 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void screen(Speaker s, String name, JsonObject p) {
        if ("GetRenderPlayerInfo".equals(name)) {
            playerInfo(s);
        } else if ("GetRenderAudioList".equals(name)) {
            audioList(s);
        } else if ("ButtonClicked".equals(name)) {
            button(s, str(p, "name"));
        } else if ("RadioButtonClicked".equals(name)) {
            s.playMode = str(p, "selectedValue");
            playerInfo(s);
        } else if ("LinkClicked".equals(name)) {
            String url = String.valueOf(str(p, "url"));
            String token = str(p, "token");
            if (url.contains("alarm") || url.contains("timer")) {
                if (url.contains("delete")) {
                    removeAlert(s, token);
                }
                alertList(s, url.contains("timer") ? "TIMER" : "ALARM");
            } else if (url.startsWith("standin://")) {
                String[] parts = url.substring("standin://".length()).split("/");
                int index = find(s, parts[1]);
                if ("play".equals(parts[0])) {
                    play(s, index, 0);
                    audioStatus(s);
                } else if (index >= 0 && !"delete".equals(parts[0])) {
                    s.tracks.get(index).addProperty("favorite", "favorite".equals(parts[0]));
                    playerInfo(s);
                } else if (index >= 0 && s.tracks.size() > 1) {
                    s.tracks.remove(index);
                    s.setPlayer(Math.min(s.track, s.tracks.size() - 1), s.activity, s.offset());
                    audioList(s);
                }
            }
        }
    }

    private static void button(Speaker s, String button) {
        int n = s.tracks.size();
        if ("PLAY_PAUSE".equals(button) || "PLAY".equals(button) || "PAUSE".equals(button)) {
            boolean pause = "PAUSE".equals(button) || "PLAY_PAUSE".equals(button) && "PLAYING".equals(s.activity);
            if (pause) {
                s.setPlayer(-1, "PAUSED", s.offset());
                s.send("dlp.audio_player", "PlaybackPaused", playback(s));
            } else {
                s.setPlayer(-1, "PLAYING", s.offset());
                s.send("dlp.audio_player", "PlaybackResumed", playback(s));
            }
            audioStatus(s);
            playerInfo(s);
        } else if ("NEXT".equals(button) || "PREVIOUS".equals(button)) {
            play(s, (s.track + ("NEXT".equals(button) ? 1 : n - 1)) % n, 0);
            audioStatus(s);
        } else if ("FAVORITE".equals(button) || "SUBSCRIBE".equals(button)) {
            JsonObject t = s.tracks.get(s.track);
            t.addProperty("favorite", !t.get("favorite").getAsBoolean());
            playerInfo(s);
        } else if ("SHOW_PLAYLIST".equals(button)) {
            audioList(s);
        }
    }

    private static void play(Speaker s, int index, long offset) {
        s.setPlayer(index, "PLAYING", offset);
        s.send("dlp.audio_player", "PlaybackStarted", playback(s));
        playerInfo(s);
    }

    private static JsonObject playback(Speaker s) {
        JsonObject o = new JsonObject();
        o.addProperty("token", s.currentToken());
        o.addProperty("offsetInMilliseconds", s.offset());
        return o;
    }

    private static void audioStatus(Speaker s) {
        JsonObject o = playback(s);
        o.addProperty("playerActivity", s.activity);
        s.send("dlp.audio_player", "Status", o);
    }

    private static void playerInfo(Speaker s) {
        JsonObject t = s.tracks.get(s.track);
        JsonObject content = new JsonObject();
        content.addProperty("title", str(t, "title"));
        content.addProperty("titleSubtext1", str(t, "singer"));
        content.addProperty("titleSubtext2", str(t, "album"));
        content.addProperty("mediaLengthInMilliseconds", t.get("length").getAsLong());
        JsonObject lyric = new JsonObject();
        lyric.addProperty("url", "https://speaker-music.standin/saiya/music/lyric?song_id=" + str(t, "token"));
        content.add("lyric", lyric);
        JsonArray controls = new JsonArray();
        controls.add(control("PLAY_PAUSE", "PLAYING".equals(s.activity), null));
        controls.add(control("PREVIOUS", false, null));
        controls.add(control("NEXT", false, null));
        controls.add(control("FAVORITE", t.get("favorite").getAsBoolean(), null));
        controls.add(control("SHOW_PLAYLIST", false, null));
        controls.add(control("LYRIC", false, null));
        controls.add(control("REPEAT", false, s.playMode));
        JsonObject o = new JsonObject();
        o.addProperty("token", str(t, "token"));
        o.addProperty("audioItemId", str(t, "token"));
        o.add("content", content);
        o.add("controls", controls);
        s.send(SCREEN, "RenderPlayerInfo", o);
    }

    private static JsonObject control(String name, boolean selected, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("type", value == null ? "BUTTON" : "RADIO_BUTTON");
        c.addProperty("name", name);
        c.addProperty("enabled", true);
        c.addProperty("selected", selected);
        c.addProperty("selectedValue", value);
        return c;
    }

    private static void audioList(Speaker s) {
        JsonArray items = new JsonArray();
        for (JsonObject t : s.tracks) {
            String token = str(t, "token");
            JsonObject item = new JsonObject();
            item.addProperty("audioItemId", token);
            item.addProperty("title", str(t, "title"));
            item.addProperty("titleSubtext1", str(t, "singer"));
            item.addProperty("titleSubtext2", str(t, "album"));
            item.addProperty("url", "standin://play/" + token);
            item.addProperty("deleteUrl", "standin://delete/" + token);
            item.addProperty("favoriteUrl", "standin://favorite/" + token);
            item.addProperty("unfavoriteUrl", "standin://unfavorite/" + token);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", PLAYLIST_TOKEN);
        o.add("audioItems", items);
        s.send(SCREEN, "RenderAudioList", o);
    }

    private static void alertList(Speaker s, String type) {
        JsonArray list = new JsonArray();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonObject a : s.alerts) {
            if (!type.equals(str(a, "type"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("token", str(a, "token"));
            if ("ALARM".equals(type)) {
                Date at = parse(str(a, "scheduledTime"));
                item.addProperty("formattedTime", time.format(at));
                item.addProperty("formattedDate", date.format(at));
                item.addProperty("message", str(a, "content"));
            } else {
                item.addProperty("scheduledTime", str(a, "scheduledTime"));
            }
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("ALARM".equals(type) ? "alarms" : "timers", list);
        s.send(SCREEN, "ALARM".equals(type) ? "RenderAlarmList" : "RenderTimerList", o);
    }

    private static void updateStatus(Speaker s) {
        JsonObject o = new JsonObject();
        o.addProperty("state", s.updateState);
        o.addProperty("message", "");
        o.addProperty("currentVersionDesc", s.softwareVersion);
        o.addProperty("targetVersionDesc", s.targetVersion);
        s.send("dlp.system_update", "Status", o);
    }

    private static JsonObject alert(String token, String type, String scheduledTime, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("type", type);
        a.addProperty("scheduledTime", scheduledTime);
        a.addProperty("content", content);
        return a;
    }

    private static void removeAlert(Speaker s, String token) {
        for (JsonObject a : s.alerts) {
            if (token != null && token.equals(str(a, "token"))) {
                s.alerts.remove(a);
            }
        }
    }

    /** Index of the track with this token, or of the track whose play url has it (-1: none). */
    private static int find(Speaker s, String tokenOrUrl) {
        for (int i = 0; i < s.tracks.size(); i++) {
            String token = str(s.tracks.get(i), "token");
            if (token.equals(tokenOrUrl) || tokenOrUrl != null && tokenOrUrl.endsWith("/" + token)) {
                return i;
            }
        }
        return -1;
    }

    private static int clamp(int volume) {
        return Math.max(0, Math.min(100, volume));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static Date parse(String iso) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(iso);
        } catch (Exception e) {
            return new Date();
        }
    }
}
