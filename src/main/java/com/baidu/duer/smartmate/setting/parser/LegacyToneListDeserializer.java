/*
 * Gson deserializer for the older tone list response into EntryListResponse of VoiceBoxTone. It
 * reads status, msg and a data array exactly as EntryListDeserializer does, except that the
 * success value is 0 instead of 200000. It is fixed to VoiceBoxTone but still reads the element
 * type from typeOfT, so typeOfT must be parameterized.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.EntryListResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;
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
 **/
public class LegacyToneListDeserializer implements JsonDeserializer<EntryListResponse<VoiceBoxTone>> {

    @Override
    public EntryListResponse<VoiceBoxTone> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Delegates to parseToneList.
        return parseToneList(json, typeOfT, context);
    }

    public EntryListResponse<VoiceBoxTone> parseToneList(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonNull()) {
            // A JSON null yields a null response.
            return null;
        }

        EntryListResponse<VoiceBoxTone> response = new EntryListResponse<>();
        JsonObject root = json.getAsJsonObject();
        Status status = response.getStatus();
        if (root.has("status")) {
            // Here only 0 means success. For example, 0 stays 0, while 200000 or any other number
            // becomes 1. That is why this class can't be swapped with EntryListDeserializer for
            // the same endpoint.
            status.setCode(root.get("status").getAsInt() == 0
                    ? 0 : 1);
        }
        if (root.has("msg")) {
            status.setMsg(root.get("msg").getAsString());
        }
        response.setStatus(status);

        JsonElement data = root.get("data");
        if (data != null && data.isJsonArray()) {
            JsonArray entries = data.getAsJsonArray();
            // This cast fails with ClassCastException if typeOfT is not a ParameterizedType.
            Type deserializingClass = ((ParameterizedType)typeOfT).getActualTypeArguments()[0];
            List<VoiceBoxTone> dsModules = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                VoiceBoxTone instance = context.deserialize(entries.get(i), deserializingClass);
                // Entries that come out null are skipped, so the list size can be smaller than the
                // array size.
                if (instance != null) {
                    dsModules.add(instance);
                }
            }
            response.setData(dsModules);
        } else {
            // An absent or non-array "data" field gives an empty list, not null.
            response.setData(Collections.<VoiceBoxTone>emptyList());
        }

        return response;
    }
}
