package net.jaltenia.common.tcrsa;

import static net.jaltenia.common.tcrsa.Constants2.TWO;
import static net.jaltenia.common.tcrsa.StreamUtils.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Class describing a key share of a threshold key
 * 
 */
public class KeyShare {

	// id of the share
	private int id;
	private BigInteger value;

	/** Creates the default empty key share */
	public KeyShare() {

	}

	/**
	 * Computes S_i = x'^(2 s_i) mod n. x' is the message, or message * v'^e mod n when the
	 * message's Jacobi symbol is -1. The message bytes are read as a signed big-endian BigInteger.
	 */
	public static PartialSignature partialSign(KeyShare share, byte[] message,
			ThresholdParams params) {
		BigInteger n = params.getModulus();
		BigInteger eE = params.getPublicExponent();
		BigInteger v = params.getVerificationKey().getSecondBase();
		BigInteger m = new BigInteger(message);
		BigInteger m2 = m;
		// jacobi throws TCException unless n is positive and odd.
		int checkJacobi = NumberUtils.jacobi(m2, n);
		if (checkJacobi == -1) {
			// calculate the multiplier: v^{e} (mod n)
			m2 = v.modPow(eE, n);
			// multiply and modulo: x' = x * v'^e (mod n)
			m2 = m.multiply(m2);
			m2 = m2.mod(n);
		}

		// S_i = m'^{2*s_i} (mod n)
		m2 = m2.modPow(share.getValue().multiply(TWO), n);
		// return the partial signature
		PartialSignature spartial = new PartialSignature(m2, share.getId());
		return spartial;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the value
	 */
	public BigInteger getValue() {
		return value;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(BigInteger value) {
		this.value = value;
	}

	/** Serializes the key share */
	public byte[] toBytes() {
		// write the id and the value of the share
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Layout: 4-byte big-endian id, then the length-prefixed value. The byte constructor reads
		// in the same order.
		writeInt(baos, id);
		writeBigInteger(baos, value);
		return baos.toByteArray();
	}

	/**
	 * Constructor used for byte reconstruction of the class in the same order
	 * in which the write was performed, so do not change that oreder
	 */
	public KeyShare(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		id = readInt(bais);
		value = readBigInteger(bais);
	}

}
