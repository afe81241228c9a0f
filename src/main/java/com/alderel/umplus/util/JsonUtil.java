package com.alderel.umplus.util;

import com.google.gson.Gson;

/**
 * Reads the UM server's JSON answers into their response classes.
 */
public class JsonUtil {

	public static <T> T parseJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
