/*
 * Turns a raw response string into a target class wrapped in an outer frame, EntryResponse for
 * single models or EntryListResponse for lists, using Gson. A Builder holds the settings that
 * every parse path reads: the target class, the model-or-list type, an optional outer deserializer
 * and extra per-type deserializers. parse first checks the JSON syntax, then jsonToBean registers
 * the adapters and deserializes into a runtime parameterized type built by type().
 * parseJsonEleData and parseJsonEleDataToList parse bare elements or arrays without the outer
 * frame.
 */
package com.baidu.duer.libcore.api;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.net.result.ResultParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseParser<E> extends ResultParser {

    /**
     * Settings read by every parse call; the constructors fill it.
     */
    Builder<E> builder;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public BaseParser(Class clz) {
        // A raw class with no type argument leaves the Builder's type at model, so the frame is
        // EntryResponse.
        super(clz, EntryResponse.class);
        builder = new Builder<>();
        builder.setTarget(clz);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseParser(Class<E> clz, Builder.Type type) {
        // Only Type.list selects EntryListResponse; model or null both give EntryResponse.
        super(clz, Builder.Type.list.equals(type) ? EntryListResponse.class : EntryResponse.class);
        builder = new Builder<>();
        builder.setTarget(clz);
        builder.setType(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseParser(Builder<E> builder) {
        super(builder.getTarget(),
                (Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class : EntryResponse.class));
        // The Builder is kept by reference, so deserializers added to it later still affect later
        // parses.
        this.builder = builder;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public E parse(String response) {
        if (frameCls == null) {
            // Falls back to the single-model frame when none is set.
            frameCls = EntryResponse.class;
        }
        // 先校验json格式，格式错误时抛出异常
        JsonParser parser = new JsonParser();
        // The result is discarded; this call only makes malformed JSON throw here, because
        // jsonToBean catches every exception and returns null.
        parser.parse(response);
        return (E) jsonToBean(response, frameCls, builder.getTarget());
    }

    /**
     * 按外层响应类型和目标类型解析json
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> E jsonToBean(String json, Class<E> rType, Class tType) {
        if (json == null || builder == null || rType == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            JsonDeserializer<IResponse> baseResJDes = builder.getBaseResJDes();
            // A custom outer deserializer is bound to whichever frame class matches the Builder
            // type, and it takes the place of the default list deserializer; a model frame with
            // none uses Gson's reflection.
            if (baseResJDes != null) {
                gsonBuilder.registerTypeAdapter((Builder.Type.list.equals(builder.getType()) ? EntryListResponse.class
                        : EntryResponse.class), baseResJDes);
            } else if (Builder.Type.list.equals(builder.getType())) {
                gsonBuilder.registerTypeAdapter(EntryListResponse.class, new EntryListDefaultDeserializer());
            }
            // Extra deserializers are matched by exact Type and registered after the frame
            // adapter.
            Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
            if (deserializerMap != null && !deserializerMap.isEmpty()) {
                for (Type type : deserializerMap.keySet()) {
                    gsonBuilder.registerTypeAdapter(type, deserializerMap.get(type));
                }
            }
            Gson gson = gsonBuilder.create();
            // Example: rType EntryListResponse with tType Foo becomes EntryListResponse<Foo>, and
            // EntryListDefaultDeserializer reads Foo back from its first type argument.
            E element = gson.fromJson(json, type(rType, tType));
            return element;
        } catch (Exception e) {
            ConsoleLog.logThrowable(getClass(), e);
            return null;
        }
    }

    /**
     * Builds a generic type at runtime, with no owner type, so Gson sees the type arguments
     * without a TypeToken subclass.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * 将JsonElement解析为目标对象
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public E parseJsonEleData(JsonElement json) {
        // A JSON null yields null; only the extra deserializers apply because the element is
        // parsed as the bare target, not a frame.
        if (json.isJsonNull() || builder == null || builder.getTarget() == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Map<Type, JsonDeserializer> deserializerMap = builder.getDeserializerMap();
            if (deserializerMap != null && !deserializerMap.isEmpty()) {
                for (Type type : deserializerMap.keySet()) {
                    gsonBuilder.registerTypeAdapter(type, deserializerMap.get(type));
                }
            }
            Gson gson = gsonBuilder.create();
            E element = gson.fromJson(json, builder.getTarget());
            return element;
        } catch (Exception e) {
            ConsoleLog.logThrowable(getClass(), e);
            return null;
        }
    }

    /**
     * 将JsonElement解析为目标对象列表
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<E> parseJsonEleDataToList(JsonElement json) {
        if (json.isJsonNull() || builder == null || builder.getTarget() == null) {
            return null;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, getListJsonDeserializer());
            Gson gson = gsonBuilder.create();
            // The raw List token matches the adapter registered for List.class, which sends each
            // element through parseJsonEleData.
            List<E> dataList = gson.fromJson(json, new TypeToken<List>() {
            }.getType());
            return dataList;
        } catch (Exception e) {
            ConsoleLog.logThrowable(getClass(), e);
            return null;
        }
    }

    private JsonDeserializer<List<E>> getListJsonDeserializer() {
        return new JsonDeserializer<List<E>>() {

            @Override
            public List<E> deserialize(JsonElement json,
                                       Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                if (json.isJsonArray()) {
                    JsonArray jsonArray = json.getAsJsonArray();
                    List<E> list = new ArrayList<E>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement usEle = jsonArray.get(i);
                        // An element that is JSON null or fails to parse is added as a null entry.
                        list.add(parseJsonEleData(usEle));
                    }
                    return list;
                } else {
                    // 此处的json不是数组，返回空列表
                    return Collections.emptyList();
                }
            }
        };
    }

    @SuppressWarnings("rawtypes")
    public static class Builder<E> {

        JsonDeserializer<IResponse> baseResJDes;
        Class<E> target;
        /**
         * Defaults to model, so a Builder with no type set parses single objects.
         */
        Type type = Type.model;
        Map<java.lang.reflect.Type, JsonDeserializer> deserializerMap = new HashMap<>();

        public enum Type {
            model, list
        }

        public JsonDeserializer<IResponse> getBaseResJDes() {
            return baseResJDes;
        }

        public void setBaseResJDes(JsonDeserializer baseResJDes) {
            this.baseResJDes = baseResJDes;
        }

        public Class<E> getTarget() {
            return target;
        }

        public void setTarget(Class<E> target) {
            this.target = target;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void addDeserializer(java.lang.reflect.Type type, JsonDeserializer jsonDeserializer) {
            if (deserializerMap == null) {
                deserializerMap = new HashMap<java.lang.reflect.Type, JsonDeserializer>();
            }
            // Registering the same Type twice replaces the earlier deserializer.
            deserializerMap.put(type, jsonDeserializer);
        }

        public Map<java.lang.reflect.Type, JsonDeserializer> getDeserializerMap() {
            return deserializerMap;
        }
    }

    /**
     * 默认的EntryListResponse解析
     */
    private class EntryListDefaultDeserializer<T> implements JsonDeserializer<EntryListResponse<T>> {
        @Override
        public EntryListResponse<T> deserialize(JsonElement json,
                                                Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            EntryListResponse<T> returnData = new EntryListResponse<T>();
            // A JSON null body gives an empty response whose status is left as created.
            if (json.isJsonNull()) {
                return returnData;
            }
            JsonObject jsonObject = json.getAsJsonObject();
            Status status = returnData.getStatus();
            if (jsonObject.has("status")) {
                // The numeric "status" becomes the code; BaseApi's callback wrapper routes a
                // nonzero code to doError, and code 2 also triggers bdussHasExpired.
                status.setCode(jsonObject.get("status").getAsInt());
            }
            if (jsonObject.has("msg")) {
                status.setMsg(jsonObject.get("msg").getAsString());
            }
            // The status object from the new response is changed in place and then set back on the
            // response.
            returnData.setStatus(status);
            if (jsonObject.has("data")) {
                // A non-array "data" is logged and the response is returned with its status but no
                // list set.
                if (!jsonObject.get("data").isJsonArray()) {
                    String jsonString = jsonObject.get("data").toString();
                    ConsoleLog.verbose(EntryListDefaultDeserializer.class, "jsonObject: data is not a jsonArray: " + jsonString);
                    return returnData;
                }
                JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                // This cast needs a parameterized typeOfT, such as the one type() builds in
                // jsonToBean.
                Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                List<T> list = new ArrayList<T>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement usEle = jsonArray.get(i);
                    T childData = context.deserialize(usEle, type);
                    // Unlike the list deserializer above, null elements are dropped here rather
                    // than kept.
                    if (childData != null) {
                        list.add(childData);
                    }
                }
                returnData.setData(list);
            }
            return returnData;
        }
    }
}
