package com.gy.jaltenia.upload.system;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaltenia.library.utils.ApplicationUtils;

/**
 * What the auth and certificate requests tell the server about this device: its id, and whether
 * the Alipay app is installed (so the server can offer Alipay verification).
 */
public class DeviceUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static String getDeviceId(Context context) {
        return ApplicationUtils.getInstance(context).getDeviceId();
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The device fact the auth-url requests carry: whether Alipay is installed. */
    public static boolean getDeviceInfo(Context context) {
        return isAlipayInstalled(context);
    }
}
