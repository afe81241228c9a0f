// Stand-in for the IFAA (TEE fingerprint) SDK, obfuscated package com.a.a.c, class b: what an authenticator's
// d() hands out; opaque here.
package com.a.a.c;

public class b_2 {
}
