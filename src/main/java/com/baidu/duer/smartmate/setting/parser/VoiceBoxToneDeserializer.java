/*
 * Gson deserializer that turns one tone response into an EntryResponse of VoiceBoxTone. It copies
 * status and msg, returns null when the status code is above zero, and otherwise builds a
 * VoiceBoxTone whose index comes from data.tone.
 */
package com.baidu.duer.smartmate.setting.parser;

import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * an deserializer for  {@link EntryResponse}
 **/
public class VoiceBoxToneDeserializer implements JsonDeserializer<EntryResponse<VoiceBoxTone>> {

    @Override
    public EntryResponse<VoiceBoxTone> deserialize(JsonElement json, Type typeOfT,
                                                   JsonDeserializationContext context)
            throws JsonParseException {
        // Delegates to parseTone. Because the field is read by hand, typeOfT is not used.
        return parseTone(json, typeOfT, context);
    }

    public EntryResponse<VoiceBoxTone> parseTone(JsonElement json, Type typeOfT,
                                                 JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) {
            // A JSON null yields a null response.
            return null;
        }
        EntryResponse<VoiceBoxTone> response = new EntryResponse<>();
        JsonObject root = json.getAsJsonObject();
        Status status = response.getStatus();
        if (root.has("status")) {
            // The status is copied as is here, with no success mapping.
            status.setCode(root.get("status").getAsInt());
        }
        if (root.has("msg")) {
            status.setMsg(root.get("msg").getAsString());
        }
        response.setStatus(status);

        //request failure
        if (status.getCode() > 0) {
            // Any positive code throws the whole response away, msg included. For example, status
            // 3 gives null, while 0 or a negative value continues.
            return null;
        }

        JsonElement data = root.get("data");
        if (data != null && data.isJsonObject()) {
            VoiceBoxTone tone = new VoiceBoxTone();
            JsonObject object = data.getAsJsonObject();
            int index;
            try {
                index = object.get("tone").getAsInt();
            } catch (Exception e) {
                response.setData(null);
                return response;
            }
            // Only the index is filled. For example, {"status":0,"data":{"tone":2}} gives a tone
            // with index 2.
            tone.setIndex(index);
            response.setData(tone);
        } else {
            // When "data" is missing or is not an object, the result is a successful response with
            // null data.
            response.setData(null);
        }

        return response;
    }
}
