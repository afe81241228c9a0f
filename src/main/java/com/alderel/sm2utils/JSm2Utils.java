/*
 * Converts SM2 ciphertexts, signatures and public keys between raw byte layouts and their ASN.1
 * DER forms, parses X.509 certificates and PKCS#7 certificate chains, and verifies SM2 signatures
 * against a certificate's key. It also checks a certificate against a chain and splits an SM2
 * enveloped PKCS#7 message. Every member is static and the class holds no mutable state. Raw
 * values use fixed 32-byte big-endian coordinates; hex2bnBuffer and bnBuffer2Hex move between that
 * fixed width and the variable-length signed integers used by DER and BigInteger. Chain checking
 * orders the chain with getCertsFormCertChain, then calls verifySm2SignByCert for each step and
 * returns 0 or one of the error codes declared here.
 */
package com.alderel.sm2utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERInteger;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.EnvelopedData;
import org.spongycastle.asn1.x509.X509CertificateStructure;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.crypto.digests.SM3Digest;

public final class JSm2Utils {

    // 证书链非法
    public static final int SE_ECC_ERROR_VERIFY_CERT_CHAIN = -2113601410;

    //非法证书
    public static final int SE_ECC_ERROR_INVALID_CERT = -2113601527;

    //签名验证失败 验证证书
    public static final int SE_ECC_ERROR_VERIFY_SIGN = -2113601525;

    //证书过期
    public static final int SE_ECC_ERROR_CERT_EXPIRED = -2113601453;

    //证书SPC无效
    public static final int SE_ECC_ERROR_INVALID_SPC = -2113601507;

    /**
     * Byte widths of a coordinate and of the hash in the raw layouts; for example,
     * 04|x|y|hash|cipher puts x at offset 1, y at 33, the hash at 65 and the ciphertext from 97.
     */
    private static final int K_SM2_MAX_XCOORDINATE_BYTES_LEN = 32;
    private static final int K_SM2_MAX_YCOORDINATE_BYTES_LEN = 32;
    private static final int K_SM2_MAX_HASH_BYTES_LEN = 32;

    public static final int SYM_SM1 = 202;
    public static final int SYM_SM4 = 203;

    /**
     * Copies len bytes starting at start into a new array. If start+len runs past the end it
     * throws ArrayIndexOutOfBoundsException, and len 0 gives an empty array.
     */
    public static byte[] subByte(byte[] buf, int start, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = buf[i + start];
        }
        return out;
    }

    /**
     * 不足符号位补0
     *
     * @param buffer
     * @return byte[]
     */
    private static byte[] hex2bnBuffer(byte[] buffer) {
        // A 32-byte value starting 0x9A becomes 33 bytes starting 0x00 0x9A, so DERInteger reads
        // it as positive, while a value starting 0x7F comes back as the same array. An empty
        // buffer throws at buffer[0].
        byte[] out = buffer;
        //最高位为1时，前面补一个0x00字节，保证为正数
        if ((buffer[0] & 0xff) >= 0x80) {
            out = new byte[buffer.length + 1];
            for (int i = 0; i < buffer.length; i++) {
                out[i + 1] = buffer[i];
            }
            out[0] = 0x00;
        }
        return out;
    }

    /**
     * 将大数的字节数组调整为固定长度
     */
    private static byte[] bnBuffer2Hex(byte[] buffer, int fixLen) {
        // Longer input is taken to carry one extra leading byte, the 0x00 sign byte that
        // BigInteger.toByteArray adds when the top bit is set, so 33 bytes give the last 32.
        // Shorter input is right-aligned behind zeros, so a 31-byte value lands at offsets 1..31.
        // Input of exactly fixLen comes back as the same array.
        byte[] out = buffer;
        //toByteArray可能会多一个符号字节 ,自动省略第一个字符(字节)
        if (buffer.length > fixLen) {
            out = new byte[fixLen];
            for (int i = 0; i < fixLen; i++) {
                out[i] = buffer[i + 1];
            }
        } else if (buffer.length < fixLen) {
            //长度不够，前面补0
            out = new byte[fixLen];
            for (int i = 0; i < buffer.length; i++) {
                out[fixLen - buffer.length + i] = buffer[i];
            }
            out[0] = 0x00;
        }
        return out;
    }

    public static byte[] toAns1EncodeWithSM2Cipher(byte[] buffer) {
        byte[] pr;
        try {
           
            //记得做自动填充处理,按照国标得要求
            DERInteger bigintX = new DERInteger(hex2bnBuffer(subByte(buffer, 1, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN)));
            DERInteger bigintY = new DERInteger(hex2bnBuffer(subByte(buffer, 33, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN)));

            ASN1Encodable p1[] = new ASN1Encodable[4];
            p1[0] = bigintX;
            p1[1] = bigintY;
            p1[2] = new DEROctetString(subByte(buffer, 65, K_SM2_MAX_HASH_BYTES_LEN));
            // The ciphertext length is the total minus 1+64+32, so a 113-byte input gives 16
            // bytes. Exactly 97 bytes gives an empty ciphertext, and a shorter input already
            // throws in the hash subByte call.
            p1[3] = new DEROctetString(subByte(buffer, 97, buffer.length - 1 - 64 - K_SM2_MAX_HASH_BYTES_LEN));//剩余全部为密文

            DERSequence seq = new DERSequence(p1);
            // The result is SEQUENCE { INTEGER x, INTEGER y, OCTET STRING hash, OCTET STRING
            // cipher }; an encoding failure is printed and null returned.
            pr = seq.getEncoded();

        } catch (IOException e) {
            e.printStackTrace();
            pr = null;
        }
        return pr;
    }

    public static byte[] toAsn1DecodeWithSM2Cipher(byte[] buffer) {

        // Expects that four-element SEQUENCE; an element of another type makes a cast throw
        // ClassCastException, which is not caught.
        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(buffer);

        ASN1Integer x = (ASN1Integer) (asn1Sequence.getObjectAt(0));
        ASN1Integer y = (ASN1Integer) (asn1Sequence.getObjectAt(1));

        ASN1OctetString Hashbytes = (ASN1OctetString) (asn1Sequence.getObjectAt(2));
        ASN1OctetString Cipherbytes = (ASN1OctetString) (asn1Sequence.getObjectAt(3));

        // toByteArray gives the minimal signed form, so a coordinate may come back at a length
        // other than 32 until bnBuffer2Hex fixes it to 32.
        byte[] xBuffer = x.getValue().toByteArray();
        byte[] yBuffer = y.getValue().toByteArray();
        byte[] hashBuffer = Hashbytes.getOctets();
        byte[] cipherBuffer = Cipherbytes.getOctets();

        xBuffer = bnBuffer2Hex(xBuffer, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN);
        yBuffer = bnBuffer2Hex(yBuffer, JSm2Utils.K_SM2_MAX_YCOORDINATE_BYTES_LEN);
        // 04 | xcoordinate | ycoordinate | hash| cipherText

        int totalLen = xBuffer.length + 1 + yBuffer.length + hashBuffer.length + cipherBuffer.length;
        byte[] pbEncoded = new byte[totalLen];
        // The 0x04 marker is written back because the DER form does not carry it. x fills offsets
        // 1..32, then index jumps to 33 to count that byte; with a 16-byte ciphertext the total is
        // 32+1+32+32+16 = 113.
        pbEncoded[0] = 0x04;
        int index = 0;
        for (int i = 0; i < xBuffer.length; i++) {
            pbEncoded[index + i + 1] = xBuffer[i];
        }
        index += xBuffer.length + 1;
        for (int i = 0; i < yBuffer.length; i++) {
            pbEncoded[index + i] = yBuffer[i];
        }
        index += yBuffer.length;
        for (int i = 0; i < hashBuffer.length; i++) {
            pbEncoded[index + i] = hashBuffer[i];
        }
        index += hashBuffer.length;
        for (int i = 0; i < cipherBuffer.length; i++) {
            pbEncoded[index + i] = cipherBuffer[i];
        }
        return pbEncoded;
    }

    public static byte[] toAsn1EncodeWithSM2Sign(byte[] buffer) {
        byte[] pr = null;

        try {
            // Only a 64-byte r||s input is converted, and any other length returns null; a top bit
            // of 1 in r or s gets a 0x00 prefix so the INTEGER stays positive.
            if (buffer.length == 64) {
                ASN1Encodable p1[] = new ASN1Encodable[2];
                DERInteger bigintX = new DERInteger(hex2bnBuffer(subByte(buffer, 0, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN)));
                DERInteger bigintY = new DERInteger(hex2bnBuffer(subByte(buffer, 32, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN)));

                p1[0] = bigintX;
                p1[1] = bigintY;

                DERSequence seq = new DERSequence(p1);
                pr = seq.getEncoded();
            }

        } catch (IOException e) {
            System.out.println(e.toString());
        }

        return pr;
    }


    public static byte[] toAsn1DecodeWithSM2Sign(byte[] buffer) {

        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(buffer);

        ASN1Integer x = (ASN1Integer) (asn1Sequence.getObjectAt(0));
        ASN1Integer y = (ASN1Integer) (asn1Sequence.getObjectAt(1));

        byte[] xBuffer = x.getValue().toByteArray();
        byte[] yBuffer = y.getValue().toByteArray();

        // Both INTEGERs are forced to 32 bytes, so the output is r||s in 64 bytes, the layout
        // toAsn1EncodeWithSM2Sign accepts.
        xBuffer = bnBuffer2Hex(xBuffer, JSm2Utils.K_SM2_MAX_XCOORDINATE_BYTES_LEN);
        yBuffer = bnBuffer2Hex(yBuffer, JSm2Utils.K_SM2_MAX_YCOORDINATE_BYTES_LEN);

        byte[] outBuffer = new byte[xBuffer.length + yBuffer.length];
        for (int i = 0; i < xBuffer.length; i++)
            outBuffer[i] = xBuffer[i];

        for (int i = 0; i < yBuffer.length; i++)
            outBuffer[xBuffer.length + i] = yBuffer[i];

        return outBuffer;
    }

    /**
     * @param xy 65字节公钥(04 | x | y)
     * @return byte[]
     */

    public static byte[] toAsn1EncodeWithSM2Pubkey(byte[] xy) {
        //SM2公钥的SubjectPublicKeyInfo头部
        byte[] pubSign = Base64.decode("MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgA=", Base64.NO_WRAP);
        byte[] pbOut = null;

        // 头部26字节 + 公钥65字节
        if ((xy.length == 65) && (pubSign.length == 26))
        {
            // The output is the fixed header followed by the point, 26 + 65 = 91 bytes. A key of
            // any other length, including a bare 64-byte x|y, gives null.
            pbOut = new byte[pubSign.length + xy.length];

            int index = 0;
            for (int i = 0; i < pubSign.length; i++) {
                pbOut[index++] = pubSign[i];
            }
            for (int i = 0; i < xy.length; i++) {
                pbOut[index++] = xy[i];
            }
        }

        return pbOut;
    }

    /**
     * @param certBuffer
     * @return Certificate，解析失败时为null
     */
    public static Certificate getCertFromBuffer(byte[] certBuffer) {
        CertificateFactory certFactory = null;
        Certificate cert = null;
        ByteArrayInputStream bis = null;

        try {
            // If no X.509 factory is available, null is returned.
            certFactory = CertificateFactory.getInstance("X.509");
        } catch (Exception e) {
            return cert;
        }

        try {
            bis = new ByteArrayInputStream(certBuffer);
            // Closing a ByteArrayInputStream has no effect, so the certificate is still read from
            // it; any parse failure is swallowed and null returned.
            bis.close();
            cert = certFactory.generateCertificate(bis);
        } catch (Exception e) {
        }
        return cert;
    }

    /**
     * @param certBuffer X509Certificate
     * @return X509Certificate
     */
    public static X509Certificate getX509CertFromBuffer(byte[] certBuffer) {

        // The cast assumes the factory produced an X509Certificate, and a null from a failed parse
        // passes through as null.
        return (X509Certificate) JSm2Utils.getCertFromBuffer(certBuffer);
    }

    /**
     * @param strBase64Cert X509Certificate
     * @return X509Certificate
     */
    public static X509Certificate getX509CertFromBuffer(String strBase64Cert) {

        // android.util.Base64 throws IllegalArgumentException for malformed Base64 text.
        return getX509CertFromBuffer(Base64.decode(strBase64Cert, Base64.NO_WRAP));
    }

    /**
     * @param buff 证书链buff
     * @return 证书链(顺序：终端证书—>...中间证书...—>根证书)
     * @throws CertificateException
     */
    public static List<String> getCertsFormCertChain(byte[] buff) throws CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buff);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // The buffer is parsed as a PKCS#7 certificate bundle, and a parse error reaches the
        // caller as CertificateException.
        CertPath cPath = cf.generateCertPath(bais, "PKCS7");

        List<? extends Certificate> certs = cPath.getCertificates();

        List<String> certBase64Chain = null;

        // An empty bundle gives null rather than an empty list.
        if (certs.size() > 0) {
            certBase64Chain = new ArrayList<String>();
            certBase64Chain.clear();


            X509Certificate userCert = (X509Certificate) certs.get(0);

            int index = 0;
            //判断证书链的顺序
            if (userCert.getIssuerDN().getName().equals(userCert.getSubjectDN().getName())) {
                //首张为根证书，倒序为(终端证书，...中间证书...,根证书)
                for (int i = certs.size() - 1; i >= 0; i--) {
                    userCert = (X509Certificate) certs.get(i);

                    certBase64Chain.add(index, new String(Base64.encode(userCert.getEncoded(), Base64.NO_WRAP)));
                    index++;
                }
            } else {
                //设置顺序为(终端证书，...中间证书...,根证书)
                index = 0;
                for (index = 0; index < certs.size(); index++) {
                    userCert = (X509Certificate) certs.get(index);

                    certBase64Chain.add(index, new String(Base64.encode(userCert.getEncoded(), Base64.NO_WRAP)));


                }
            }
        }

        return certBase64Chain;
    }

    /**
     * @param strCertChainBase64 证书链Base64数据
     * @return 证书链(顺序：终端证书—>...中间证书...—>根证书)
     * @throws CertificateException
     */
    public static List<String> getCertsFormCertChain(String strCertChainBase64) throws CertificateException {

        return JSm2Utils.getCertsFormCertChain(Base64.decode(strCertChainBase64, Base64.NO_WRAP));
    }

    /**
     * @param x509Cert
     * @return
     * @throws Exception
     */
    public static byte[] getPublicKeyFromCert(byte[] x509Cert) throws Exception {
        byte[] pbPk = null;

        // The buffer must hold one DER certificate. getBytes returns the contents of the
        // subjectPublicKey bit string, which is 65 bytes 04|x|y for an uncompressed EC key.
        ASN1Sequence asn1sequence = ASN1Sequence.getInstance(x509Cert);
        X509CertificateStructure x509CertificateStructure = new X509CertificateStructure(asn1sequence);

        pbPk = x509CertificateStructure.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();

        return pbPk;
    }

    /**
     * @param data              明文数据
     * @param signData          sm2数字签名_asn1_格式编码
     * @param certSign_Buffer   （用于验证者公钥(或证书) 要求：x509,base64解码后的cert
     * @return 是否验签成功
     */
    public static boolean verifySm2SignByCert(byte[] data, byte[] signData,
                                              byte[] certSign_Buffer) {
        try {
            SM2 sm2 = new SM2();

            byte[] pointBuffer = JSm2Utils.getPublicKeyFromCert(certSign_Buffer);

            // The key is cut to the 64 bytes x|y, and a longer key loses its first byte, taken to
            // be the 0x04 marker; any exception anywhere in this method ends as false.
            if (pointBuffer.length > 64) {
                // 如果超过64字节，默认首字节为04标志
                pointBuffer = sm2.subByte(pointBuffer, 1, 64);
            } else {
                // 64字节，有可能直接是x和y的连接数据，因此，直接返回原公钥

                pointBuffer = sm2.subByte(pointBuffer, 0, 64);
            }

            byte[] xBuffer = sm2.subByte(pointBuffer, 0, 32);
            byte[] yBuffer = sm2.subByte(pointBuffer, 32, 32);

            // Both coordinates are read unsigned and placed on the curve held by SM2 to form the
            // signer's public point P.
            BigInteger x = new BigInteger(1, xBuffer);
            BigInteger y = new BigInteger(1, yBuffer);

            ECFieldElement.Fp x0 = new ECFieldElement.Fp(SM2.ecc_p, x);
            ECFieldElement.Fp y0 = new ECFieldElement.Fp(SM2.ecc_p, y);

            ECPoint targetPublickey = new ECPoint.Fp(SM2.ecc_curve, x0, y0);

            SM3Digest sm3Digest = new SM3Digest();
            // The digest input is Z followed by the data, where Sm2GetZ computes Z from this fixed
            // user ID and P, so a signature made under another user ID will not verify.
            String strUserId = "1234567812345678";

            byte[] z = sm2.Sm2GetZ(strUserId.getBytes(), targetPublickey);

            sm3Digest.update(z, 0, z.length);
            sm3Digest.update(data, 0, data.length);

            byte[] e = new byte[32];
            sm3Digest.doFinal(e, 0);

            //对信息签HASH值回来的结果进行解码转成BIGINT类型的
            ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(signData);

            ASN1Integer derR = (ASN1Integer) (asn1Sequence.getObjectAt(0));
            ASN1Integer derS = (ASN1Integer) (asn1Sequence.getObjectAt(1));

            BigInteger bigIntR = derR.getPositiveValue();
            BigInteger bigIntS = derS.getPositiveValue();


            // 计算结果 == R,即签名验证通过

            BigInteger big_e = new BigInteger(1, e);
            // Verification follows: t = (r + s) mod n, rejected when zero; x1 is the x coordinate
            // of [s]G + [t]P, and the signature holds only when (e + x1) mod n equals r.
            BigInteger big_t = (bigIntR.add(bigIntS)).mod(SM2.ecc_n);

            if (big_t.equals(BigInteger.ZERO)) {

                return false;
            }

            // (x1, y1) = [s]G + [t]P
            ECPoint p1 = SM2.ecc_point_g.multiply(bigIntS);
            ECPoint p2 = targetPublickey.multiply(big_t);
            p1 = p1.add(p2);
            BigInteger R = (big_e.add(p1.getX().toBigInteger())).mod(SM2.ecc_n);
            return bigIntR.equals(R);
        }
        catch (Exception e)
        {
            // Any parse, cast or arithmetic failure is reported as a failed verification rather
            // than thrown.
            return false;
        }
    }

    /**
     * @param data             明文数据
     * @param signData         sm2数字签名_asn1_格式编码
     * @param strBase64X509Cert（用于验证者公钥(或证书)  要求：base64编码
     * @return 是否验签成功
     */
    public static boolean verifySm2SignByCert(byte[] data, byte[] signData,
                                              String strBase64X509Cert) {
        return JSm2Utils.verifySm2SignByCert(data, signData, Base64.decode(strBase64X509Cert, Base64.NO_WRAP));
    }

    /**
     * @param cert 终端证书
     * @param chain 证书链
     * @return 验证证书链的结果: 0:验证成功，其他为错误码
     */

    public static int verifySM2Cert(X509Certificate cert, byte[] chain) {
        // This code stands for any failure before the chain checking starts.
        int si_result = JSm2Utils.SE_ECC_ERROR_INVALID_CERT;

        try {
            // checkValidity compares against the current time; expiry and not-yet-valid are mapped
            // to codes by the catch clauses below.
            cert.checkValidity();
            //验证证书链
            byte[] tbsCert = cert.getTBSCertificate();


            byte[] sign = cert.getSignature();

            List<String> listCerts = JSm2Utils.getCertsFormCertChain(chain);

            //后一个证书是否已签发前一张证书的过程
            si_result = JSm2Utils.SE_ECC_ERROR_VERIFY_CERT_CHAIN;
            // 循环到判断列表的倒数第二个

            int i = 0;
            // At step i, the signature being checked (first the end certificate's) is verified
            // with the key of listCerts[i], and the signature and TBS bytes of listCerts[i] are
            // then carried into the next step. With a list A, B, C, the certificate is checked
            // against A, then A against B, and the loop stops before C. A one-entry list skips the
            // loop and keeps the chain error code.
            for (i = 0; i < listCerts.size() - 1; i++) {

                String next_beverify_cert = listCerts.get(i);
                if (JSm2Utils.verifySm2SignByCert(tbsCert, sign, next_beverify_cert)) {
                    //判断成功，则迭代下面一个签发证书，继续验证
                    si_result = 0;

                    X509Certificate real_next_beverify_cert = JSm2Utils.getX509CertFromBuffer(Base64.decode(next_beverify_cert, Base64.NO_WRAP));

                    tbsCert = real_next_beverify_cert.getTBSCertificate();
                    sign = real_next_beverify_cert.getSignature();

                } else {
                    // 验签失败
                    si_result = SE_ECC_ERROR_VERIFY_CERT_CHAIN;
                    break;
                }

            }

            // A loop that ran to the end leaves i at size-1, and that last entry must verify its
            // own signature as a self-signed root; any failure leaves
            // SE_ECC_ERROR_VERIFY_CERT_CHAIN.
            if (si_result == 0) {
                //构成循环，需要判断根证书，以最后一个证书来进行自校验，以最后一个列表中的证书进行验证是否为自签名的根证书
                if (i == (listCerts.size() - 1)) {
                    String right_root_cert = listCerts.get(i);

                    X509Certificate real_root_cert = JSm2Utils.getX509CertFromBuffer(Base64.decode(right_root_cert, Base64.NO_WRAP));

                    tbsCert = real_root_cert.getTBSCertificate();
                    sign = real_root_cert.getSignature();

                    if (!verifySm2SignByCert(tbsCert, sign, right_root_cert)) {
                        // 验签失败
                        si_result = SE_ECC_ERROR_VERIFY_CERT_CHAIN;
                    }

                } else {
                    //非法
                    si_result = SE_ECC_ERROR_VERIFY_CERT_CHAIN;
                }
            }

        } catch (CertificateExpiredException e) {
            //证书过期
            si_result = SE_ECC_ERROR_CERT_EXPIRED;
        } catch (CertificateNotYetValidException | CertificateEncodingException e) {
            //证书数据无效
            si_result = SE_ECC_ERROR_INVALID_CERT;
        } catch (CertificateException e) {
            // 证书链解析失败
            si_result = SE_ECC_ERROR_INVALID_SPC;
        }


        // An expired certificate maps to CERT_EXPIRED, and a not-yet-valid one or an encoding
        // error maps to INVALID_CERT. Any other CertificateException, such as a chain parse error,
        // maps to INVALID_SPC; the subclasses are caught before CertificateException so they keep
        // their own codes.
        return si_result;
    }

    /**
     * @param cert     终端证书(base64编码)
     * @param chain 证书链(base64编码)
     * @return 验证证书链的证书:int result, 0:验证成功，<0错误
     * <p>
     * 顺序：终端证书—>...中间证书...—>根证书
     */

    public static int verifySM2Cert(String cert, String chain) {
        int result;
        X509Certificate userCert = JSm2Utils.getX509CertFromBuffer(Base64.decode(cert, Base64.NO_WRAP));

        // Both strings must be Base64 of DER data, and the chain is the PKCS#7 bundle that
        // getCertsFormCertChain reads.
        result = verifySM2Cert(userCert, Base64.decode(chain, Base64.NO_WRAP));

        return result;
    }


    /**
     * 解析SM2数字信封P7
     *
     * @param p7Buffer
     * @return 被加密的对称密钥密文、消息密文
     */


    public static shcaP7structure parseSM2Enveloper_P7(byte[] p7Buffer) {
        shcaP7structure p7SupSOF = new shcaP7structure();

        // p7Buffer must be a DER ContentInfo whose content is EnvelopedData. The casts to DERSet,
        // DERSequence and DEROctetString throw ClassCastException for other encodings, and nothing
        // here catches it.
        ContentInfo cInfo = ContentInfo.getInstance(ASN1Sequence.getInstance(p7Buffer));

        EnvelopedData ed = new EnvelopedData((ASN1Sequence) cInfo.getContent());
        DERSequence sequence = (DERSequence) ((DERSet) ed.getRecipientInfos()).getObjectAt(0);
        // 只取第一个对称密钥密文
        DEROctetString ds = (DEROctetString) sequence.getObjectAt(3);
        byte[] encryptedKey = ds.getOctets();

        p7SupSOF.symkeyCipher = encryptedKey;

        // The message ciphertext is taken from the octets of the encrypted content; nothing is
        // decrypted here.
        DEROctetString doc = (DEROctetString) ed.getEncryptedContentInfo().getEncryptedContent();
        byte[] buffer = doc.getOctets();

        p7SupSOF.cipherText = buffer;

        //直接使用默认值0
        p7SupSOF.retcode = 0;

        return p7SupSOF;
    }


}
