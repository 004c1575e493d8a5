/*
 * A Gson deserializer that builds an EntryResponse from a flat JSON object. error_code and
 * error_msg fill the Status, and then the same whole object is deserialized again as the data of
 * type T. UserInfoParserFactory plugs it into the parser used for the logged-in user lookup.
 */
package com.baidu.duer.smartmate.user.api;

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
 * ClassName: EntryResponseDeserializer Entry<T>用来解析服务端返回的json数据
 */
public class EntryResponseDeserializer<T>  implements JsonDeserializer<EntryResponse<T>> {

    @Override
    public EntryResponse<T> deserialize(final JsonElement pjson, final Type ptype,
                                                   final JsonDeserializationContext pcontext) throws JsonParseException {
        return parseEntry(pjson, ptype, pcontext);
    }

    public EntryResponse<T> parseEntry(final JsonElement pjson, final Type ptype,
                           final JsonDeserializationContext pcontext) throws JsonParseException {
        if (pjson.isJsonNull()) {
            return null;
        }

        final EntryResponse<T> entryResponse = new EntryResponse<>();

        final JsonObject componentsJsonObj = pjson.getAsJsonObject();
        final Status status = entryResponse.getStatus();
        // Unlike the list deserializer, this copies the error code as-is, without mapping it to 0
        // or 1. If the field is absent, the status keeps its initial code.
        if (componentsJsonObj.has("error_code")) {
            final int statusCode = componentsJsonObj.get("error_code").getAsInt();
            status.setCode(statusCode);
        }

        if (componentsJsonObj.has("error_msg")) {
            status.setMsg(componentsJsonObj.get("error_msg").getAsString());
        }
        entryResponse.setStatus(status);

        // 整个Json对象即为数据本身
        final JsonObject response = componentsJsonObj;

        if (response == null || !response.isJsonObject()) {
            entryResponse.setData(null);
        } else {
            // ptype must be parameterized, e.g. EntryResponse<UserInfo>, and its first argument
            // names the data type. The error fields stay in the object passed on, so that type's
            // deserialization sees them too.
            final Type targetType = ((ParameterizedType) ptype).getActualTypeArguments()[0];
            entryResponse.setData(pcontext.<T>deserialize(response, targetType));
        }

        return entryResponse;
    }
}
