/*
 * Thin wrappers over one shared Gson instance built with HTML escaping off, so characters such as
 * <, > and & are written as-is rather than as unicode escapes; fromJsonType takes a full Type for
 * generic targets such as lists.
 */
package com.gy.jaltenia.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        t = gson.fromJson(json, classOfT);
        return t;
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        T t = null;
        t = gson.fromJson(json, typeOfT);
        return t;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

}
