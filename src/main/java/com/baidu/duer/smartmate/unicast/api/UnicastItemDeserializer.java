/*
 * Gson deserializer for UnicastItem that accepts the artist field either as an array or as a
 * single string. A string value is taken out of the JSON object and wrapped in a one-element list.
 * The rest of the object is mapped by a plain Gson, and the list is then set on the item.
 */
package com.baidu.duer.smartmate.unicast.api;

import com.baidu.duer.smartmate.unicast.bean.UnicastItem;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UnicastItemDeserializer implements JsonDeserializer<UnicastItem> {
    @Override
    public UnicastItem deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jdc)
            throws JsonParseException {
        return deserializeItem(jsonElement, type, jdc);
    }

    public UnicastItem deserializeItem(JsonElement jsonElement, Type type, JsonDeserializationContext jdc)
            throws JsonParseException {
        if (jsonElement == null) {
            return null;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        List<String> artist = null;
        // A single artist given as a plain string is wrapped into a list
        if (jsonObject.has("artist")) {
            JsonElement artistElement = jsonObject.get("artist");
            if (!artistElement.isJsonArray()) {
                String artistName = artistElement.getAsString();
                artist = new ArrayList<>();
                artist.add(artistName);
                // Removed so the plain Gson does not see a string for the list field; this changes
                // the caller's JsonObject. Example: {"artist":"A"} ends as an item whose artist is
                // ["A"].
                jsonObject.remove("artist");
            }
        }
        Gson gson = new Gson();
        UnicastItem item = gson.fromJson(jsonObject.toString(), UnicastItem.class);
        if (item != null && artist != null) {
            item.setArtist(artist);
        }

        return item;
    }
}
