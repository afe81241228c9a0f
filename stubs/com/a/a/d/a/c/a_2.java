// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.d.a.c, class a: the TA command ids.
package com.a.a.d.a.c;

public class a_2 {
    /** Get the device id. */
    public static final int a = 1;
}
