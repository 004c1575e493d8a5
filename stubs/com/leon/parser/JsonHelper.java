package com.leon.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

// Stand-in for the leon parser library's JSON helper: a plain Gson.
public class JsonHelper {

    public Gson buildGson() {
        return new Gson();
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return buildGson().fromJson(json, clazz);
    }

    public String toJson(Object object, Type type) {
        return buildGson().toJson(object, type);
    }
}
