package com.gy.jaltenia.business.mine.mfa.util;

/**
 * Second and millisecond conversions for the OTP time steps.
 */
public class OtpTimeUtils {

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }
}
