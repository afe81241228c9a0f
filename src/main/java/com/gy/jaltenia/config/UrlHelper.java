/*
 * Chooses server base URLs from the application mode held by ModeSettings: in mode 0 a host saved
 * in preferences can override the built-in addresses, and any other mode uses fixed addresses.
 * getPassportUrl derives its address from getApiBaseUrl.
 */
package com.gy.jaltenia.config;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.core.ModeSettings;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.utils.PrefUtils;

public class UrlHelper {

    public static String getApiBaseUrl() {
        // In mode 0 a non-empty saved host is returned exactly as stored, otherwise the built-in
        // test address; getBaseUrl applies the same rules.
        if (ModeSettings.getInstance().getApplicationMode()==0) {
            String host = PrefUtils.getHost(MyApp.getAppContext());
            if (!TextUtils.isEmpty(host)){
                return host;
            }
            return "http://m.esign-test.example/";
        }
        return "https://m.esign.example/";
    }

    public static String getMobileBaseUrl() {
        if (ModeSettings.getInstance().getApplicationMode()==0) {
            // Host suffixes are tested by substring in the order .me, .cn, .org, so the first one
            // found anywhere in the host wins; a host with none of them falls through to the
            // default address.
            if(PrefUtils.getHost(MyApp.getAppContext()).contains(".me")) {
                return "https://mobile.esign-me.example/";
            } else if(PrefUtils.getHost(MyApp.getAppContext()).contains(".cn")) {
                return "https://mobile.esign-cn.example/";
            } else if(PrefUtils.getHost(MyApp.getAppContext()).contains(".org")) {
                return "https://mobile.esign-org.example/";
            }
        }
        return "https://mobile.esign.example/";
    }

    public static String getBaseUrl() {
        if (ModeSettings.getInstance().getApplicationMode()==0) {
            String host = PrefUtils.getHost(MyApp.getAppContext());
            if (!TextUtils.isEmpty(host)){
                return host;
            }
            return "http://m.esign-test.example/";
        }
        return "https://m.esign.example/";
    }

    public static String getPassportUrl() {
        String apiUrl = getApiBaseUrl();
        return ApplicationHelper.isIsDebug() ?
            apiUrl.contains("m.") ? apiUrl.replace("m.","passport.") :
                    apiUrl.contains("esign") ? "https://passport.esign.example/" : "https://passport.esign.example/"
            : "https://passport.esign.example/";
    }

}
