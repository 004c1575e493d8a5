/*
 * Gson deserializer that turns a response object into an EntryResponse of one item. The error
 * fields go into the status, and the whole object is deserialized as the item type taken from the
 * first type argument of the requested type.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * an deserializer for  {@link EntryResponse}
 **/
public class GenericEntryDeserializer<T> implements JsonDeserializer<EntryResponse<T>> {

    @Override
    public EntryResponse<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Delegates to parseEntry.
        return parseEntry(json, typeOfT, context);
    }

    public EntryResponse<T> parseEntry(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonNull()) {
            // A JSON null yields a null response.
            return null;
        }

        EntryResponse<T> response = new EntryResponse<>();
        JsonObject root = json.getAsJsonObject();
        Status status = response.getStatus();
        if (root.has("error_code")) {
            // Unlike the list deserializers, this copies error_code as is with no success mapping.
            // For example, error_code 110 stays 110.
            status.setCode(root.get("error_code").getAsInt());
        }
        if (root.has("error_msg")) {
            status.setMsg(root.get("error_msg").getAsString());
        }
        response.setStatus(status);

        JsonElement data = root;

        if (data != null && data.isJsonObject()) {
            // The item is built from the root object itself, not from a nested field. The target
            // type's fields therefore sit beside error_code and error_msg in the same object.
            // typeOfT must be parameterized, or the cast throws.
            T instance = context.deserialize(root, ((ParameterizedType)typeOfT).getActualTypeArguments()[0]);
            response.setData(instance);
        } else {
            response.setData(null);
        }

        return response;
    }
}
