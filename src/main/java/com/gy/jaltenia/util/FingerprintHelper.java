/*
 * Detects whether the set of enrolled fingerprints has changed since a saved snapshot.
 * getFingerprintIds reads the enrolled IDs through reflection on FingerprintManager, first calling
 * exemptHiddenApis so hidden members can be reached on Android 10 and later. saveFingerprintIds
 * stores those IDs as a JSON list in ACache under a caller-chosen key, and hasFingerprintChanged
 * later compares a fresh read against that entry, so both must use the same key and the save must
 * come first. isFingerprintAvailable is a separate readiness check that uses the support library.
 */
package com.gy.jaltenia.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.GsonUtils;
import com.jaltenia.library.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FingerprintHelper {
    /**
     * Invokes Class.forName and Class.getDeclaredMethod through reflection, so the lookups of
     * VMRuntime members are made from a system class. It then passes the prefix "L", which matches
     * every class signature, to setHiddenApiExemptions on the runtime instance. Does nothing below
     * Android 10; any failure is only logged, and the later reflective reads may then fail.
     */
    private static void exemptHiddenApis() {
        // Allow Android 10 and above to use system hidden API calls
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class,
                    Class[].class);

            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object sVmRuntime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(sVmRuntime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            Log.e("[error]", "reflect bootstrap failed:", e);
        }
    }

    /**
     * Compares fingerprint IDs stored in ACache with current devices to check for any changes
     * @return whether the fingerprint IDs have changed
     */
    public static boolean hasFingerprintChanged(String key) {
        List<String> idStrings = getFingerprintIds();

        ACache aCache = ACache.get(ApplicationHelper.getAppContext());
        String cachedFingerprintIds = aCache.getAsString(key);
        List<String> cachedIds = GsonUtils.fromJson(cachedFingerprintIds,new TypeToken<List<String>>(){}.getType());
        // With no saved entry or an empty saved list the result is false, so a check made before
        // any save, or after saving an empty list, reports no change.
        if (cachedIds != null && cachedIds.size() > 0) {
            // A count difference alone means changed; if the read failed and returned an empty
            // list while the cache holds IDs, this reports a change.
            if (cachedIds.size() != idStrings.size()) return true;
            // With equal counts, every cached ID must appear somewhere in the current list and
            // order is ignored, e.g. cached [3, 5] against current [5, 3] gives false.
            for (String cachedId : cachedIds) {
                boolean hasMatch = false;
                for (String currentId : idStrings) {
                    if (TextUtils.equals(cachedId, currentId)) {
                        hasMatch = true;
                    }
                }
                if (!hasMatch) return true;
            }
            return false;
        }
        return false;
    }
    /**
     * 获取指纹ID
     */
    public static List<String> getFingerprintIds() {
        List<String> idStrings = new ArrayList<>();
        // Below Android 6 there is no FingerprintManager, so an empty list is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            exemptHiddenApis();
            try {
                FingerprintManager fingerprintManager = ApplicationHelper.getAppContext().getSystemService(FingerprintManager.class);
                Method getEnrolledFingerprints = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
                // getEnrolledFingerprints is not public API, hence the reflective call; a null
                // result leaves the list empty.
                Object list = getEnrolledFingerprints.invoke(fingerprintManager);
                LogUtils.d("FingerprintManager"+GsonUtils.toJson(list));
                if (list != null) {
                    for (int i = 0; i < ((List<?>) list).size(); i++) {
                        Object fingerprint = ((List<?>) list).get(i);
                        Class<?> fingerprintClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                        // Above Android 9 the ID is read from the private mBiometricId field
                        // declared on the Fingerprint superclass; on 9 and below the getFingerId
                        // method is invoked instead.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//第二条路(9.0以后)
                            Field mBiometricIdField = fingerprintClass.getSuperclass().getDeclaredField("mBiometricId");
                            mBiometricIdField.setAccessible(true);
                            // Concatenating with "" turns the value into its decimal text, e.g. 12
                            // becomes "12", matching the string list that saveFingerprintIds
                            // stores.
                            idStrings.add("" + mBiometricIdField.get(fingerprint));
                            Log.d("FingerprintManager", " 指纹ID:" + mBiometricIdField.get(fingerprint));
                        } else {
                            //第一条路:
                            Method getFingerIdMethod = fingerprintClass.getDeclaredMethod("getFingerId");
                            idStrings.add("" + getFingerIdMethod.invoke(fingerprint));
                            Log.d("FingerprintManager", " 指纹ID:" + getFingerIdMethod.invoke(fingerprint));
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is swallowed, and the IDs collected so far are returned,
                // possibly none.
                e.printStackTrace();
            }
        }
        return idStrings;
    }
    /**
     * Returns true if a hardware fingerprint reader is detected, fingerprints are enrolled and
     * the user has a lock screen pin/password set up.
     */
    public static final boolean isFingerprintAvailable(Context context) {
        FingerprintManagerCompat fingerPrintManagerCompat = FingerprintManagerCompat.from(context);
        try {
            boolean hasHardware = fingerPrintManagerCompat.isHardwareDetected();
            boolean hasEnrolledFingerprints = fingerPrintManagerCompat.hasEnrolledFingerprints();
            // Defaults to true because isKeyguardSecure is not called below API 16, so the lock is
            // not checked there.
            boolean hasSecureScreenLock = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                hasSecureScreenLock = keyguardManager.isKeyguardSecure();
            }
            return hasHardware && hasSecureScreenLock && hasEnrolledFingerprints;
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a null keyguard service, is treated as
            // fingerprint being unavailable.
            LogUtils2.logVerbose(e.getMessage());
            return false;
        }
    }
    /**
     * Saves a string list of fingerprint ids to ACache
     */
    public static void saveFingerprintIds(String key) {
        List<String> idStrings = getFingerprintIds();
        // Overwrites any earlier snapshot under the key; an empty result is saved too, and
        // hasFingerprintChanged then treats the entry as no snapshot.
        String fingerprintIds = GsonUtils.toJson(idStrings);
        ACache aCache = ACache.get(ApplicationHelper.getAppContext());
        aCache.put(key, fingerprintIds);
    }
}
