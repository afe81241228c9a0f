// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.d.a.c, class b: sends a command to the
// trusted application (TA) in the TEE. No TEE is there: every command answers NO_TEE.
package com.a.a.d.a.c;

import android.content.Context;

public class b_2 {

    public static final int NO_TEE = -1;

    public static com.a.a.d.b.a_2 a(Context context, int command) {
        return new com.a.a.d.b.a_2(NO_TEE, null);
    }
}
