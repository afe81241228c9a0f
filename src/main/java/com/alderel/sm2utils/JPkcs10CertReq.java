/*
 * Builds PKCS#10 certification requests with the Spongy Castle ASN.1 classes, for SM2 keys and for
 * a generic key path. A caller first builds the CertificationRequestInfo from a subject name and a
 * public key, then signs its encoding outside this class. makeSM2Pkcs10String then turns the raw
 * or DER signature into a BIT STRING, pairs it with the SM2 request algorithm identifier, and
 * returns the DER request as single-line Base64. The class keeps no fields, so one instance can
 * serve any number of requests.
 */
package com.alderel.sm2utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERInteger;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.CertificationRequest;
import org.spongycastle.asn1.pkcs.CertificationRequestInfo;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.X509Name;
import org.spongycastle.jce.X509Principal;

public class JPkcs10CertReq {

    /**
     * @param certReqInfo 	证书请求里面存放的   证书请求的Info
     * @param certReqAlgo 	算法定义
     * @param certReqSign 	证书请求的签名结果
     * @return 最终的PKCS10证书请求
     */
    public CertificationRequest makeCertReq(CertificationRequestInfo certReqInfo,
                                     AlgorithmIdentifier certReqAlgo, DERBitString certReqSign) {
        // The three parts are stored as given; nothing checks that certReqSign was produced over
        // certReqInfo with certReqAlgo.
        CertificationRequest certReq = new CertificationRequest(certReqInfo, certReqAlgo, certReqSign);

        return certReq;
    }

    /**
     * @param byteSign SM2签名的r和s合并的结果，或ASN.1编码的签名
     * @return DERBitString    Bitstring的签名结果，无法处理时为null
     */
    public DERBitString makeSM2CertReqSign(byte[] byteSign) {

        DERBitString derSign = null;
        // A 64-byte input is read as r followed by s, 32 unsigned bytes each, and re-encoded as
        // SEQUENCE { INTEGER r, INTEGER s }; signum 1 keeps a leading byte of 0x80 or more from
        // making an integer negative.
        if (byteSign.length == 64) {
            ASN1Encodable[] signEncode = new ASN1Encodable[2];
            signEncode[0] = new DERInteger(new BigInteger(1, JSm2Utils.subByte(byteSign, 0, 32)));
            signEncode[1] = new DERInteger(new BigInteger(1, JSm2Utils.subByte(byteSign, 32, 32)));

            DERSequence derSequence = new DERSequence(signEncode);
            try {
                // A DERBitString built from an ASN1Encodable holds that object's DER encoding, so
                // the bit string carries the whole SEQUENCE bytes.
                derSign = new DERBitString(derSequence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (byteSign.length > 65) {
            try {
                ASN1Primitive asn1Primitive = ASN1Primitive.fromByteArray(byteSign);
                derSign = new DERBitString(asn1Primitive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return derSign;
    }

    public DERBitString makeCertReqSign(byte[] byteSign) {

        // Wraps the bytes unchanged with no unused bits, for signatures that need no SM2
        // re-encoding.
        DERBitString derSign = new DERBitString(byteSign);

        return derSign;
    }

    /**
     * @return ASN1OIdentifier SM2中 Pkcs10证书请求算法标志1.2.156.10197.1.501
     */
    public AlgorithmIdentifier makeSM2CertReqAlgo() {
        return makeCertReqAlgo("1.2.156.10197.1.501");
    }

    /**
     * @return ASN1OIdentifier 一般Pkcs10证书请求算法标志1.2.840.113549.1.1.5
     */
    public AlgorithmIdentifier makeCertReqAlgo() {
        return makeCertReqAlgo("1.2.840.113549.1.1.5");
    }

    /**
     * 一般的算法使用
     *
     * @param byteOid 算法OID
     * @return 该OID对应的AlgorithmIdentifier
     */
    public AlgorithmIdentifier makeCertReqAlgo(String byteOid) {
        // The string must be a dotted OID, or ASN1ObjectIdentifier throws; the identifier is built
        // without a parameters field.
        AlgorithmIdentifier certReqAlgo = new AlgorithmIdentifier(new org.spongycastle.asn1.ASN1ObjectIdentifier(byteOid));
        return certReqAlgo;
    }


    /**
     * Re-parses the DER encoding of the JDK principal into the Spongy Castle name type that the
     * request info needs; a parse failure becomes IllegalArgumentException.
     */
    private static X509Name convertName(X500Principal subject) {
        try {
            return new X509Principal(subject.getEncoded());
        } catch (IOException e) {
            throw new IllegalArgumentException("can't convert name");
        }
    }

    /**
     * SM2的证书请求info
     *
     * @param subject    证书请求的信息
     * @param ECPubkey64 DER编码的EC(SM2)公钥信息(SubjectPublicKeyInfo)
     * @return CertificationRequestInfo
     */

    public CertificationRequestInfo makeSM2CertReqInfo(
            X500Principal subject,
            byte[] ECPubkey64) {
        return makeSM2CertReqInfo(convertName(subject), ECPubkey64);
    }

    /**
     * SM2的证书请求info
     *
     * @param subject    证书请求的信息
     * @param ECPubkey64 DER编码的EC(SM2)公钥信息(SubjectPublicKeyInfo)
     * @return CertificationRequestInfo
     */
    public CertificationRequestInfo makeSM2CertReqInfo(
            String subject,
            byte[] ECPubkey64) {
        // X500Principal parses the string as a distinguished name and throws
        // IllegalArgumentException for a malformed one.
        return makeSM2CertReqInfo(new X500Principal(subject), ECPubkey64);
    }

    /**
     * 一般证书请求info
     *
     * @param subject         证书请求的信息
     * @param rsaPubKeyModulu rsa公钥
     * @return CertificationRequestInfo
     */

    public CertificationRequestInfo makeCertReqInfo(
            X500Principal subject,
            byte[] rsaPubKeyModulu) {
        return makeCertReqInfo(convertName(subject), rsaPubKeyModulu);
    }

    /**
     * 解析证书请求
     *
     * @param buffer
     * @return CertificationRequestInfo
     */
    public CertificationRequestInfo makeCertReqInfo(
            byte[] buffer) {
        // Only the first ASN.1 object in the buffer is read, and trailing bytes are ignored. An
        // I/O failure gives null, while an object that is not a SEQUENCE makes the cast throw
        // ClassCastException.
        ByteArrayInputStream byteData = new ByteArrayInputStream(buffer);
        ASN1InputStream asInput = new ASN1InputStream(byteData);
        try {
            return makeCertReqInfo((ASN1Sequence) asInput.readObject());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 解析证书请求
     * @param asn1Sequence
     * @return
     */
    public CertificationRequestInfo makeCertReqInfo(
            ASN1Sequence asn1Sequence) {
        return new CertificationRequestInfo(asn1Sequence);
    }

    /**
     * 一般证书请求info
     *
     * @param subject         证书请求的信息
     * @param rsaPubKeyModulu rsa公钥
     * @return CertificationRequestInfo
     */

    public CertificationRequestInfo makeCertReqInfo(
            X509Name subject,
            byte[] rsaPubKeyModulu) {
        try {
            // The given bytes become the subjectPublicKey bit string as they are, under the fixed
            // OID with no parameters; the request info is built with no attributes.
            SubjectPublicKeyInfo apki = new SubjectPublicKeyInfo(makeCertReqAlgo("1.2.840.113549.1.1.1"),
                    rsaPubKeyModulu);
            CertificationRequestInfo cri = new CertificationRequestInfo(subject, apki, null);
            return cri;
        } catch (Exception ex) {
            // Any failure is rethrown as IllegalArgumentException whose message is the cause text
            // followed by "&can't encode public key".
            throw new IllegalArgumentException(ex.toString() + "&can't encode public key");
        }
    }

    /**
     * SM2的证书请求info
     *
     * @param subject    证书请求的信息
     * @param ECPubkey64 DER编码的EC(SM2)公钥信息(SubjectPublicKeyInfo)
     * @return CertificationRequestInfo
     */
    public CertificationRequestInfo makeSM2CertReqInfo(
            X509Name subject,
            byte[] ECPubkey64) {
        try {
            //解析公钥信息
            ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(ECPubkey64);
            SubjectPublicKeyInfo apki = new SubjectPublicKeyInfo(asn1Sequence);
            CertificationRequestInfo cri = new CertificationRequestInfo(subject, apki, null);
            return cri;
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.toString() + "&can't encode public key");
        }
    }

    /**
     * 获取PKCS10证书请求
     *
     * @param byteInfo 证书请求的Info
     * @param SM2CerReqSign 签名后的r,s
     * @return String 证书请求的base64编码结果
     * @throws IOException
     */
    public String makeSM2Pkcs10String(CertificationRequestInfo byteInfo,
                               byte[] SM2CerReqSign) throws IOException {
        // The signature must be either 64 raw bytes or more than 65 DER bytes; any other length
        // makes makeSM2CertReqSign return null here.
        DERBitString derSig = this.makeSM2CertReqSign(SM2CerReqSign);
        CertificationRequest certReq = this.makeCertReq(byteInfo,
                this.makeSM2CertReqAlgo(), derSig);
        // getEncoded gives the DER form of SEQUENCE { info, algorithm, signature }.
        byte[] pkcs10Buffer = certReq.getEncoded();

        // NO_WRAP keeps the Base64 on one line. Base64 output is ASCII, so the platform default
        // charset does not change the text.
        return new String(Base64.encode(pkcs10Buffer, Base64.NO_WRAP));
    }
}
