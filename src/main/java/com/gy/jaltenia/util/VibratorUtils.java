/*
 * Starts device vibration through the system Vibrator service taken from the application context,
 * either once for a fixed duration or following an on/off pattern.
 */
package com.gy.jaltenia.util;

import android.app.Service;
import android.os.Vibrator;

import com.gy.jaltenia.MyApp;

/**
 * 开启震动
 */
public class VibratorUtils {

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) MyApp.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * @param pattern 震动模式，偶数索引上的值表示静止的时长，奇数索引上的值表示震动的时长，单位都是毫秒。
     * @param repeat  为true时从索引1开始循环震动，否则只震动一次。
     */

    public static void vibratePattern(long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) MyApp.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        // A repeating pattern keeps running until cancel() is called on the Vibrator.
        vibrator.vibrate(pattern, repeat ? 1 : -1);
    }
}
