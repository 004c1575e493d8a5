/*
 * Registers in-memory handlers for one speaker product: a catalog entry, binding a known speaker
 * to the calling account, where the first account to bind keeps it and others are refused,
 * reporting that binding, and a 307 redirect of socket paths to a separate local server.
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import standin.ravenh.RavenHSocketServer;
import standin.ravenh.RavenHSpeaker;

/**
 * RavenH cloud of the stand-in: the RavenH product in the catalog, binding a configured speaker
 * (the first account to bind it becomes its admin; the speaker is then told), the account's speaker
 * binding (user id, speaker id as RUF id, admin or not), and the speakers' cloud socket: a WebSocket
 * request for /ws/ is sent on to {@link RavenHSocketServer} (a redirect, the one host serves HTTP only).
 */
class RavenHEndpoints {

    static void register(final CloudServer s) {
        JsonObject product = new JsonObject();
        product.addProperty("id", 2);
        product.addProperty("name", "Raven H");
        product.addProperty("type", "speaker");
        product.addProperty("client_id", RavenHSpeaker.CLIENT_ID);
        product.addProperty("appid", "standin-ravenh-app");
        product.addProperty("brand", "Stand-in");
        product.addProperty("model", "H");
        product.addProperty("status", 0);
        product.addProperty("config_network_type", "{\"ble_central\":{\"prefix\":\"Raven_\"}}");
        product.addProperty("config_auth_type", "{\"type\":\"privilege\"}");
        product.addProperty("intro", "{\"brief_introduction\":\"Raven H speaker\"}");
        product.addProperty("pic_data", "{\"icon\":\"\",\"physical_map\":\"\"}");
        s.products.put(RavenHSpeaker.CLIENT_ID, product);

        s.handle("/speaker/bind", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User user = s.user(r);
                String deviceId = DeviceEndpoints.require(r, "device_id");
                RavenHSpeaker speaker = RavenHSpeaker.find(deviceId);
                if (speaker == null) {
                    throw new CloudServer.Fail(1, "unknown device " + deviceId);
                }
                synchronized (speaker) {
                    if (speaker.owner != null && !speaker.owner.equals(user.id)) {
                        throw new CloudServer.Fail(1, "device is bound to another account");
                    }
                    speaker.owner = user.id;
                }
                if (DeviceEndpoints.find(user, RavenHSpeaker.CLIENT_ID, deviceId) == null) {
                    JsonObject device = new JsonObject();
                    device.addProperty("id", s.nextId());
                    device.addProperty("device_id", deviceId);
                    device.addProperty("cuid", deviceId);
                    device.addProperty("client_id", RavenHSpeaker.CLIENT_ID);
                    device.addProperty("name", s.products.get(RavenHSpeaker.CLIENT_ID).get("name").getAsString());
                    device.addProperty("status", 0);
                    device.addProperty("owner_userid", user.id);
                    device.addProperty("userid", user.id);
                    device.addProperty("mac", DeviceEndpoints.require(r, "mac"));
                    device.addProperty("duerfamily_product_id", 2);
                    device.add("duerfamily_product", s.products.get(RavenHSpeaker.CLIENT_ID));
                    user.devices.add(device);
                }
                speaker.onBound();
                return deviceId;
            }
        });
        s.handle("/speaker/ruf", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                CloudServer.User user = s.user(r);
                for (JsonObject device : user.devices) {
                    if (RavenHSpeaker.CLIENT_ID.equals(device.get("client_id").getAsString())) {
                        RavenHSpeaker speaker = RavenHSpeaker.find(device.get("cuid").getAsString());
                        JsonObject binding = new JsonObject();
                        binding.addProperty("user_id", user.id);
                        binding.addProperty("ruf_id", device.get("cuid").getAsString());
                        binding.addProperty("admin_self", speaker != null && user.id.equals(speaker.owner));
                        return binding;
                    }
                }
                throw new CloudServer.Fail(1, "no RavenH speaker bound");
            }
        });
        s.handle("/ws/", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) throws Exception {
                HttpExchange exchange = r.exchange;
                exchange.getResponseHeaders().set("Location",
                        "http://127.0.0.1:" + RavenHSocketServer.get().port() + exchange.getRequestURI());
                exchange.sendResponseHeaders(307, -1);
                exchange.close();
                return CloudServer.HANDLED;
            }
        });
    }
}
