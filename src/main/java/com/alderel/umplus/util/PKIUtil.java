/*
 * Signs data with SHA256withRSA, opens PKCS#7 enveloped messages, encrypts with an RSA public key
 * and digests text, giving each result Base64-encoded. sign and envelopeDecrypt both get their
 * private key through privateKey, which decodes and opens the keystore again on each call. The
 * shared Bouncy Castle provider instance is used only for the content cipher in envelopeDecrypt.
 */
package com.alderel.umplus.util;

import com.alderel.javasafeengine;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.EncryptedContentInfo;
import org.spongycastle.asn1.cms.EnvelopedData;
import org.spongycastle.asn1.cms.KeyTransRecipientInfo;
import org.spongycastle.asn1.cms.RecipientInfo;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA operations with a stored certificate: its keystore is a Base64 PKCS#12 store opened with
 * the certificate password.
 */
public class PKIUtil {

	/**
	 * Passed directly to Cipher.getInstance rather than registered, so the JCA provider list is
	 * left unchanged.
	 */
	private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

	/** SHA256withRSA signature of data, Base64 */
	public static String sign(byte[] data, String keyStore, String pwd) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(privateKey(keyStore, pwd));
		signature.update(data);
		return new String(Base64.encode(signature.sign()));
	}

	/** Opens a Base64 PKCS#7 enveloped message with the certificate's private key: its UTF-8 text */
	public static String envelopeDecrypt(String envelope, String keyStore, String pwd) throws Exception {
		ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(Base64.decode(envelope)));
		EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
		// Only the first recipient info is used, and it is read as a key-transport recipient.
		KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(
				RecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0)).getInfo());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, privateKey(keyStore, pwd));
		// The RSA-decrypted bytes are the content-encryption key used below.
		byte[] key = rsa.doFinal(recipient.getEncryptedKey().getOctets());

		EncryptedContentInfo content = envelopedData.getEncryptedContentInfo();
		AlgorithmIdentifier algorithm = content.getContentEncryptionAlgorithm();
		String oid = algorithm.getAlgorithm().getId();
		// The content algorithm's OID itself names the cipher, so only algorithms that the Bouncy
		// Castle provider maps by OID can be opened.
		Cipher cipher = Cipher.getInstance(oid, PROVIDER);
		// The algorithm parameters are read as a bare octet-string IV, so an algorithm whose
		// parameters are not a plain IV fails here.
		byte[] iv = ASN1OctetString.getInstance(algorithm.getParameters()).getOctets();
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, oid), new IvParameterSpec(iv));
		return new String(cipher.doFinal(content.getEncryptedContent().getOctets()), "UTF-8");
	}

	/** data encrypted with the Base64 RSA public key, Base64 */
	public static String envelopeByPublicKey(String data, String publicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits the data to the key size in bytes minus 11, for example 245 UTF-8
		// bytes for a 2048-bit key; longer input makes doFinal throw.
		return new String(Base64.encode(cipher.doFinal(data.getBytes("UTF-8"))));
	}

	/** digest of the UTF-8 text, Base64 */
	public static String getSHADigest(String data, String algorithm, String providerName) throws Exception {
		return new String(Base64.encode(new javasafeengine().digest(data.getBytes("UTF-8"), algorithm, providerName)));
	}

	private static PrivateKey privateKey(String keyStore, String pwd) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(Base64.decode(keyStore)), pwd.toCharArray());
		// The first alias holding a key entry wins, and the store password is also used as the key
		// password.
		Enumeration<String> aliases = store.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				return (PrivateKey) store.getKey(alias, pwd.toCharArray());
			}
		}
		throw new Exception("no private key in the certificate's keystore");
	}
}
