/*
 * Converts JSON with a default Gson instance, which has no date format, unlike JsonUtils.
 */
package com.mm.ict.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Object fromJson2Object(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> List<T> getObjectList(String jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // getAsJsonArray throws IllegalStateException when the text is valid JSON but not an
        // array. Each element is then converted on its own.
        for (JsonElement e : JsonParser.parseString(jsonArray).getAsJsonArray()) {
            list.add(GSON.fromJson(e, cls));
        }
        return list;
    }
}
