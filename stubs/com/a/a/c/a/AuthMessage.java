// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c.a, readable name AuthMessage (the
// twin of a_2).
package com.a.a.c.a;

public class AuthMessage extends a_2 {

    public AuthMessage(int type, int version) {
        super(type, version);
    }

    public void setMessage(String message) {
        a(message);
    }
}
