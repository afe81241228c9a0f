package com.lorsalia.sdk.net.retrofit.util;

import com.google.gson.Gson;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

/**
 * Parses a reply's JSON text into the given type.
 */
public class JsonFunction<T> implements Function<String, T> {
    private final Type type;

    public JsonFunction(Type type) {
        this.type = type;
    }

    @Override
    public T apply(String json) {
        return new Gson().fromJson(json, type);
    }
}
