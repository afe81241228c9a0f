/*
 * Keeps a per-user on/off preference for fingerprint login and the fingerprint ids stored under
 * the login key. Turning the switch on or off also calls clearFingerLoginIds, so the ids under
 * that key are saved again whenever the switch is changed.
 */
package com.gy.jaltenia.frame.finger;

import com.gy.jaltenia.util.FingerprintHelper;
import com.jaltenia.library.utils.PrefUtils;

public class FingerLoginSwitch {
    public static boolean hasFingerLoginId(){
        return FingerprintHelper.hasFingerprintChanged("FINGERIDS_LOGIN");
    }

    public static boolean isFingerSwitchOn(){
        return PrefUtils.getValueWithUserInfo("KEY_FINGER_SWITCH");
    }

    public static void enableFingerSwitch(){
        PrefUtils.putValueWithUserInfo("KEY_FINGER_SWITCH",true);
        clearFingerLoginIds();
    }

    public static void disableFingerSwitch(){
        PrefUtils.putValueWithUserInfo("KEY_FINGER_SWITCH",false);
        clearFingerLoginIds();
    }

    public static void clearFingerLoginIds(){
        FingerprintHelper.saveFingerprintIds("FINGERIDS_LOGIN");
    }
}
