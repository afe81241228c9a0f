// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c.a, class a: the auth message
// (type, version, a(text) = setMessage).
package com.a.a.c.a;

public class a_2 {
    private final int type;
    private final int version;
    private String message;

    public a_2(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public void a(String message) {
        this.message = message;
    }
}
