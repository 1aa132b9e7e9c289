/*
 * Singleton wrapper around one Gson instance, plus the static createObj that flattens a JSON
 * object into a string map. toJson, fromJson and hashMapToJson pass straight to Gson.
 * fromJsonArray turns empty or unparsable input into an empty list instead of throwing.
 */
package com.evrolix.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwGsonUtils {

    private static volatile AwGsonUtils instance;
    /**
     * Gson is thread-safe, so the singleton shares one instance across callers.
     */
    private final Gson gson = new Gson();

    private AwGsonUtils() {
    }

    public static AwGsonUtils getInstance() {
        if (instance == null) {
            synchronized (AwGsonUtils.class) {
                if (instance == null) {
                    instance = new AwGsonUtils();
                }
            }
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        // No error handling: malformed JSON throws JsonSyntaxException to the caller, and null or
        // empty input returns null.
        return gson.fromJson(json, clazz);
    }

    /**
     * 空文本或无法解析的文本得到空列表，调用方直接取 size()
     */
    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // getParameterized builds List<clazz>, so the elements come back as clazz instead of
            // generic maps.
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            // The JSON literal null parses to a null list, which becomes an empty list here.
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            LogUtil.e("fromJsonArray: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public String hashMapToJson(HashMap<String, String> map) {
        return gson.toJson(map);
    }

    /**
     * JSON 对象转成扁平的字符串 Map：基本类型取文本，null 跳过，对象/数组保留 JSON 文本
     */
    public static HashMap<String, String> createObj(String json) {
        HashMap<String, String> map = new HashMap<>();
        // Unlike fromJsonArray, this has no guard: malformed text or a non-object root throws.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            // For example, {"a":1,"b":null,"c":[1,2],"d":"x"} gives a="1", c="[1,2]" and d="x",
            // with b dropped. getAsString removes string quotes, and toString keeps nested JSON as
            // text.
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
