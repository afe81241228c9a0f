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
 * its public key, and data the server encrypts for this app (e.g. an id number) is read with the
 * private key. Both keys belong to one key pair made for this build and its stand-in server
 * (stubs/server reads privateKeyBase64 to decrypt).
 */
public class RsaCipher {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** X.509 (SubjectPublicKeyInfo) public key, Base64. */
    public static final String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkFZsH16JZUZ6ZXGZnok/q6WGiDBVvm6yCBqdsiKngRMMnlRrblUG39NtzX6iiSt1prHaUMej03OHDJ83qk+0OwX5o2AbwED3WqaGBsUu/5Uy58uIaxyemThxq1mgAekxJDWpK2WoD/CO7l4Wvd7+MphAj+iMbJMu8nY6ltajepwIDAQAB";

    public static final String PUBLIC_KEY = publicKeyBase64;

    /** PKCS#8 private key of the same pair, Base64. */
    public static final String privateKeyBase64 = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKQVmwfXollRnplcZmeiT+rpYaIMFW+brIIGp2yIqeBEwyeVGtuVQbf023NfqKJK3WmsdpQx6PTc4cMnzeqT7Q7BfmjYBvAQPdapoYGxS7/lTLny4hrHJ6ZOHGrWaAB6TEkNakrZagP8I7uXha93v4ymECP6Ixsky7ydjqW1qN6nAgMBAAECgYAaAiK0t4VQSxOsk2zX+G5aeeuz19599lr9sThQh8kFd2DHoWbEb4AfPHycaQk90EgQO/n/u3mFdo2CdYi6KgBlGUrbHMC1LjzIXuop9dv+hPbP1bD2XqVp+Zok0E3rmmSLi8cnteocD1LDJpLXJ2eGBb20zcEh02wuarAxRUvDYQJBANjYhMm1dUQdUhr5tn49tHY5CZKJxlnEsJuUJhoH4amXkChaQTSNpZfsk6/yJFTjKq45GcKiZTVcAUKLliC5zZMCQQDBtj6OxCx0va5cUdCFnN7z7G+y1Tkhr6LR4FXT3hoTcBDqHzsaOBf5MRTx+euvQ8DEMXgkO56oaaxmYeQsBjcdAkBSCznSh5FiwCU8h5aAlSAeSt5QT0h41m5rrtXrq2e6HtowKlXZaG5q2NvYCims5HZVjM0uUvswASuI3f9jSml5AkEAgL6EI1TEiy5KBTenFDZng8y/jCbkmrvlxgGIaZCy2fpgc4ogONPRMyBo4E4PU2P/aSXLyKELWLkrCLzE7nGPDQJBANT2GeyjYAdNhWJp22XrTM59bnHI9GVlOSOIvTHoV30Lyq2NCCzuzFBWNJUf1CeSwIAm1lQVOdCo3IWJP45YeoU=";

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
     * Decrypts Base64 cipher text made with the public key; "" for empty input.
     */
    public static String rsaDecrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKeyBase64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
