package com.jaltenia.library.config;

/**
 * Base address of the Retrofit services. HostSelectDialogFragment replaces it when another server
 * is picked, and RetrofitManager.clear() makes the next service use the new one.
 */
public class HttpConfig {
    public static String BASE_URL;
}
