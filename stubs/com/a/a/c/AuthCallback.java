// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c, readable name AuthCallback (the
// twin of c).
package com.a.a.c;

import com.a.a.c.a.AuthResult;

public interface AuthCallback {
    void onStatus(int status);

    void onResult(AuthResult result);
}
