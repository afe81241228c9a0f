package net.jaltenia.common.tcrsa;

import static net.jaltenia.common.tcrsa.StreamUtils.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * The public information of the threshold cryptography RSA keys
 * 
 */
public class ThresholdParams {

	// constructor parameters
	private int k, l;
	private BigInteger publicExponent;
	private BigInteger modulus;
	private VerificationKey verificationKey;

	/**
	 * Default empty constructor
	 */
	public ThresholdParams() {

	}

	/**
	 * @return the l
	 */
	public int getL() {
		return l;
	}

	/**
	 * @return the modulus
	 */
	public BigInteger getModulus() {
		return modulus;
	}

	/**
	 * @return the publicExponent
	 */
	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	/**
	 * @return the verificationKey
	 */
	public VerificationKey getVerificationKey() {
		return verificationKey;
	}

	/**
	 * @param k the k to set
	 */
	public void setK(int k) {
		this.k = k;
	}

	/**
	 * @param l the l to set
	 */
	public void setL(int l) {
		this.l = l;
	}

	/**
	 * @param modulus the modulus to set
	 */
	public void setModulus(BigInteger modulus) {
		this.modulus = modulus;
	}

	/**
	 * @param publicExponent the publicExponent to set
	 */
	public void setPublicExponent(BigInteger publicExponent) {
		this.publicExponent = publicExponent;
	}

	/**
	 * @param verificationKey the verificationKey to set
	 */
	public void setVerificationKey(VerificationKey verificationKey) {
		this.verificationKey = verificationKey;
	}

	/** Serializes the threshold parameters */
	public byte[] toBytes() {
		// Layout: e, n, k, l, then the verification key as one length-prefixed block. Each
		// BigInteger has a 4-byte big-endian length prefix.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writeBigInteger(baos, publicExponent);
		writeBigInteger(baos, modulus);
		writeInt(baos, k);
		writeInt(baos, l);
		// verificationKey must be set here; a null one throws NullPointerException.
		writeBytes(baos, verificationKey.toBytes());
		return baos.toByteArray();
	}

	/**
	 * Constructor used for byte reconstruction of the threshold parameters in
	 * the same order in which the write was performed, do not change that oreder
	 */
	public ThresholdParams(byte[] data) {
		// Reads must follow the write order in toBytes. The verification key is parsed from its
		// own block, so its verifier list ends where that block ends.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		publicExponent = readBigInteger(bais);
		modulus = readBigInteger(bais);
		k = readInt(bais);
		l = readInt(bais);
		verificationKey = new VerificationKey(readBytes(bais));
	}

	/**
	 * Class used for key generation
	 */
	public static class KeyGenParams {
		/**
		 * A zero exponent, or a null p, q, r or v, tells the dealer to choose its own value.
		 */
		private int exponent;
		private BigInteger p, q, r, v;

		/**
		 * @return the exponent
		 */
		public int getExponent() {
			return exponent;
		}

		/**
		 * @return the p
		 */
		public BigInteger getP() {
			return p;
		}

		/**
		 * @return the q
		 */
		public BigInteger getQ() {
			return q;
		}

		/**
		 * @return the r
		 */
		public BigInteger getR() {
			return r;
		}

		/**
		 * @return the v
		 */
		public BigInteger getV() {
			return v;
		}

		/**
		 * @param p the p to set
		 */
		public void setP(BigInteger p) {
			this.p = p;
		}

		/**
		 * @param q the q to set
		 */
		public void setQ(BigInteger q) {
			this.q = q;
		}

	}

}
