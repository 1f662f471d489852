/*
 * Converts between objects and JSON with one shared Gson instance. A parsed object can also be
 * turned into a Map that keeps the raw JsonElements and prints back as JSON.
 */
package com.mm.ict.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 与对象互转（Gson）。
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .disableHtmlEscaping()
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * JSON 对象转 Map：值是 Gson 的 JsonElement（字符串打印时带引号，数字原样），
     * 不存在的键为 null，toString() 还原成 JSON 文本。
     */
    public static Map fromJson(String json) {
        // Throws IllegalStateException when the JSON is not an object, and JsonSyntaxException
        // when it is not valid JSON.
        return fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    /** 已解析的 JSON 对象转 Map，同上 */
    public static Map fromJson(JsonObject object) {
        return new JsonMap(object);
    }

    public static <T> T parseJSON(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    /**
     * Being a LinkedHashMap keeps the keys in JSON order. For {"a":"x","b":1}, get("a") is a
     * JsonPrimitive whose text is "\"x\"".
     */
    private static class JsonMap extends LinkedHashMap<String, Object> {

        JsonMap(JsonObject object) {
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }

        @Override
        public String toString() {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> e : entrySet()) {
                Object v = e.getValue();
                // Values put in later that are not JsonElements are converted with Gson, so the
                // map still prints as valid JSON.
                object.add(e.getKey(), v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
            return object.toString();
        }
    }
}
