/*
 * Registers handlers that sign accounts in by name, issue tokens and redirect URLs, and keep
 * per-account state such as contacts, addresses, permissions and client grants in a UserState.
 * Each UserState is held in the user's data map and created on first access. A repeated sign-in
 * copies the data map, so sessions of one account share the same UserState.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * User cloud of the stand-in: the passport (sign-in of an account by name, user info, OAuth
 * tokens and a client's authorization page for a BDUSS, used by the passport SDK stand-in), the
 * user's info, contacts and uid by phone, home and work address, bot permissions, and the OAuth
 * grants of third-party clients.
 */
public class UserEndpoints {

    /** Per-user state, shared by every session (BDUSS) of the same account. */
    static class UserState {
        String mobile;
        String portrait = "";
        final List<JsonObject> contacts = new CopyOnWriteArrayList<>();
        final Map<String, JsonObject> addresses = new ConcurrentHashMap<>();
        final Set<String> permissions = ConcurrentHashMap.newKeySet();
        final Set<String> oauthClients = ConcurrentHashMap.newKeySet();
        final Map<String, JsonObject> authTokens = new ConcurrentHashMap<>();
    }

    static UserState state(CloudServer.User u) {
        synchronized (u.data) {
            UserState st = (UserState) u.data.get("user");
            if (st == null) {
                st = new UserState();
                // The default mobile number is derived from the account id's hash rather than
                // supplied by the user, so every account gets one without registering a number.
                st.mobile = String.format("139%08d", Math.abs((long) u.id.hashCode()) % 100000000L);
                u.data.put("user", st);
            }
            return st;
        }
    }

    /**
     * Adds a person of the user cloud (not signed in here) who can be found by mobile number.
     */
    public static CloudServer.User addPerson(CloudServer s, String name, String mobile) {
        CloudServer.User u = new CloudServer.User(UUID.randomUUID().toString(), String.valueOf(s.nextId()), name);
        s.users.put(u.bduss, u);
        state(u).mobile = mobile;
        return u;
    }

    private static CloudServer.User byId(CloudServer s, String id) {
        for (CloudServer.User u : s.users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static CloudServer.User byBduss(CloudServer s, String bduss) {
        CloudServer.User u = bduss == null ? null : s.users.get(bduss);
        if (u == null || u.expired) {
            throw new CloudServer.Fail(2, "BDUSS expired");
        }
        return u;
    }

    /** The caller: a BDUSS sent as bearer token counts too (the code sends either). */
    private static CloudServer.User caller(CloudServer s, CloudServer.Req r) {
        String auth = r.header("authorization");
        if (auth != null && auth.startsWith("Bearer ") && s.users.containsKey(auth.substring(7).trim())) {
            return byBduss(s, auth.substring(7).trim());
        }
        return s.user(r);
    }

    private static String need(CloudServer.Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            throw new CloudServer.Fail(1, name + " missing");
        }
        return v;
    }

    private static JsonObject findContact(UserState st, String uid) {
        for (JsonObject c : st.contacts) {
            if (c.get("uid").getAsString().equals(uid)) {
                return c;
            }
        }
        return null;
    }

    static void register(final CloudServer s) {
        // passport: a new session (BDUSS) for the account of that name, created on first sign-in
        s.handle("/passport/login", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                // Any account name signs in without a password or other credential check.
                String name = need(r, "account");
                CloudServer.User old = null;
                for (CloudServer.User u : s.users.values()) {
                    if (u.name.equals(name)) {
                        old = u;
                    }
                }
                CloudServer.User u = s.addUser(UUID.randomUUID().toString().replace("-", ""),
                        old != null ? old.id : String.valueOf(s.nextId()), name);
                if (old != null) {
                    u.data.putAll(old.data);
                    u.devices.addAll(old.devices);
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", u.id);
                data.addProperty("displayname", u.name);
                data.addProperty("bduss", u.bduss);
                return data;
            }
        });
        s.handle("/passport/userinfo", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User u = byBduss(s, r.param("bduss"));
                JsonObject data = new JsonObject();
                data.addProperty("uid", u.id);
                data.addProperty("displayname", u.name);
                data.addProperty("portrait", state(u).portrait);
                data.addProperty("secureMobile", state(u).mobile);
                return data;
            }
        });
        s.handle("/passport/oauth", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User u = byBduss(s, r.param("bduss"));
                JsonObject data = new JsonObject();
                data.addProperty("access_token", s.issueToken(u));
                data.addProperty("expires_in", 2592000);
                data.addProperty("refresh_token", UUID.randomUUID().toString());
                data.addProperty("scope", r.param("scope"));
                data.addProperty("session_key", UUID.randomUUID().toString());
                data.addProperty("session_secret", UUID.randomUUID().toString());
                return data;
            }
        });
        // the authorization page of a client (authorization-code grant), confirmed at once: the
        // client is granted and the page ends at redirect_uri with the code (a bearer token of the
        // user), or, when the state asks "redirect_to_<scheme>_close":1, at the app's
        // <scheme>://close?result=<{status,message,data:code}>
        s.handle("/passport/authorize", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws Exception {
                CloudServer.User u = byBduss(s, r.param("bduss"));
                state(u).oauthClients.add(need(r, "client_id"));
                String code = s.issueToken(u);
                String st = r.param("state") == null ? "" : r.param("state");
                String url = need(r, "redirect_uri");
                url += (url.contains("?") ? "&" : "?") + "code=" + code + "&state=" + URLEncoder.encode(st, "UTF-8");
                Matcher close = Pattern.compile("\"redirect_to_(\\w+)_close\"\\s*:\\s*1").matcher(st);
                if (close.find()) {
                    JsonObject result = new JsonObject();
                    result.addProperty("status", 0);
                    result.addProperty("message", "");
                    result.addProperty("data", code);
                    url = close.group(1) + "://close?result=" + URLEncoder.encode(result.toString(), "UTF-8");
                }
                JsonObject data = new JsonObject();
                data.addProperty("redirect_url", url);
                return data;
            }
        });
        // Constants.URL_USER_GET_INFO
        s.handle("/saiya/userinfo/get", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User u = caller(s, r);
                JsonObject data = new JsonObject();
                data.addProperty("user_id", u.id);
                data.addProperty("user_name", u.name);
                data.addProperty("head_img", state(u).portrait);
                data.addProperty("phone", state(u).mobile);
                data.addProperty("email", "");
                return data;
            }
        });
        // Constants.URL_USERINFO: home and work address
        s.handle("/saiya/userinfo/address", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState st = state(s.user(r));
                JsonObject data = new JsonObject();
                for (String kind : new String[]{"home", "work"}) {
                    if (st.addresses.containsKey(kind)) {
                        data.add(kind, st.addresses.get(kind));
                    }
                }
                return data;
            }
        });
        registerAddress(s, "/saiya/userinfo/updateHome", "home");
        registerAddress(s, "/saiya/userinfo/updateWork", "work");
        // bots and the music bot's permissions
        s.handle("/saiya/bot/list", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                s.user(r);
                JsonArray bots = new JsonArray();
                String[][] catalog = {{"audio_music", "音乐"}, {"audio_unicast", "有声"}, {"ai.dueros.common.weather", "天气"}};
                for (String[] b : catalog) {
                    JsonObject bot = new JsonObject();
                    bot.addProperty("bot_id", b[0]);
                    bot.addProperty("name", b[1]);
                    bots.add(bot);
                }
                return bots;
            }
        });
        s.handle("/saiya/userinfo/getPermission", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject data = new JsonObject();
                data.add("permissions", CloudServer.GSON.toJsonTree(new ArrayList<>(state(s.user(r)).permissions)));
                return data;
            }
        });
        s.handle("/saiya/userinfo/userauthorize", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState st = state(s.user(r));
                for (JsonElement p : JsonParser.parseString(need(r, "permissions")).getAsJsonArray()) {
                    st.permissions.add(p.getAsJsonObject().get("name").getAsString());
                }
                return new JsonObject();
            }
        });
        s.handle("/saiya/userinfo/userrevoke", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState st = state(s.user(r));
                for (JsonElement p : JsonParser.parseString(need(r, "permissions")).getAsJsonArray()) {
                    st.permissions.remove(p.getAsString());
                }
                return new JsonObject();
            }
        });
        registerContacts(s);
        registerOauth(s);
    }

    private static void registerAddress(final CloudServer s, String path, final String kind) {
        s.handle(path, new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject address = new JsonObject();
                address.addProperty("address", need(r, "address"));
                address.addProperty("desc", r.param("desc"));
                address.add("location", JsonParser.parseString(need(r, "location")));
                state(s.user(r)).addresses.put(kind, address);
                return new JsonObject();
            }
        });
    }

    private static void registerContacts(final CloudServer s) {
        final String base = "/videocall/botuser/duhome/";
        s.handle(base + "user", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User u = s.user(r);
                JsonObject data = new JsonObject();
                data.addProperty("uid", u.id);
                data.addProperty("nick_name", u.name);
                data.addProperty("head_pic", state(u).portrait);
                data.addProperty("is_allow_stranger", false);
                return data;
            }
        });
        s.handle(base + "userContacts", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject data = new JsonObject();
                data.add("list", CloudServer.GSON.toJsonTree(state(s.user(r)).contacts));
                return data;
            }
        });
        s.handle(base + "createContact", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState st = state(s.user(r));
                String uid = need(r, "uid");
                CloudServer.User person = byId(s, uid);
                if (person == null) {
                    throw new CloudServer.Fail(1, "no such user");
                }
                if (findContact(st, uid) != null) {
                    throw new CloudServer.Fail(1, "already added");
                }
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("bkname", need(r, "bkname"));
                c.addProperty("source", need(r, "source"));
                c.addProperty("head_pic", state(person).portrait);
                st.contacts.add(c);
                return new JsonObject();
            }
        });
        s.handle(base + "deleteContact", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState st = state(s.user(r));
                JsonObject c = findContact(st, need(r, "uid"));
                if (c == null) {
                    throw new CloudServer.Fail(1, "no such contact");
                }
                st.contacts.remove(c);
                return new JsonObject();
            }
        });
        s.handle(base + "modifyContact", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject c = findContact(state(s.user(r)), need(r, "uid"));
                if (c == null) {
                    throw new CloudServer.Fail(1, "no such contact");
                }
                c.addProperty("bkname", need(r, "bkname"));
                return new JsonObject();
            }
        });
        s.handle(base + "getUidByPhone", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                UserState mine = state(s.user(r));
                JsonArray list = new JsonArray();
                for (String phone : need(r, "phones").split(",")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("phone", phone);
                    item.addProperty("uid", "");
                    item.addProperty("is_added", 0);
                    for (CloudServer.User u : s.users.values()) {
                        if (phone.equals(state(u).mobile)) {
                            item.addProperty("uid", u.id);
                            item.addProperty("user_name", u.name);
                            item.addProperty("head_pic", state(u).portrait);
                            item.addProperty("is_added", findContact(mine, u.id) != null ? 1 : 0);
                        }
                    }
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
    }

    private static void registerOauth(final CloudServer s) {
        // Constants.URL_AUTH: the user authorizes a client (its id comes as the code)
        s.handle("/saiya/device/oauth/authorize", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                state(s.user(r)).oauthClients.add(need(r, "code"));
                return new JsonObject();
            }
        });
        s.handle("/saiya/device/oauth/authorized", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                if (!state(s.user(r)).oauthClients.contains(need(r, "oauth_type"))) {
                    throw new CloudServer.Fail(1, "not authorized");
                }
                return new JsonObject();
            }
        });
        s.handle("/saiya/device/oauth/unoauth", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                if (!state(s.user(r)).oauthClients.remove(need(r, "client_id"))) {
                    throw new CloudServer.Fail(1, "not authorized");
                }
                return new JsonObject();
            }
        });
        s.handle("/saiya/device/oauth/storeToken", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                state(s.user(r)).authTokens.put(need(r, "client_id"), r.json);
                return new JsonObject();
            }
        });
    }
}
