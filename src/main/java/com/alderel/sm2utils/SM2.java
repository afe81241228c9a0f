package com.alderel.sm2utils;

import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.digests.SM3Digest;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * The SM2 curve (sm2p256v1) and the helpers of SM2 signature checks: byte slices and the user hash Z.
 */
public class SM2 {

    private static final X9ECParameters PARAMS = GMNamedCurves.getByName("sm2p256v1");

    public static final ECCurve ecc_curve = PARAMS.getCurve();
    public static final BigInteger ecc_p = ecc_curve.getField().getCharacteristic();
    public static final BigInteger ecc_n = PARAMS.getN();
    public static final ECPoint ecc_point_g = PARAMS.getG();

    /** length bytes of buffer from offset. */
    public byte[] subByte(byte[] buffer, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(buffer, offset, result, 0, length);
        return result;
    }

    /** Z = SM3(ENTL || userId || a || b || xG || yG || xA || yA) for the public key point. */
    public byte[] Sm2GetZ(byte[] userId, ECPoint publicKey) {
        SM3Digest sm3 = new SM3Digest();
        int entl = userId.length * 8;
        sm3.update((byte) (entl >> 8));
        sm3.update((byte) entl);
        sm3.update(userId, 0, userId.length);
        ECPoint key = publicKey.normalize();
        ECPoint g = ecc_point_g.normalize();
        for (byte[] part : new byte[][]{ecc_curve.getA().getEncoded(), ecc_curve.getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                key.getAffineXCoord().getEncoded(), key.getAffineYCoord().getEncoded()}) {
            sm3.update(part, 0, part.length);
        }
        byte[] z = new byte[sm3.getDigestSize()];
        sm3.doFinal(z, 0);
        return z;
    }
}
