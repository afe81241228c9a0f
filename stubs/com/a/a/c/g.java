// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c, class g: the authenticator.
// a() = isSupported, e() = isEnrolled, a(message, callback) = authenticate, a(token) = getLocalStatus,
// c() = getDeviceId, b() = cancel, f() = release; the readable names call the short ones.
package com.a.a.c;

import com.a.a.c.a.AuthMessage;
import com.a.a.c.a.AuthResult;

public interface g {
    int a(String token);

    void a(com.a.a.c.a.a_2 message, c callback);

    boolean a();

    void b();

    String c();

    b_2 d();

    boolean e();

    void f();

    default boolean isSupported() {
        return a();
    }

    default boolean isEnrolled() {
        return e();
    }

    default String getDeviceId() {
        return c();
    }

    default int getLocalStatus(String token) {
        return a(token);
    }

    default void authenticate(AuthMessage message, AuthCallback callback) {
        a(message, new c() {
            @Override
            public void onStatus(int status) {
                callback.onStatus(status);
            }

            @Override
            public void onResult(com.a.a.c.a.b_2 result) {
                callback.onResult(new AuthResult(result.g(), result.f(), result.c()));
            }
        });
    }
}
