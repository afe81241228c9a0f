// Stand-in for the alderel JCE engine javasafeengine (com.alderel): certificate parsing, digests,
// random bytes and RSA signature checks through the platform's standard JCA; the named provider is
// used when it is installed. The native GM algorithms (SM4 through the AlderelJCE provider, SM2
// signatures) are not here: encrypt and decrypt answer null, verifySM2Signature -1 (unsupported).
// A failing step answers null (false for verifySign).
package com.alderel;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.DEROctetString;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class javasafeengine {

    /** getCertDetail item: start of validity. */
    public static final int NOT_BEFORE = 11;
    /** getCertDetail item: end of validity. */
    public static final int NOT_AFTER = 12;

    private static Provider provider(String name) {
        return name == null ? null : Security.getProvider(name);
    }

    /** The X.509 certificate in the buffer (DER or PEM), or null when it is none. */
    public Certificate getCertFromBuffer(byte[] buffer) {
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(buffer));
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the certificate extension with the given OID, or "" when it has none. */
    public String getCertExtInfo(String oid, X509Certificate cert) {
        try {
            byte[] extension = cert.getExtensionValue(oid);
            if (extension == null) {
                return "";
            }
            byte[] value = ((DEROctetString) ASN1Primitive.fromByteArray(extension)).getOctets();
            ASN1Primitive inner = ASN1Primitive.fromByteArray(value);
            return inner instanceof ASN1String ? ((ASN1String) inner).getString() : new String(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Validity start (11) or end (12) of the certificate as yyyyMMddHHmmss, else "". */
    public String getCertDetail(int item, byte[] certBuffer) {
        X509Certificate cert = (X509Certificate) getCertFromBuffer(certBuffer);
        if (cert == null || (item != NOT_BEFORE && item != NOT_AFTER)) {
            return "";
        }
        Date date = item == NOT_BEFORE ? cert.getNotBefore() : cert.getNotAfter();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return format.format(date);
    }

    public byte[] digest(byte[] data, String algorithm, String providerName) {
        try {
            Provider p = provider(providerName);
            MessageDigest md = p != null ? MessageDigest.getInstance(algorithm, p) : MessageDigest.getInstance(algorithm);
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public byte[] random(int length, String algorithm, String providerName) {
        SecureRandom secureRandom;
        try {
            Provider p = provider(providerName);
            secureRandom = p != null ? SecureRandom.getInstance(algorithm, p) : SecureRandom.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            secureRandom = new SecureRandom();
        }
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    public boolean verifySign(byte[] data, byte[] signature, String algorithm, Certificate cert, String providerName) {
        try {
            Provider p = provider(providerName);
            Signature verifier = p != null ? Signature.getInstance(algorithm, p) : Signature.getInstance(algorithm);
            verifier.initVerify(cert);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /** SM2 signature check of the native GM library: unsupported here (-1; 0 would mean valid). */
    public int verifySM2Signature(String certBase64, byte[] data, byte[] signature) {
        return -1;
    }

    /** DER encoding of an SM2 digital envelope by the native GM library: unsupported here (null). */
    public byte[] encodeEnveloper(com.alderel.sm2utils.shcaP7structure envelope) {
        return null;
    }

    public byte[] encrypt(byte[] data, byte[] key, String algorithm, String providerName) {
        return null;
    }

    public byte[] decrypt(byte[] data, byte[] key, String algorithm, String providerName) {
        return null;
    }
}
