package net.jaltenia.common.tcrsa;

import static java.math.BigInteger.valueOf;
import static net.jaltenia.common.tcrsa.Constants2.*;

import android.util.Log;

import net.jaltenia.common.tcrsa.ThresholdParams.KeyGenParams;

import java.math.BigInteger;

/**
 * Dealer used for threshold key generation
 * 
 */
public class ThresholdDealer {

	private ThresholdParams params;
	private KeyShare[] shares;

	/**
	 * Creates the threshold parameters and the key shares
	 * 
	 * @param size The bit size of the modulus
	 * @param k The number of shares needed for a signature
	 * @param l The total number of shares
	 * @param params Optional key generation parameters
	 * @return A dealer holding the generated parameters and shares
	 */
	public static ThresholdDealer create(int size, int k, int l,
			KeyGenParams params) {
		// check parameters
		if (params == null) {
			params = new KeyGenParams();
		}
		// All parameter checks run before any prime generation, which is the slow part, so bad
		// input fails early.
		if (size < 512 || size > 8192) {
			throw new TCException("bit size should be between 512 and 8192");
		}
		if (l <= 1) {
			throw new TCException("l should be greater than 1");
		}
		if (k <= 0) {
			throw new TCException("k should be greater than 0");
		}
		// k must be a strict majority of l. For l = 5, k ranges over 3..5; for l = 4, over 3..4.
		if (k < l / 2 + 1 || k > l) {
			throw new TCException("k should be between the " + (l / 2 + 1) + " and " + l);
		}
		// Example: size 2048 gives pSize 1024 and qSize 1024; size 2049 gives pSize 1025 and qSize
		// 1024.
		int pSize = (size + 1) / 2;
		int qSize = size - pSize;
		if (params.getP() != null) {
			if (params.getP().bitLength() != pSize) {
				throw new TCException("P bit length should be " + pSize);
			}
		}
		if (params.getQ() != null) {
			if (params.getQ().bitLength() != qSize) {
				throw new TCException("Q bit length should be " + qSize);
			}
		}
		// creates the threshold parameters
		ThresholdParams tp = new ThresholdParams();
		tp.setK(k);
		tp.setL(l);
		VerificationKey vk = new VerificationKey(l);
		tp.setVerificationKey(vk);
		KeyShare[] keyShares = new KeyShare[l];
		for (int i = 0; i < tp.getL(); i++) {
			keyShares[i] = new KeyShare();
		}
		BigInteger p, qq, q, pp;
		
		if (params.getP() != null) {
			if (!params.getP().isProbablePrime(20)) {
				throw new TCException("p should be prime, but it's not");
			}
			p = params.getP();
			// Only p itself is tested for primality. pp = (p - 1) / 2 is derived without its own
			// check, so a supplied p is taken to be a safe prime.
			pp = p.subtract(ONE).divide(TWO);
			Log.e("JC", "Dealer make use args p");
		} else {
			// Generated primes come back as {p, p'} with p = 2p' + 1.
			BigInteger[] ps = NumberUtils.generateSafePrimes(pSize, getRandom());
			p = ps[0];
			pp = ps[1];
		}
		if (params.getQ() != null) {
			if (!params.getQ().isProbablePrime(20)) {
				throw new TCException("q should be prime, but it's not");
			}
			q = params.getQ();
			qq = q.subtract(ONE).divide(valueOf(2));
			Log.e("JC", "Dealer make use args q");
		} else {
			BigInteger[] ps = NumberUtils.generateSafePrimes(qSize, getRandom());
			q = ps[0];
			qq = ps[1];
		}

		BigInteger n = p.multiply(q);
		// m = p'q' is the modulus for exponents: d, delta and every share value are reduced mod m.
		BigInteger m = pp.multiply(qq);
		BigInteger ll = BigInteger.valueOf(l);
		BigInteger e = null;
		boolean eSet = false;
		// if passed in, check exponent e
		if (params.getExponent() != 0) {
			e = BigInteger.valueOf(params.getExponent());
			// A caller's exponent is used only if it is prime and larger than l. Otherwise 65537
			// replaces it without an error.
			if (e.isProbablePrime(20) && ll.compareTo(e) < 0) {
				// e is a prime number larger than l
				eSet = true;
			}
		}
		if (!eSet) {
			// otherwise, we take the default e = 65537
			e = valueOf(65537);
		}
		// set the public key
		if (e != null) {
			tp.setModulus(n);
			tp.setPublicExponent(e);
		} else {
			throw new TCException("e is not set properly");
		}
		// private exponent d = e^-1 (mod m)
		BigInteger d = e.modInverse(m);

		// select the base r, coprime with n
		BigInteger base = null;
		BigInteger gcd = ZERO;
		if (params.getR() == null) {
			// Starting gcd at zero forces at least one draw. Drawing repeats until the base is
			// coprime with n.
			while (gcd.compareTo(ONE) != 0) {
				base = new BigInteger(n.bitLength(), getRandom());
				gcd = base.gcd(n);
			}
		} else {
			if (params.getR().gcd(n).compareTo(ONE) != 0) {
				throw new TCException(
						"provided r value should be coprime with p*q (i.e., it should not be 0, 1, p or q)");
			}
			base = params.getR();
		}
		// calculate v = r^2
		BigInteger v = base.modPow(valueOf(2), n);
		// v is a square mod n, so every share verifier v^s_i is also a square.
		tp.getVerificationKey().setBase(v);

		// random element of Z_n of Jacobi symbol -1
		BigInteger vprime;
		if (params.getV() == null) {
			boolean value;
			do {
				value = false;
				// Drawing repeats until vprime has Jacobi symbol -1. partialSign uses it to move
				// messages of symbol -1 to +1.
				vprime = new BigInteger(n.bitLength(), getRandom()).mod(n);
				if (NumberUtils.jacobi(vprime, n) != -1) {
					value = true;
				}
			} while (value);
		} else {
			// A supplied V is used as is, without the Jacobi check.
			vprime = params.getV();
		}
		tp.getVerificationKey().setSecondBase(vprime);

		// delta is the inverse of the factorial of l (mod m)
		BigInteger delta = NumberUtils.factorial(l).modInverse(m);

		// computes secret polynomial using d as constant term
		Polynomial s = Polynomial.randomPolynomial(k - 1, d, m);

		// for i = 1...l calculates the share of the secret key
		for (int i = 1; i <= tp.getL(); i++) {
			// Share ids run 1..l and never 0, because s(0) is d itself. Array slot is id - 1.
			int index = i - 1;
			KeyShare tmpShare = keyShares[index];
			tmpShare.setId(i);

			// evaluate polynomial and multiply by delta
			BigInteger tmpValue = s.evaluate(BigInteger.valueOf(i));
			// Each share value is delta * s(i) mod m.
			tmpValue = tmpValue.multiply(delta);
			tmpValue = tmpValue.mod(m);

			tmpShare.setValue(tmpValue);

			// calculate matching verification value
			BigInteger ver = v;
			ver = ver.modPow(tmpValue, n);
			// The verifier for share id i is stored at index i - 1, matching keyShares.
			tp.getVerificationKey().getShareVerifiers().add(index, ver);
		}

		ThresholdDealer dealer = new ThresholdDealer();
		dealer.setParams(tp);
		dealer.setShares(keyShares);
		return dealer;
	}

	/**
	 * @return the params
	 */
	public ThresholdParams getParams() {
		return params;
	}

	/**
	 * @return the shares
	 */
	public KeyShare[] getShares() {
		return shares;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(ThresholdParams params) {
		this.params = params;
	}

	/**
	 * @param shares the shares to set
	 */
	public void setShares(KeyShare[] shares) {
		this.shares = shares;
	}

}
