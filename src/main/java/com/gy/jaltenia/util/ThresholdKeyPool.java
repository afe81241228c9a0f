package com.gy.jaltenia.util;

import com.gy.jaltenia.ui.activity.cert.ThresholdDbService;
import com.jaltenia.library.greendao.entities.ThresholdEntity;

import net.jaltenia.common.tcrsa.NumberUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Keeps one safe prime p and one safe prime q ready in the database, so that applying for a
 * mobile certificate (a 2048-bit threshold key) need not wait for the slow prime search. Each
 * prime is used once and deleted by the certificate flow; filling makes the missing ones in the
 * background.
 */
public class ThresholdKeyPool {

    /** Half of the 2048-bit modulus that CertApplyPresenter deals. */
    private static final int PRIME_BITS = 1024;

    private static ThresholdKeyPool instance;

    private boolean filling;

    public static synchronized ThresholdKeyPool getInstance() {
        if (instance == null) {
            instance = new ThresholdKeyPool();
        }
        return instance;
    }

    public synchronized void fillThresholdPool() {
        if (filling) {
            return;
        }
        filling = true;
        Thread worker = new Thread(this::fill, "threshold-key-pool");
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    private void fill() {
        try {
            ThresholdDbService dao = new ThresholdDbService();
            SecureRandom random = new SecureRandom();
            if (dao.getPositiveThreshold() == null) {
                dao.insert(newPrime(random, true));
            }
            if (dao.getNegativeThreshold() == null) {
                dao.insert(newPrime(random, false));
            }
        } catch (Exception e) {
            LogUtils2.logErrorThrowable("ThresholdKeyPool", "filling failed", e);
        } finally {
            synchronized (this) {
                filling = false;
            }
        }
    }

    private static ThresholdEntity newPrime(SecureRandom random, boolean p) {
        BigInteger[] primes = NumberUtils.generateSafePrimes(PRIME_BITS, random);
        return new ThresholdEntity(null, primes[0].toString(), p);
    }
}
