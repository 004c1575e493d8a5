package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.speaker.Speaker;
import standin.speaker.SpeakerDlp;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Speaker set-up and speaker screens of the stand-in: product catalog (list, get), app info by
 * client id, tone list, lyrics by song id, the user's music style tags and content interest tags
 * (show/set), content orders (create, notify), and the tag icons.
 */
public class BoxEndpoints {
    static final String[] MUSIC_TAGS = {"摇滚", "嘻哈", "流行", "乡村", "电子", "爵士", "古风", "R&B", "民谣",
            "古典", "舞曲", "轻音乐", "ACG"};
    static final String[] UNICAST_TAGS = {"小品", "诗歌", "相声", "广播", "演讲", "小说", "公开课", "儿童", "戏曲",
            "历史", "人文", "评书", "讲座"};
    static final String[] TONES = {"标准女声", "标准男声", "情感男声", "童声"};
    /** LRC text by song id (seeded with the stand-in speaker's tracks). */
    public static final Map<String, String> LYRICS = new ConcurrentHashMap<>();
    /** Created orders by trade payload: the order JSON, and "notified" once the trade was confirmed. */
    public static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    static void register(final CloudServer s) {
        LYRICS.clear();
        ORDERS.clear();
        for (JsonObject track : SpeakerDlp.defaultTracks()) {
            String token = track.get("token").getAsString();
            LYRICS.put(token, SpeakerDlp.lyric(token));
        }
        JsonObject speaker = s.products.get(CloudServer.SPEAKER_CLIENT_ID);
        speaker.addProperty("appid", "standin-speaker-app");
        speaker.addProperty("brand", "Stand-in");
        speaker.addProperty("model", "S1");
        speaker.addProperty("config_network_type",
                "{\"wifi\":{\"prefix\":\"Speaker_\"},\"ble\":{\"prefix\":\"Speaker_\"},\"5g\":{\"support\":false}}");
        speaker.addProperty("config_auth_type", "{\"type\":\"privilege\"}");
        speaker.addProperty("intro", "{\"brief_introduction\":\"Wi-Fi speaker\"}");
        speaker.addProperty("pic_data", "{\"icon\":\"\",\"physical_map\":\"\"}");

        s.handle("/saiya/duerfamily/product/list", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonArray list = new JsonArray();
                for (JsonObject product : s.products.values()) {
                    list.add(product);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
        s.handle("/saiya/duerfamily/product/get", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                String appid = DeviceEndpoints.require(r, "appid");
                for (JsonObject product : s.products.values()) {
                    if (product.has("appid") && appid.equals(product.get("appid").getAsString())) {
                        return product;
                    }
                }
                throw new CloudServer.Fail(1, "unknown product " + appid);
            }
        });
        s.handle("/saiya/device/appInfo", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                String clientId = DeviceEndpoints.require(r, "client_id");
                JsonObject product = s.products.get(clientId);
                String name = product != null ? product.get("name").getAsString()
                        : Speaker.TV_CLIENT_ID.equals(clientId) ? "TV" : null;
                if (name == null) {
                    throw new CloudServer.Fail(1, "unknown app " + clientId);
                }
                JsonObject app = new JsonObject();
                app.addProperty("app_name", name);
                app.addProperty("app_id", clientId);
                app.addProperty("cliend_id", clientId);
                return app;
            }
        });
        s.handle("/saiya/device/getToneList", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonArray tones = new JsonArray();
                for (int i = 0; i < TONES.length; i++) {
                    JsonObject tone = new JsonObject();
                    tone.addProperty("index", i);
                    tone.addProperty("name", TONES[i]);
                    tones.add(tone);
                }
                return tones;
            }
        });
        s.handle("/saiya/music/lyric", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                String lrc = LYRICS.get(DeviceEndpoints.require(r, "song_id"));
                if (lrc == null) {
                    throw new CloudServer.Fail(1, "no lyric");
                }
                JsonObject data = new JsonObject();
                data.addProperty("lyric", lrc);
                return data;
            }
        });
        s.handle("/music/square/style", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                Set<String> chosen = tags(s.user(r), "box.musicTags");
                if ("POST".equals(r.method)) {
                    chosen.clear();
                    chosen.addAll(split(r.param("tags"), MUSIC_TAGS, ""));
                    return CloudServer.ok(null);
                }
                JsonObject body = tagList(MUSIC_TAGS, chosen, r.param("psize"));
                body.addProperty("code", "");
                return CloudServer.raw(body.toString());
            }
        });
        s.handle("/unicast/api/interestset", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                Set<String> chosen = tags(s.user(r), "box.unicastTags");
                if ("set".equals(r.param("action"))) {
                    chosen.clear();
                    chosen.addAll(split(r.param("tags"), UNICAST_TAGS, "|1"));
                    return CloudServer.ok(null);
                }
                JsonObject body = tagList(UNICAST_TAGS, chosen, r.param("psize"));
                body.addProperty("msg", "");
                return CloudServer.raw(body.toString());
            }
        });
        // the code's tag icons (its image hosts' /flow/ and /saiya/flow/ paths): one grey 1x1 PNG
        CloudServer.Handler icon = new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws Exception {
                byte[] png = Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mOYsGQdAAOqAeM+kqSgAAAAAElFTkSuQmCC");
                r.exchange.getResponseHeaders().set("Content-Type", "image/png");
                r.exchange.sendResponseHeaders(200, png.length);
                r.exchange.getResponseBody().write(png);
                r.exchange.close();
                return CloudServer.HANDLED;
            }
        };
        s.handle("/flow/", icon);
        s.handle("/saiya/flow/", icon);
        s.handle("/saiya/unicast/order/create", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                s.user(r);
                JsonObject order = JsonParser.parseString(DeviceEndpoints.require(r, "order")).getAsJsonObject();
                String payload = "trade-" + s.nextId();
                ORDERS.put(payload, order);
                JsonObject pay = new JsonObject();
                pay.addProperty("order_no", payload);
                for (String key : new String[]{"total_amount", "goods_name"}) {
                    if (order.has(key)) {
                        pay.addProperty(key, order.get(key).getAsString());
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("trade_payload", payload);
                data.add("pay_request", pay);
                return data;
            }
        });
        s.handle("/saiya/unicast/order/notify", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject order = ORDERS.get(DeviceEndpoints.require(r, "trade_payload"));
                if (order == null) {
                    throw new CloudServer.Fail(1, "unknown trade");
                }
                order.addProperty("notified", true);
                return CloudServer.ok(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Set<String> tags(CloudServer.User user, String key) {
        Object set = user.data.get(key);
        if (set == null) {
            set = Collections.synchronizedSet(new LinkedHashSet<String>());
            user.data.put(key, set);
        }
        return (Set<String>) set;
    }

    /** "a,b" (or "a|1,b|1" with suffix "|1") → the known titles among them. */
    private static Set<String> split(String tags, String[] known, String suffix) {
        Set<String> out = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags.split(",")) {
                String title = tag.endsWith(suffix) ? tag.substring(0, tag.length() - suffix.length()) : tag;
                for (String k : known) {
                    if (k.equals(title)) {
                        out.add(k);
                    }
                }
            }
        }
        return out;
    }

    private static JsonObject tagList(String[] titles, Set<String> chosen, String psize) {
        int max = psize == null ? titles.length : Math.min(titles.length, Integer.parseInt(psize));
        JsonArray list = new JsonArray();
        for (int i = 0; i < max; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("title", titles[i]);
            tag.addProperty("selected", chosen.contains(titles[i]));
            list.add(tag);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", data);
        return body;
    }
}
