/*
 * Turns Base64 text or raw certificate bytes into an X509Certificate through the platform's X.509
 * CertificateFactory. decodeCertificate decodes the text and passes the bytes to parseCertificate.
 */
package com.gy.jaltenia.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertParser {

    public static X509Certificate decodeCertificate(String base64Certificate) {

        // Null text gives null here, while parseCertificate throws on null bytes.
        if (base64Certificate == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64Certificate, Base64.DEFAULT);

        return parseCertificate(bytes);
    }

    public static X509Certificate parseCertificate(byte[] original) {
        if (original == null)
            throw new IllegalArgumentException("byte[] can't be null...");

        ByteArrayInputStream bIn = new ByteArrayInputStream(original);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(bIn);
            return cert;
        } catch (Exception ex) {
            LogUtils2.logErrorTagged("JC", "getCertInfo : " + ex.getMessage());
            return null;
        }

    }
}
