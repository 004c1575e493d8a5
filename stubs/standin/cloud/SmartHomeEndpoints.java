/*
 * Keeps each user's smart-home devices in a list stored under the user's data map, created on
 * first use. The list handler returns a filtered view of that list, the delete handler removes an
 * entry from it, and addDevice is the only way entries get in.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Smart-home cloud of the stand-in: the signed-in user's smart-home devices (devicelist, filtered by
 * type, and devicedelete), in the reply keys the app's beans read.
 */
public class SmartHomeEndpoints {

    static void register(final CloudServer s) {
        s.handle("/saiya/smarthome/devicelist", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                String type = r.param("type");
                JsonArray records = new JsonArray();
                JsonArray infos = new JsonArray();
                for (JsonObject device : devices(s.user(r))) {
                    JsonArray tags = device.getAsJsonArray("b");
                    if (type != null && !tags.contains(new JsonPrimitive(type))) {
                        continue;
                    }
                    JsonObject record = new JsonObject();
                    record.add("create_time", device.get("create_time"));
                    record.add("b", device.get("a"));
                    record.add("c", device.get("c"));
                    record.add("d", tags);
                    records.add(record);
                    JsonObject info = device.deepCopy();
                    info.remove("create_time");
                    infos.add(info);
                }
                JsonObject data = new JsonObject();
                data.addProperty("isenable", true);
                data.add("b", records);
                data.add("c", infos);
                return data;
            }
        });
        s.handle("/saiya/smarthome/devicedelete", new CloudServer.Handler() {
            @Override
            public Object handle(CloudServer.Req r) {
                String id = r.param("device_id");
                List<JsonObject> devices = devices(s.user(r));
                for (JsonObject device : devices) {
                    if (device.get("a").getAsString().equals(id)) {
                        devices.remove(device);
                        JsonObject data = new JsonObject();
                        data.addProperty("a", 0);
                        return data;
                    }
                }
                return CloudServer.error(1, "no such device " + id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> devices(CloudServer.User user) {
        Object list = user.data.get("smarthome");
        if (list == null) {
            list = new CopyOnWriteArrayList<JsonObject>();
            user.data.put("smarthome", list);
        }
        return (List<JsonObject>) list;
    }

    /** Links a smart-home device to the user's account (as its maker's cloud would). */
    public static JsonObject addDevice(CloudServer.User user, String id, String name, String... tags) {
        JsonObject device = new JsonObject();
        device.addProperty("a", id);
        JsonArray t = new JsonArray();
        for (String tag : tags) {
            t.add(tag);
        }
        device.add("b", t);
        device.addProperty("c", name);
        device.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        devices(user).add(device);
        return device;
    }
}
