package com.gy.jaltenia.business.mine.mfa.otp;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class HotpGenerator {

    /**
     * Index n holds 10^n. The entry at passCodeLength is the modulus that keeps that many digits.
     */
    private static final int[] powersOfTen = {
            1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000
    };

    /**
     * Generator for providing the hash value expected by the totp algorithm.
     */
    public interface MacSigner {
        /**
         * Return the hash value as a byte array given the input.
         */
        byte[] sign(byte[] challengeBytes) throws GeneralSecurityException;
    }

    private final MacSigner macSigner;

    private final int passCodeLength;
    public HotpGenerator(MacSigner macSigner, int passCodeLength) {
        // Lengths above 9 are rejected because powersOfTen has ten entries and 10^10 does not fit
        // in an int.
        if (passCodeLength < 0 || passCodeLength > 9) {
            throw new IllegalArgumentException("PassCodeLength must be between 1 and 9 digits.");
        }
        this.macSigner = macSigner;
        this.passCodeLength = passCodeLength;
    }

    /**
     * Reads four bytes big-endian from offset. Throws IllegalStateException if fewer than four
     * bytes remain.
     */
    private int readInt(byte[] data, int offset) {
        DataInput input = new DataInputStream(
                new ByteArrayInputStream(data, offset, data.length - offset));
        try {
            return input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Left-pads with zeros to passCodeLength. For example, length 6 turns 4217 into "004217".
     */
    private String padCode(int truncatedToken) {
        String code = Integer.toString(truncatedToken);
        int nPrependZero = passCodeLength - code.length();
        while (nPrependZero > 0) {
            code = "0" + code;
            nPrependZero--;
        }
        return code;
    }

    public String generateCode(long challengeValue)
            throws GeneralSecurityException {
        // The counter is encoded as 8 bytes big-endian, so 1 becomes seven zero bytes followed by
        // 0x01.
        byte[] challengeBytes = ByteBuffer.allocate(8).putLong(challengeValue).array();
        return computeCode(challengeBytes);
    }

    public String generateCodeWithData(long challengeValue, byte[] extraData)
            throws GeneralSecurityException {
        // Null extra data gives exactly the plain generateCode result.
        if (extraData == null) {
            return generateCode(challengeValue);
        }

        byte[] challengeBytes = ByteBuffer
                .allocate(8 + extraData.length)
                .putLong(challengeValue)
                .put(extraData, 0, extraData.length)
                .array();
        return computeCode(challengeBytes);
    }

    /**
     * The offset ranges over 0..15, so the hash must be at least 19 bytes long. Example: last byte
     * 0x5A gives offset 10. A truncated value of 1284755224 with length 6 gives 755224.
     */
    public String computeCode(byte[] challengeBytes)
            throws GeneralSecurityException {
        byte[] hash = macSigner.sign(challengeBytes);

        // Dynamically truncate the hash
        // OffsetBits are the low order bits of the last byte of the hash
        int offset = hash[hash.length - 1] & 0xF;
        // Grab a positive integer from the 4 bytes starting at the offset
        int truncatedHash = readInt(hash, offset) & 0x7FFFFFFF;
        // Use the last nDigits of the integer as the code
        int pinValue = truncatedHash % powersOfTen[passCodeLength];
        // prepend 0s if necessary to make it nDigits long
        return padCode(pinValue);
    }
}
