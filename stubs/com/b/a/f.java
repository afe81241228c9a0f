// Stand-in for the obfuscated debug logger com.b.a.f: a(message) logs a debug line.
package com.b.a;

import android.util.Log;

public class f {

    public static void a(String message) {
        Log.d("f", String.valueOf(message));
    }
}
