package com.jaltenia.network;

public class NetTmpApp extends com.gy.jaltenia.MyApp {
    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (RuntimeException e) {
            // temporary, local run only
        }
    }
}
