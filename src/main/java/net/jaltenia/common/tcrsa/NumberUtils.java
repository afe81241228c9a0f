package net.jaltenia.common.tcrsa;

import static java.math.BigInteger.valueOf;
import static net.jaltenia.common.tcrsa.Constants2.*;

import com.jaltenia.library.utils.LogUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Class helping in the generation and manipulation of numbers
 * 
 */
public class NumberUtils {

	/**
	 * Calculates a factorial
	 * 
	 * @param n The number
	 * @return The factorial of n
	 */
	public static BigInteger factorial(int n) {
		// factorial(0) is 1. BigInteger grows as needed, so large l cannot overflow.
		BigInteger fact = BigInteger.valueOf(1);
		for (int ii = 1; ii <= n; ii++) {
			fact = fact.multiply(BigInteger.valueOf(ii));
		}
		return fact;
	}

	/**
	 * Generates a safe prime p and a prime p' linked to it (p = 2*p'+1)
	 * 
	 * @param size The bit size of the prime
	 * @param random The random generation object
	 * @return A new safe prime and linked prime
	 */
	public static BigInteger[] generateSafePrimes(int size, SecureRandom random) {
		// Both values start at one, which fails the primality test, so at least one candidate pair
		// is always drawn.
		BigInteger p = ONE;
		BigInteger pp = ONE;
		boolean found = false;
		LogUtils.d("Generating primes...");
		int i = 0;
		while (!found) {
			if (!p.isProbablePrime(20) || !pp.isProbablePrime(20)) {
				LogUtils.d("Trying {} times : " + i);
				i++;
				// pp has size - 1 bits, so p = 2pp + 1 has size bits. For example, size 1024 gives
				// a 1023-bit pp.
				pp = new BigInteger(size - 1, 20, random);
				p = pp.multiply(Constants2.TWO).add(Constants2.ONE);
			} else {
				found = true;
			}
		}
		LogUtils.d("Generated.");
		return new BigInteger[] { p, pp };
	}

	/**
	 * Calculates the Jacobi symbol
	 * 
	 * @param op1 The first operand
	 * @param op2 The second operand
	 * @return The result of the Jacobi operation
	 */
	public static int jacobi(BigInteger op1, BigInteger op2) {
		// op2 must be positive and odd; zero, negative or even values throw TCException.
		if (op2.compareTo(ZERO) <= 0 || op2.mod(valueOf(2)).compareTo(ZERO) == 0) {
			throw new TCException("invalid 2nd argument to Int.Jacobi: need odd integer");
		}

		BigInteger a = op1;
		BigInteger p = op2;
		BigInteger pi = BigInteger.ONE;

		if (a.signum() < 0) {
			a = a.negate();
			// For negative op1, the factor (-1/p) is -1 exactly when p = 3 mod 4.
			if (p.mod(BigInteger.valueOf(4)).compareTo(BigInteger.valueOf(3)) == 0) {
				pi = pi.negate();
			}
		}
		while (a.compareTo(ZERO) != 0) {
			BigInteger ais2 = a.mod(valueOf(2));
			while (ais2.compareTo(ZERO) == 0) {
				// calculate a = a/2;
				a = a.divide(valueOf(2));
				ais2 = a.mod(valueOf(2));
				// h = p % 8
				BigInteger h = p.mod(valueOf(8));
				// Each removed factor of 2 flips the sign when p = 3 or 5 mod 8.
				if (h.compareTo(valueOf(3)) == 0 || h.compareTo(valueOf(5)) == 0) {
					pi = pi.negate();
				}
			}
			// swap p and a
			BigInteger tmp = p;
			p = a;
			a = tmp;
			// flip the sign when both are 3 (mod 4)
			if (a.mod(valueOf(4)).compareTo(valueOf(3)) == 0 && p.mod(valueOf(4)).compareTo(valueOf(3)) == 0) {
				pi = pi.negate();
			}
			// a = a % p;
			a = a.mod(p);
		}
		// The loop ends with a = 0. p = 1 means the operands were coprime; otherwise they share a
		// factor and the symbol is 0.
		if (p.compareTo(ONE) == 0) {
			return pi.intValue();
		}
		return 0;
	}

}
