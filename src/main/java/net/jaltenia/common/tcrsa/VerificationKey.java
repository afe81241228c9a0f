package net.jaltenia.common.tcrsa;

import static net.jaltenia.common.tcrsa.StreamUtils.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Class describing the verification key for a corresponding threshold private
 * (master) key
 * 
 */
public class VerificationKey {

	private List<BigInteger> shareVerifiers;

	private BigInteger base;
	private BigInteger secondBase;

	/** Creates a verification key */
	public VerificationKey(int l) {
		// l is only the initial capacity. The list starts empty, and the dealer adds one verifier
		// per share.
		shareVerifiers = new ArrayList<BigInteger>(l);
	}

	/**
	 * @return the shareVerifiers
	 */
	public List<BigInteger> getShareVerifiers() {
		return shareVerifiers;
	}

	/**
	 * @return the secondBase
	 */
	public BigInteger getSecondBase() {
		return secondBase;
	}

	/**
	 * @return the base
	 */
	public BigInteger getBase() {
		return base;
	}

	/**
	 * @param secondBase the secondBase to set
	 */
	public void setSecondBase(BigInteger secondBase) {
		this.secondBase = secondBase;
	}

	/**
	 * @param base the base to set
	 */
	public void setBase(BigInteger base) {
		this.base = base;
	}

	/** Serializes the verification key */
	public byte[] toBytes() {
		// be careful with the order of the writes and reads, should be the same
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Layout: base, second base, then each verifier as a length-prefixed BigInteger. There is
		// no count field.
		writeBigInteger(baos, base);
		writeBigInteger(baos, secondBase);
		for (BigInteger ii : shareVerifiers) {
			writeBigInteger(baos, ii);
		}
		return baos.toByteArray();
	}

	/**
	 * Constructor used for byte reconstruction of the class in the same order
	 * in which the write was performed, do not change that order
	 */
	public VerificationKey(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		base = readBigInteger(bais);
		secondBase = readBigInteger(bais);
		shareVerifiers = new ArrayList<BigInteger>();
		// reads shareverifiers while there is data to be read
		while (bais.available() != 0) {
			shareVerifiers.add(readBigInteger(bais));
		}
	}

}
