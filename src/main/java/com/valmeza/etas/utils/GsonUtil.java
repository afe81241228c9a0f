package com.valmeza.etas.utils;

import com.google.gson.Gson;
import com.google.gson.e;
import com.google.gson.p;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a_2;
import com.google.gson.stream.b_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private GsonUtil() {
    }

    private static Gson exposeJson = new e().a().a("yyyy-MM-dd HH:mm:ss")
            .b().c();
    /**
     * Map<String, Object> values are read by MapTypeAdapter below. Both instances share the date
     * pattern yyyy-MM-dd HH:mm:ss.
     */
    private static Gson allJson = new e()
            .a("yyyy-MM-dd HH:mm:ss")
            .b()
            .a(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeAdapter()).c();

    public static Gson getExposeJson() {
        return exposeJson;
    }

    public static Gson getAllJson() {
        return allJson;
    }

    public static class MapTypeAdapter extends p<Object> {

        @Override
        public Object read(a_2 in) throws IOException {

            // Recurses for arrays and objects. Objects go into a LinkedHashMap, so the key order
            // of the JSON is kept.
            JsonToken token = in.f();

            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.a();
                    while (in.e()) {
                        list.add(read(in));
                    }
                    in.b();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    in.c();
                    while (in.e()) {
                        map.put(in.g(), read(in));
                    }
                    in.d();
                    return map;

                case STRING:
                    return in.h();

                case NUMBER:
                    double dbNum = in.k();

                    // Values past long range stay double, e.g. 1e19, since the cast would clamp
                    // them to Long.MAX_VALUE.
                    if (dbNum > 9223372036854775807L) {
                        return dbNum;
                    }

                    // 整数值以 long 返回，其余以 double 返回
                    if (dbNum == (long) dbNum) {
                        // e.g. 3.0 is returned as 3L, while 2.5 is returned as a Double.
                        long longNum = (long) dbNum;

                        return longNum;
                    } else {
                        return dbNum;
                    }

                case BOOLEAN:
                    return in.i();

                case NULL:
                    in.j();
                    return null;

                default:
                    // Any other token, such as an end of document at this point, is rejected.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(b_2 out, Object arg1) throws IOException {
            // 仅用于解析，不写出任何内容
        }
    }
}
