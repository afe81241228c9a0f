// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c.a, class b: the auth result
// (g() = status, f() = error message, c() = the TEE's response message).
package com.a.a.c.a;

public class b_2 {
    private final int status;
    private final String errorMessage;
    private final String data;

    public b_2(int status, String errorMessage, String data) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public int g() {
        return status;
    }

    public String f() {
        return errorMessage;
    }

    public String c() {
        return data;
    }
}
