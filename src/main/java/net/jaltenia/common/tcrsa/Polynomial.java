package net.jaltenia.common.tcrsa;

import static net.jaltenia.common.tcrsa.Constants2.*;

import java.math.BigInteger;

/**
 * Class defining a polynomial used for sharing the secret
 * 
 */
public class Polynomial {

	private BigInteger []coefficients;
	
	
	/**
	 * Creates a random polynomial of a given degree and constant term and using
	 * a SecureRandom
	 * 
	 * @param degree The degree of the generated polynomial
	 * @param constantTerm The 0-degree term of the polynomial
	 * @param maxInteger The maximum integer that can be used for the
	 *        coefficients
	 * @return A generated random polynomial
	 */
	public static Polynomial randomPolynomial(int degree, BigInteger constantTerm, BigInteger maxInteger) {
		// creates polynomial
		Polynomial polynomial = new Polynomial();

		// create secure random polynomial
		polynomial.coefficients = new BigInteger[degree + 1];
		// Coefficient 0 is the secret term. Each higher coefficient is a random value reduced into
		// [0, maxInteger).
		polynomial.coefficients[0] = constantTerm;
		int bitSize = maxInteger.bitLength();
		for (int i = 1; i < polynomial.coefficients.length; i++) {
			polynomial.coefficients[i] = new BigInteger(bitSize, getRandom()).mod(maxInteger);
		}
		return polynomial;
	}

	/**
	 * Evaluates the polynomial using x
	 * 
	 * @param x The x to use in the polynomial
	 * @return The value of the polynomial at x
	 */
	public BigInteger evaluate(BigInteger x) {
		BigInteger result = ZERO;
		// Horner's rule with no modular reduction, so callers must reduce. Example: coefficients
		// {3, 2, 1} at x = 2 step through 1, 4, 11.
		for (int i = coefficients.length - 1; i >= 0; i--) {
			result = result.multiply(x);
			result = result.add(coefficients[i]);
		}
		return result;
	}

}
