package com.gy.jaltenia.util;

import android.text.TextUtils;

/**
 * Display helpers of the older profile screens.
 */
public class CommonUtil {

    /**
     * A certificate number with all but its first three and last four characters starred, the
     * same for every certificate type; a number of seven characters or fewer is shown as it is.
     */
    public static String maskCertificateNo(String certificateType, String certificateNo) {
        if (TextUtils.isEmpty(certificateNo) || certificateNo.length() <= 7) {
            return certificateNo;
        }
        StringBuilder masked = new StringBuilder(certificateNo.substring(0, 3));
        for (int i = 3; i < certificateNo.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(certificateNo.substring(certificateNo.length() - 4)).toString();
    }
}
