// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c.a, readable name AuthResult (the
// twin of b_2).
package com.a.a.c.a;

public class AuthResult {
    private final int status;
    private final String errorMessage;
    private final String data;

    public AuthResult(int status, String errorMessage, String data) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return data;
    }
}
