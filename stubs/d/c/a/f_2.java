// Stand-in for the obfuscated logger d.c.a.f (the Logger of com.orhanobut:logger under a shortened
// name): b = verbose, c = info, d = debug, e = error, f(tag) = a logger for that tag. Writes to
// android.util.Log.
package d.c.a;

import android.util.Log;

public class f_2 {

    private static final String TAG = "Logger";

    public static void b(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void c(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static Printer f(String tag) {
        return new Printer(tag);
    }

    /** The logger for one tag: b = verbose, g = debug, i = info, j = warn, e = error. */
    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void b(String message) {
            Log.v(tag, String.valueOf(message));
        }

        public void g(String message) {
            Log.d(tag, String.valueOf(message));
        }

        public void i(String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void j(String message) {
            Log.w(tag, String.valueOf(message));
        }

        public void e(String message) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
