/*
 * Supplies two process-wide Gson instances built once at class load. exposeJson handles only
 * @Expose fields, while allJson handles every field and parses Map<String, Object> targets with
 * MapTypeAdapter. Both write nulls and format dates as yyyy-MM-dd HH:mm:ss. MapTypeAdapter walks
 * the JSON recursively, building lists and insertion-ordered maps and turning numbers into long or
 * double.
 */
package com.valmeza.etas.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private GsonUtil() {
    }

    private static Gson exposeJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls().create();
    /**
     * The adapter is bound to the exact Map<String, Object> type; other types use Gson's default
     * handling.
     */
    private static Gson allJson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls()
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeAdapter()).create();

    public static Gson getExposeJson() {
        return exposeJson;
    }

    public static Gson getAllJson() {
        return allJson;
    }

    public static class MapTypeAdapter extends TypeAdapter<Object> {

        @Override
        public Object read(JsonReader in) throws IOException {

            // Peeks without consuming; each branch then consumes exactly one complete value,
            // recursing for array elements and object members.
            JsonToken token = in.peek();

            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    double dbNum = in.nextDouble();

                    // A cast to long would clamp values above Long.MAX_VALUE, so values such as
                    // 1e20 stay double.
                    if (dbNum > Long.MAX_VALUE) {
                        return dbNum;
                    }

                    // 整数值以 long 返回，其余以 double 返回
                    if (dbNum == (long) dbNum) {
                        // Reached only when there is no fractional part: JSON 7 reads as 7.0 and
                        // returns 7L, while 2.5 fails the test and returns 2.5 as a double.
                        long longNum = (long) dbNum;

                        return longNum;
                    } else {
                        return dbNum;
                    }

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    // END_ARRAY, END_OBJECT, NAME or END_DOCUMENT here means the reader is not at
                    // the start of a value.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // 仅用于解析，不写出任何内容
        }
    }
}
