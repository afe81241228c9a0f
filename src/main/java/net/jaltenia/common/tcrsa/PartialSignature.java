package net.jaltenia.common.tcrsa;

import java.math.BigInteger;

/**
 * Class representing a partial signature generated with a key share
 * 
 */
public class PartialSignature {

	private BigInteger value;
	private int id;

	/**
	 * Creates a partial signature based on the signature value itself and the
	 * id of the key share that produced it
	 * 
	 * @param value The value of the partial signature
	 * @param id The id of the key share
	 */
	public PartialSignature(BigInteger value, int id) {
		// id is the KeyShare id (1..l) that produced this value, kept with it so the partial
		// signature stays tied to its share.
		this.value = value;
		this.id = id;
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

}
