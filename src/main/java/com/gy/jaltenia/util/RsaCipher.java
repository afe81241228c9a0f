package com.gy.jaltenia.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) for secrets that cross the wire: passwords go to the server encrypted with
 * its public key, whose private half only the server holds (for this build, its stand-in server in
 * stubs/server), and data the server encrypts for this app (e.g. an id number) is read with the
 * private key of the app's own key pair, another pair made for this build.
 */
public class RsaCipher {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** X.509 (SubjectPublicKeyInfo) public key, Base64. */
    public static final String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkFZsH16JZUZ6ZXGZnok/q6WGiDBVvm6yCBqdsiKngRMMnlRrblUG39NtzX6iiSt1prHaUMej03OHDJ83qk+0OwX5o2AbwED3WqaGBsUu/5Uy58uIaxyemThxq1mgAekxJDWpK2WoD/CO7l4Wvd7+MphAj+iMbJMu8nY6ltajepwIDAQAB";

    public static final String PUBLIC_KEY = publicKeyBase64;

    /** PKCS#8 private key of the app's own pair (not the pair of publicKeyBase64), Base64. */
    public static final String privateKeyBase64 = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAPCogpmyQb4f2Buizp+cEKUExbWKk5UXTRHkUUlVCk1rXyLQZCluk/H9eGZ3bYgpZ7QonCZLFg224kjmoC9Fv3EmmvLXku28wvrgN8GsFtIISHYdNDzI8QfChBxD6UpUNbgL/ntikyLtUxy0njE+kgs9gg8siotejb7ClbN7XOgxAgMBAAECgYEAye6rf2nKrkysGixXMihS8xR5DSaVRWHC4oNxDZZUybeRoXW4xecqLsBf2aLWfo03nj0BIUSZ4bIWV9Nkj6X3xspWsl4//wpgYmGDnGuCbMdkxFRth8IIRob1+Ebw7mBVU6nLUgpSfHAsrPBGsSLxNmFlS7yP24VOkkzMvY7wMAECQQD91BpqxQ07OfCbJpcr6FUqtjWbIos99eUWTYKBM0JELwXROQWGzy/gqxq5afSjOXAAz9kyaRhp3iAyWIqfkq8BAkEA8reQOxMTpvGBn38WYnLo/ZLxN828B1e8eA/tibSy12CJ+9+g7lehfqQVMaZLZM6864l57mazdX94rBKi6IJpMQJAd46xRrs8KTp4R0wdBnRvsSeUBld2CKBK4H9vyhVv0BfqAIuAO+hZH9TYSJ9MuJk0VV2Ra3ovIqaaubwUx2bbAQJBAOdjVB7dSujmZ9qz/5UPU0saoNfATLb7T3NuS9fx6mUlZaY3RWazKARhTMsua8XIyZYKU7GROxiS02nHwoLCgKECQGMuXgg2Hqm0Sx9sYJbCJ5RInTFR9ieJ+KAFAWq+JYnIiKt5FHxiUgm98AFSgZlkbJqCe5HpseeT6d5nxhvwHjc=";

    /**
     * Encrypts text with the Base64 public key; the result is Base64.
     */
    public static String rsaEncryptString(String plain, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts Base64 cipher text made with the public half of the app's own pair; "" for empty input.
     */
    public static String rsaDecrypt(String encrypted) {
        return rsaDecrypt(encrypted, privateKeyBase64);
    }

    /**
     * Decrypts Base64 cipher text with the Base64 private key; "" for empty input.
     */
    public static String rsaDecrypt(String encrypted, String privateKey) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
