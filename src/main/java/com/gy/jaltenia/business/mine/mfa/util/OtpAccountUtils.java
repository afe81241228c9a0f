/*
 * Turns otpauth links into stored account entities and computes the current pin for an account.
 * parseUri checks the link with isOtpAccountUri, splits the label into issuer and name, and fills
 * a new entity. toPinInfo picks the challenge (the stored counter for type 1, otherwise the
 * current 30-second step), decodes the Base32 secret, and has HotpGenerator sign the challenge
 * with HMAC-SHA1 for a 6-digit pin. timeStepAt and timeStepStart convert between seconds and step
 * indices.
 */
package com.gy.jaltenia.business.mine.mfa.util;

import android.net.Uri;
import android.text.TextUtils;

import com.gy.jaltenia.business.mine.mfa.otp.HotpGenerator;
import com.gy.jaltenia.business.mine.mfa.otp.OtpSourceException;
import com.gy.jaltenia.business.mine.mfa.otp.PinInfo;
import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Virtual MFA accounts: reads otpauth:// links and computes the current pin (RFC 6238, 30 s
 * steps, 6 digits, HMAC-SHA1). Type 0 is time based, type 1 counter based.
 */
public class OtpAccountUtils {

    private static final long PERIOD_SECONDS = 30;
    private static final int PIN_LENGTH = 6;

    /**
     * Integer division floors positive times to their step: 95 s gives step 3, and
     * timeStepStart(3) gives 90, the first second of that step.
     */
    public static long timeStepAt(long seconds) {
        return seconds / PERIOD_SECONDS;
    }

    public static long timeStepStart(long timeStep) {
        return timeStep * PERIOD_SECONDS;
    }

    /**
     * An otpauth://totp or otpauth://hotp link that carries a secret.
     */
    public static boolean isOtpAccountUri(Uri uri) {
        // All four tests must pass. Scheme and authority are compared ignoring case, and a link
        // with a missing or empty secret fails.
        return uri != null && "otpauth".equalsIgnoreCase(uri.getScheme())
                && ("totp".equalsIgnoreCase(uri.getAuthority()) || "hotp".equalsIgnoreCase(uri.getAuthority()))
                && !TextUtils.isEmpty(uri.getQueryParameter("secret"));
    }

    /**
     * Returns null when the link is no OTP account, e.g. otpauth://totp/QYS:alice?secret=JBSWY3DPEHPK3PXP.
     */
    public static OtpAccountEntity parseUri(Uri uri) {
        if (!isOtpAccountUri(uri)) {
            return null;
        }
        // A null path gives an empty label. Only the first slash is stripped.
        String label = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        String issuer = uri.getQueryParameter("issuer");
        // Only the first colon splits the label. "/QYS:alice" gives the issuer "QYS" and the name
        // "alice", and "a:b:c" gives the issuer "a" and the name "b:c".
        int colon = label.indexOf(':');
        if (colon >= 0) {
            // An issuer query parameter wins over the label prefix. The prefix is still removed
            // from the name.
            if (TextUtils.isEmpty(issuer)) {
                issuer = label.substring(0, colon);
            }
            label = label.substring(colon + 1).trim();
        }
        boolean counterBased = "hotp".equalsIgnoreCase(uri.getAuthority());
        String counter = uri.getQueryParameter("counter");
        OtpAccountEntity account = new OtpAccountEntity();
        account.setName(label);
        account.setIssuer(issuer);
        // The creation time is stamped when the link is parsed, not when the entity is saved.
        account.setCreatetime(DateUtils.getFormattedNow("yyyy.MM.dd HH:mm"));
        account.setSecret(uri.getQueryParameter("secret"));
        account.setType(counterBased ? 1 : 0);
        // A totp account always stores counter 0. A hotp link without a counter also starts at 0.
        account.setCounter(counterBased && !TextUtils.isEmpty(counter) ? Integer.parseInt(counter) : 0);
        return account;
    }

    public static PinInfo toPinInfo(OtpAccountEntity account) throws OtpSourceException {
        boolean counterBased = account.getType() == 1;
        // Any type other than 1 counts as time based. At 95,000 ms the challenge is step 3.
        long challenge = counterBased ? account.getCounter()
                : timeStepAt(OtpTimeUtils.millisToSeconds(System.currentTimeMillis()));
        try {
            // The secret is decoded once per call and captured by the signer below.
            final byte[] key = Base32String.decode(account.getSecret());
            HotpGenerator generator = new HotpGenerator(new HotpGenerator.MacSigner() {
                @Override
                public byte[] sign(byte[] challengeBytes) throws GeneralSecurityException {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(key, "RAW"));
                    return mac.doFinal(challengeBytes);
                }
            }, PIN_LENGTH);
            return new PinInfo(account, counterBased).setPin(generator.generateCode(challenge));
        } catch (Base32String.DecodingException | GeneralSecurityException | IllegalArgumentException e) {
            throw new OtpSourceException("Cannot compute the pin", e);
        }
    }
}
