// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.b, readable name MessageBuilder
// (the same as a_2.a(Context, String)): no IFAA device is there, so the message is empty.
package com.a.a.b;

import android.content.Context;

public class MessageBuilder {

    public static String build(Context context, String param) {
        return a_2.a(context, param);
    }
}
