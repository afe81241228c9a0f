// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c, class c: the authentication
// callback (onStatus, onResult).
package com.a.a.c;

import com.a.a.c.a.b_2;

public interface c {
    void onStatus(int status);

    void onResult(b_2 result);
}
