package net.jaltenia.common.tcrsa;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Useful constants
 * 
 */
class Constants2 {

	/** Some useful Constants */
	protected static final BigInteger ZERO = BigInteger.ZERO;
	protected static final BigInteger ONE = BigInteger.ONE;
	protected static final BigInteger TWO = BigInteger.valueOf(2);
	protected static final BigInteger FOUR = BigInteger.valueOf(4);

	/** Secure random instance used for the generation */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @return The secure random number generator
	 */
	protected static SecureRandom getRandom() {
		// One shared SecureRandom serves the prime search, base selection and polynomial
		// coefficients alike.
		return RANDOM;
	}

}
