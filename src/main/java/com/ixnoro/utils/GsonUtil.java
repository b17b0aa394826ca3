/*
 * Funnels every JSON conversion through one shared Gson instance, which is thread-safe. Each
 * overload only changes how the target type is given. The TypeToken form keeps generic arguments
 * such as List<Foo>, which a Class cannot carry.
 */
package com.ixnoro.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson 的统一入口（共用一个 Gson 实例）
 */
public class GsonUtil {

    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return sGson.toJson(object, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return (T) sGson.fromJson(json, typeToken.getType());
    }
}
