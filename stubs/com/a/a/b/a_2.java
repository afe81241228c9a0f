// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.b, class a: the authenticator
// factory. No IFAA device (TEE) is there: no authenticator is made, no type is supported, and no
// device-signed auth data can be built (empty).
package com.a.a.b;

import android.content.Context;

import com.a.a.c.g;

public class a_2 {

    /** The authenticator of the given type, or null when the device has none. */
    public static g a(Context context, int authType, String appName) {
        return null;
    }

    /** Whether the device supports the given type. */
    public static boolean a(Context context, int authType) {
        return false;
    }

    /** The device-signed IFAA auth data (AuthDataHelper.create); empty without a device. */
    public static String a(Context context, String param) {
        return "";
    }
}
