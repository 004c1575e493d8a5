/*
 * Gson deserializer that turns a device-status response into an EntryResponse holding a status and
 * a list of DeviceMessage. The status code and msg come from the top level. Each data.list entry's
 * own "data" object is re-serialized to a string and passed to DeviceConverter.fromBindInfoJson.
 */
package com.baidu.duer.smartmate.main.api;

import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.smartmate.proxy.bean.DeviceMessage;
import com.baidu.duer.smartmate.proxy.converter.DeviceConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeviceListDeserializer implements JsonDeserializer<EntryResponse<List<DeviceMessage>>> {

    @Override
    public EntryResponse<List<DeviceMessage>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseResponse(json, typeOfT, context);
    }

    public EntryResponse<List<DeviceMessage>> parseResponse(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            EntryResponse<List<DeviceMessage>> entryResponse = new EntryResponse<>();
            JsonObject jsonObject = json.getAsJsonObject();
            // A missing "status" leaves the code at 0, and a missing "msg" leaves the message
            // null.
            int statusCode = 0;
            if (jsonObject.has("status")) {
                statusCode = jsonObject.get("status").getAsInt();
            }
            String msg = null;
            if (jsonObject.has("msg")) {
                msg = jsonObject.get("msg").getAsString();
            }
            entryResponse.setStatus(new Status(statusCode, msg));

            // Without "data" the target is never set; with "data" but no "list" it is an empty
            // list.
            if (jsonObject.has("data")) {
                List<DeviceMessage> messages = new ArrayList<>();
                // getAsJsonObject throws IllegalStateException if "data" is not a JSON object.
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                if (data.has("list")) {
                    JsonArray jsonArray = data.get("list").getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject object = jsonArray.get(i).getAsJsonObject();
                        if (object.has("data")) {
                            // Entries without "data", or ones the converter returns null for, are
                            // skipped. For example, a list of [{"data":{...}}, {}] yields at most
                            // one message.
                            DeviceMessage message = DeviceConverter.fromBindInfoJson(object.get("data").toString());
                            if (message != null) {
                                messages.add(message);
                            }
                        }
                    }
                }

                entryResponse.setTarget(messages);
            }

            return entryResponse;
        }
        // A JSON array, primitive or null at the top level yields null rather than a response.
        return null;
    }
}
