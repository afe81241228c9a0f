package com.gy.jaltenia.util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Readies the HTTP stack before a Volley request: Volley's HttpURLConnection keeps the server's
 * session cookies only while a cookie store is installed, so one is installed once.
 */
public class RequestPreparer {

    public static synchronized void prepare() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
