// Stand-in for the obfuscated debug logger com.b.a.b: e(tag, message) logs an error line.
package com.b.a;

import android.util.Log;

public class b_2 {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
