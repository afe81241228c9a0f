/*
 * Lazily builds one Retrofit on first use and caches one service proxy per interface class.
 * getApiService and clear are synchronized on the class, so building, caching and resetting never
 * overlap. The client runs the common request interceptor before the logging one. Gson conversion
 * and RxJava 2 call adapters let service methods take and return Observables of model objects.
 */
package com.jaltenia.network;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.network.Interceptor.CommonRequestInterceptor;
import com.jaltenia.network.Interceptor.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on HttpConfig.BASE_URL and keeps one of each. clear() forgets
 * them, so the next service is built on the base URL as it is then.
 */
public class RetrofitManager {

    private static final int DEFAULT_TIMEOUT = 30;

    private static Retrofit retrofit;
    /**
     * Keyed by service interface. Each value is the proxy Retrofit created for that interface.
     */
    private static final Map<Class<?>, Object> services = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getApiService(Class<T> service) {
        Object api = services.get(service);
        if (api == null) {
            // getRetrofit is called only from here, while this method's lock is held.
            api = getRetrofit().create(service);
            services.put(service, api);
        }
        return (T) api;
    }

    public static synchronized void clear() {
        // Both are reset together, because cached services would otherwise stay bound to the old
        // Retrofit and its base URL.
        retrofit = null;
        services.clear();
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("http");
            // BODY logs full requests and replies in debug builds, and NONE turns logging off
            // otherwise. The level is read only when the client is built.
            loggingInterceptor.setPrintLevel(ApplicationHelper.isIsDebug()
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // Interceptors run in the order added, so the logger sees each request after
            // CommonRequestInterceptor has handled it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new CommonRequestInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(HttpConfig.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
