package com.gy.jaltenia.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gy.jaltenia.MyApp;

/**
 * The app's WeChat app id, read from the manifest's meta-data "WEIXIN_APPKEY"; "" when the build
 * has none.
 */
public class WeixinKeyReader {

    public static String getWeixinKey() {
        try {
            ApplicationInfo info = MyApp.getAppContext().getPackageManager()
                    .getApplicationInfo(MyApp.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object key = meta == null ? null : meta.get("WEIXIN_APPKEY");
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
