// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.e, class b: string helper; a(text) =
// isEmpty.
package com.a.a.e;

public class b_2 {
    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }
}
