/*
 * Reports facts about the installed app and this device through one shared instance built from the
 * first context passed in. isApkDebugable is static and reads the debuggable flag directly. The
 * instance methods ask the package manager and system settings, and getDeviceId falls back to an
 * id kept in its own SharedPreferences file.
 */
package com.jaltenia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The installed app's package, version name and a stable id of this device.
 */
public class ApplicationUtils {

    private static final String PREF_DEVICE = "device_id_pref";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private static ApplicationUtils instance;

    private final Context context;

    private ApplicationUtils(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to a
        // passed activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static synchronized ApplicationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationUtils(context);
        }
        return instance;
    }

    public static boolean isApkDebugable(Context context) {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the app's flags, and any exception reads as not
            // debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The versionName of the installed package, "" when the package manager does not know it.
     */
    public String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The system's ANDROID_ID; where the system gives none, an id made once and kept.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its four dashes, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes the preference in the background, and later reads in this process
            // already see the new value.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
