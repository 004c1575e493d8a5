/*
 * Builds a parser that turns a list-shaped response into an EntryListResponse of BotInfo beans.
 * createBotInfoParser sets up a list-typed builder that targets BotInfo and uses the inner
 * deserializer, then hands the builder to buildBaseParser from the base factory. When Gson parses,
 * it calls deserialize. That method copies the top-level status and msg into a Status and converts
 * each element of the data array through the Gson context.
 */
package com.baidu.duer.smartmate.user.api;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.api.BaseParserFactoryImpl;
import com.baidu.duer.libcore.api.EntryListResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.smartmate.user.bean.BotInfo;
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

public class BotInfoListParserFactory extends BaseParserFactoryImpl {
    /**
     * Returns a new parser on each call. The deserializer it installs is a non-static inner class,
     * so each one is tied to the factory instance that created it.
     */
    public BaseParser createBotInfoParser(){
        final BaseParser.Builder<BotInfo> botInfoListBuilder = new BaseParser.Builder<>();
        botInfoListBuilder.setBaseResJDes(new BotInfoListDeserializer());
        botInfoListBuilder.setType(BaseParser.Builder.Type.list);
        botInfoListBuilder.setTarget(BotInfo.class);
        return buildBaseParser(botInfoListBuilder);
    }

    class BotInfoListDeserializer implements JsonDeserializer<EntryListResponse<BotInfo>>{

        @Override
        public EntryListResponse<BotInfo> deserialize(final JsonElement pjson, final Type ptype,
                                                 final JsonDeserializationContext pcontext) throws JsonParseException {
            return parseBotInfoList(pjson, ptype, pcontext);
        }
        
        public EntryListResponse<BotInfo> parseBotInfoList(final JsonElement pjson, final Type ptype,
                                                      final JsonDeserializationContext pcontext) throws JsonParseException {
            // A JSON null body yields null rather than an empty response. Any other non-object
            // element makes getAsJsonObject throw.
            if (pjson.isJsonNull()) {
                return null;
            }

            final EntryListResponse<BotInfo> listResponse = new EntryListResponse<>();

            final JsonObject componentsJsonObj = pjson.getAsJsonObject();
            final Status status = listResponse.getStatus();
            if (componentsJsonObj.has("status")) {
                final int statusCode = componentsJsonObj.get("status").getAsInt();
                // Both 0 and 200 count as success and collapse to code 0. Anything else, e.g. 404
                // or -1, becomes 1. When status is absent, the code keeps whatever value the new
                // response starts with.
                status.setCode(statusCode == 0 || statusCode == 200 ? 0 : 1);
            }
            if (componentsJsonObj.has("msg")) {
                status.setMsg(componentsJsonObj.get("msg").getAsString());
            }
            listResponse.setStatus(status);

            /**
             * 先拿到Json数组(JsonArray)，
             * 再循环Json数组，将每一个Json片段转化为Java的Bean
             **/
            final JsonElement response = componentsJsonObj.get("data");

            // A missing or non-array data field gives an empty immutable list rather than null, so
            // callers can iterate the data without a null check but cannot add to it.
            if (response == null || !response.isJsonArray()) {
                listResponse.setData(Collections.emptyList());
            } else {
                final JsonArray componentsJsonArray = response.getAsJsonArray();
                // ptype is expected to be a parameterized type such as EntryListResponse<BotInfo>.
                // Its first type argument is the element type used for every entry. A raw,
                // non-parameterized type here would throw ClassCastException.
                final Type targetType = ((ParameterizedType) ptype).getActualTypeArguments()[0];
                final List<BotInfo> botInfos = new ArrayList<>();
                for (int i = 0; i < componentsJsonArray.size(); i++) {
                    final JsonElement componentsJsonElement = componentsJsonArray.get(i);
                    final BotInfo botInfo = pcontext.deserialize(componentsJsonElement, targetType);
                    if (botInfo != null) {//脏数据过滤
                        botInfos.add(botInfo);
                    }
                }
                listResponse.setData(botInfos);
            }

            return listResponse;
        }
    }
}
