// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.d.b, class a: a TA response
// (a() = status, 0 for success; b() = data).
package com.a.a.d.b;

public class a_2 {
    private final int status;
    private final byte[] data;

    public a_2(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int a() {
        return status;
    }

    public byte[] b() {
        return data;
    }
}
