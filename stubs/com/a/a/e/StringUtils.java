// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.e, readable name StringUtils (the twin
// of b_2).
package com.a.a.e;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return b_2.a(text);
    }
}
