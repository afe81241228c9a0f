package com.gy.jaltenia.util;

import android.content.Context;

import com.gy.jaltenia.MyApp;

/**
 * English texts for the server's (Chinese) failure messages, looked up by the request's api key
 * and the reply code: the string resource "api_&lt;apiKey&gt;_&lt;code&gt;" when the app has one,
 * else a general text with the code.
 */
public class ApiResponses {

    private static ApiResponses instance;

    public static synchronized ApiResponses getInstance() {
        if (instance == null) {
            instance = new ApiResponses();
        }
        return instance;
    }

    public String getApiResponseMessage(String apiKey, int code) {
        Context context = MyApp.getAppContext();
        String name = ("api_" + apiKey + "_" + code).replaceAll("[^A-Za-z0-9_]", "_");
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "Request failed (code " + code + ")";
    }
}
