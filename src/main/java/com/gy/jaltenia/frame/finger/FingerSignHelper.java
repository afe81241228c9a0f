/*
 * Manages the fingerprint signing token, stored per device id, together with a global support flag
 * and the fingerprint ids kept under the sign key. Saving writes the token and sets support to
 * true; resetting blanks the current device's token and sets support to false.
 */
package com.gy.jaltenia.frame.finger;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.FingerprintHelper;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

public class FingerSignHelper {

    /**
     * Repairs a mismatch. For example, with support true and an empty token for the current
     * device, the token and flag are reset; with support false nothing changes.
     */
    public static void clearStaleToken() {
        boolean support = PrefUtils.getFingerSignSupport();
        String token = PrefUtils.getFingerSignToken(ApplicationUtils.getInstance(ApplicationHelper.getAppContext()).getDeviceId());
        if (support && TextUtils.isEmpty(token)) {
            FingerSignHelper.resetFingerSign();
        }
    }

    public static void resetFingerSign(){
        PrefUtils.setFingerSignToken(currentDeviceId(), "");
        PrefUtils.setFingerSignSupport(false);
    }

    /**
     * Same as resetFingerSign, but for the given device id, which need not be the current one.
     */
    public static void resetFingerSignToken(String deviceId){
        PrefUtils.setFingerSignToken(deviceId, "");
        PrefUtils.setFingerSignSupport(false);
    }

    public static String currentDeviceId(){
        return ApplicationUtils.getInstance(ApplicationHelper.getAppContext()).getDeviceId();
    }

    public static String getFingerSignToken(){
        return PrefUtils.getFingerSignToken(ApplicationUtils.getInstance(MyApp.getAppContext()).getDeviceId());
    }

    public static boolean isFingerChanged() {
        return FingerprintHelper.hasFingerprintChanged("FINGERIDS_SIGN");
    }

    public static void saveFingerSign(String deviceId,String token) {
        PrefUtils.setFingerSignToken(deviceId, token);
        PrefUtils.setFingerSignSupport(true);
        clearFingerSignCache();
    }

    private static void clearFingerSignCache(){
        FingerprintHelper.saveFingerprintIds("FINGERIDS_SIGN");
    }

    /**
     * Saves only the sign fingerprint ids; the token and the support flag are left unchanged.
     */
    public static void clearFingerSign(){
        clearFingerSignCache();
    }
}
