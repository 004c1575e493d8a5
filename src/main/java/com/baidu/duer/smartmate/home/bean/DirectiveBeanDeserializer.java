/*
 * Gson deserializer that builds a DirectiveBean by turning a JSON object back into text and
 * letting ToClientParser supply its header and render payload. Input that is not a JSON object, or
 * any exception from the parser, yields null rather than a JsonParseException.
 */
package com.baidu.duer.smartmate.home.bean;

import com.baidu.duer.smartmate.proxy.parser.ToClientParser;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DirectiveBeanDeserializer implements JsonDeserializer<DirectiveBean> {

    @Override
    public DirectiveBean deserialize(JsonElement jsonElement, Type type,
                                     JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if (jsonElement.isJsonObject()) {
            DirectiveBean bean = new DirectiveBean();

            JsonObject object = jsonElement.getAsJsonObject();

            ToClientParser parser;
            try {
                // The parser takes a string, so the already parsed object is serialized again
                // here.
                parser = new ToClientParser(object.toString());
                bean.setHeader(parser.getHeader());
                bean.setPayload(parser.parseRenderPayload());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bean;
        }

        return null;
    }
}
