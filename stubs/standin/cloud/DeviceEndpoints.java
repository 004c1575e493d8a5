package standin.cloud;

import com.baidu.duer.smartmate.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device cloud of the stand-in: the signed-in user's bound devices (list, statusList, addDevice,
 * unbind, unbindDevice, updateDevice), device OAuth tokens (oauth, which also binds the device as
 * addDevice does; refreshToken) and the conversation history per device (app info: BoxEndpoints).
 */
class DeviceEndpoints {

    static void register(final CloudServer s) {
        s.handle("/saiya/device/list", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                // client_id (optional): "a,b" keeps only devices of these products
                String filter = r.param("client_id");
                List<String> clientIds = filter == null ? null : Arrays.asList(filter.split(","));
                JsonArray list = new JsonArray();
                for (JsonObject device : s.user(r).devices) {
                    if (clientIds == null || clientIds.contains(device.get("client_id").getAsString())) {
                        list.add(device);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
        s.handle("/saiya/device/statusList", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                // list: a JSON array of device ids (cuid)
                String ids = r.param("list");
                JsonArray wanted = ids == null ? new JsonArray() : JsonParser.parseString(ids).getAsJsonArray();
                JsonArray list = new JsonArray();
                for (JsonObject device : s.user(r).devices) {
                    for (JsonElement id : wanted) {
                        if (id.getAsString().equals(device.get("cuid").getAsString())) {
                            JsonObject item = new JsonObject();
                            item.add("data", device);
                            list.add(item);
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
        });
        s.handle("/saiya/device/addDevice", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject device = bind(s, r);
                copy(r, device, "mac", "ip");
                return device;
            }
        });
        s.handle("/saiya/device/updateDevice", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                JsonObject device = find(s.user(r), require(r, "client_id"), require(r, "cuid"));
                if (device == null) {
                    throw new CloudServer.Fail(1, "device not bound");
                }
                copy(r, device, "name", "tone", "device_version", "software_version", "mac", "ip", "ssid");
                return device;
            }
        });
        s.handle("/saiya/device/unbind", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                return remove(s.user(r), null, require(r, "device_id"));
            }
        });
        s.handle("/saiya/device/unbindDevice", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                return remove(s.user(r), require(r, "client_id"), require(r, "cuid"));
            }
        });
        CloudServer.Handler token = new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User user = s.user(r);
                require(r, "cuid");
                require(r, "client_id");
                JsonObject t = new JsonObject();
                t.addProperty("access_token", s.issueToken(user));
                t.addProperty("expires_in", 2592000);
                t.addProperty("refresh_token", s.issueToken(user));
                t.addProperty("scope", r.param("scope") == null ? "basic" : r.param("scope"));
                t.addProperty("session_key", "");
                t.addProperty("session_secret", "");
                return t;
            }
        };
        s.handle("/saiya/device/oauth", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws Exception {
                // the app calls it once the user authorized the device: it is bound to the user
                bind(s, r);
                return token.handle(r);
            }
        });
        s.handle("/saiya/device/refreshToken", token);
        s.handle(HttpUrl.get(Constants.URL_HISTORY_MSG).encodedPath(), new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                // newest first; message_id: start after that message; pagesize: at most that many (20)
                List<JsonObject> all = history(s.user(r), require(r, "client_id"), require(r, "device_id"));
                String after = r.param("message_id");
                int size = r.param("pagesize") == null ? 20 : Integer.parseInt(r.param("pagesize"));
                JsonArray page = new JsonArray();
                boolean take = after == null;
                for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
                    if (take) {
                        page.add(all.get(i));
                    } else {
                        take = after.equals(messageId(all.get(i)));
                    }
                }
                return page;
            }
        });
    }

    /**
     * The user's conversation with a device: directives {"to_client":{"header":{...,"messageId"},
     * "payload":{...}}} in the order they happened. The speaker's cloud link (RelayEndpoints) adds to it.
     */
    @SuppressWarnings("unchecked")
    static List<JsonObject> history(CloudServer.User user, String clientId, String deviceId) {
        String key = "history:" + clientId + "|" + deviceId;
        synchronized (user) {
            if (!user.data.containsKey(key)) {
                user.data.put(key, new CopyOnWriteArrayList<JsonObject>());
            }
        }
        return (List<JsonObject>) user.data.get(key);
    }

    private static String messageId(JsonObject directive) {
        JsonObject header = directive.getAsJsonObject("to_client").getAsJsonObject("header");
        return header == null || !header.has("messageId") ? null : header.get("messageId").getAsString();
    }

    /** Binds the device (cuid, client_id) to the signed-in user, unless bound to another; returns it. */
    private static JsonObject bind(CloudServer s, CloudServer.Req r) {
        CloudServer.User user = s.user(r);
        String cuid = require(r, "cuid");
        String clientId = require(r, "client_id");
        JsonObject product = s.products.get(clientId);
        if (product == null) {
            throw new CloudServer.Fail(1, "unknown product " + clientId);
        }
        for (CloudServer.User other : s.users.values()) {
            if (other != user && find(other, clientId, cuid) != null) {
                throw new CloudServer.Fail(1, "device is bound to another account");
            }
        }
        JsonObject device = find(user, clientId, cuid);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", s.nextId());
            device.addProperty("device_id", cuid);
            device.addProperty("cuid", cuid);
            device.addProperty("client_id", clientId);
            device.addProperty("name", product.get("name").getAsString());
            device.addProperty("status", 0);
            device.addProperty("owner_userid", user.id);
            device.addProperty("userid", user.id);
            device.addProperty("duerfamily_product_id", product.get("id").getAsLong());
            device.add("duerfamily_product", product);
            user.devices.add(device);
        }
        return device;
    }

    static String require(CloudServer.Req r, String name) {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudServer.Fail(1, "missing " + name);
        }
        return value;
    }

    /** The user's device with this cuid (and client id, unless null). */
    static JsonObject find(CloudServer.User user, String clientId, String cuid) {
        for (JsonObject device : user.devices) {
            if (device.get("cuid").getAsString().equals(cuid)
                    && (clientId == null || device.get("client_id").getAsString().equals(clientId))) {
                return device;
            }
        }
        return null;
    }

    private static JsonObject remove(CloudServer.User user, String clientId, String cuid) {
        JsonObject device = find(user, clientId, cuid);
        if (device == null) {
            throw new CloudServer.Fail(1, "device not bound");
        }
        user.devices.remove(device);
        return device;
    }

    private static void copy(CloudServer.Req r, JsonObject device, String... names) {
        for (String name : names) {
            if (r.param(name) != null) {
                device.addProperty(name, r.param(name));
            }
        }
    }
}
