/*
 * Gson deserializer that turns a response of the form status, msg and a data array into an
 * EntryListResponse of any element type. It reads the element type from the first type argument of
 * the requested type, so it works only when it is registered for a parameterized type.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.EntryListResponse;
import com.baidu.duer.libcore.api.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * an deserializer for  {@link EntryListResponse}
 *
 **/
public class EntryListDeserializer<T> implements JsonDeserializer<EntryListResponse<T>> {

    @Override
    public EntryListResponse<T> deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
        // Delegates to parseEntryList, which can also be called directly with a parameterized
        // type.
        return parseEntryList(json, typeOfT, context);
    }

    public EntryListResponse<T> parseEntryList(JsonElement json, Type typeOfT,
                                               JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null yields a null response rather than an empty one.
        if (json.isJsonNull()) {
            return null;
        }

        EntryListResponse<T> response = new EntryListResponse<>();
        JsonObject root = json.getAsJsonObject();
        Status status = response.getStatus();
        if (root.has("status")) {
            // Only 200000 counts as success. For example, 200000 becomes code 0, while 404 or 0
            // becomes 1. If "status" is absent, the status object's existing code is kept.
            status.setCode(root.get("status").getAsInt() == 200000
                    ? 0 : 1);
        }
        if (root.has("msg")) {
            status.setMsg(root.get("msg").getAsString());
        }
        response.setStatus(status);

        JsonElement data = root.get("data");
        if (data != null && data.isJsonArray()) {
            JsonArray entries = data.getAsJsonArray();
            // Throws ClassCastException if typeOfT is a raw class and not a parameterized type
            // such as EntryListResponse<AppSetting>.
            Type deserializingClass = ((ParameterizedType)typeOfT).getActualTypeArguments()[0];
            List<T> dsModules = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                T instance = context.deserialize(entries.get(i), deserializingClass);
                // Entries that deserialize to null are dropped. For example, three entries with
                // one null give a list of two.
                if (instance != null) {
                    dsModules.add(instance);
                }
            }
            response.setData(dsModules);
        } else {
            // A missing or non-array "data" field gives an empty list, never null, so callers can
            // iterate without a null check.
            response.setData(Collections.<T>emptyList());
        }

        return response;

    }


}
