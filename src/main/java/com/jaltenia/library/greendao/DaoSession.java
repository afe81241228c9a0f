/*
 * Gives one session its own DAO for each of the four tables. For each DAO the constructor takes
 * the master's DaoConfig, copies it, gives the copy an identity scope of the requested type,
 * builds the DAO on that copy and registers it under its entity class. Because the copies belong
 * to this session, two sessions from one DaoMaster do not share cached entities, and clear empties
 * only this session's scopes.
 */
package com.jaltenia.library.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the database: hands out the DAO of each table, sharing one identity scope a
 * table.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are the per-session copies of the master's configs, and clear reaches the identity
     * scopes through them.
     */
    private final DaoConfig certDbEntityDaoConfig;
    private final DaoConfig otpAccountEntityDaoConfig;
    private final DaoConfig searchHistoryEntityDaoConfig;
    private final DaoConfig thresholdEntityDaoConfig;

    private final CertDbEntityDao certDbEntityDao;
    private final OtpAccountEntityDao otpAccountEntityDao;
    private final SearchHistoryEntityDao searchHistoryEntityDao;
    private final ThresholdEntityDao thresholdEntityDao;

    /**
     * daoConfigMap must hold all four DAO classes, as DaoMaster's constructor registers them; a
     * missing one makes get return null, and scoped then fails on it.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        certDbEntityDaoConfig = scoped(daoConfigMap.get(CertDbEntityDao.class), type);
        otpAccountEntityDaoConfig = scoped(daoConfigMap.get(OtpAccountEntityDao.class), type);
        searchHistoryEntityDaoConfig = scoped(daoConfigMap.get(SearchHistoryEntityDao.class), type);
        thresholdEntityDaoConfig = scoped(daoConfigMap.get(ThresholdEntityDao.class), type);

        certDbEntityDao = new CertDbEntityDao(certDbEntityDaoConfig, this);
        otpAccountEntityDao = new OtpAccountEntityDao(otpAccountEntityDaoConfig, this);
        searchHistoryEntityDao = new SearchHistoryEntityDao(searchHistoryEntityDaoConfig, this);
        thresholdEntityDao = new ThresholdEntityDao(thresholdEntityDaoConfig, this);

        // Registering each DAO under its entity class lets session-wide calls that take an entity
        // find the DAO of that entity's table.
        registerDao(com.jaltenia.library.greendao.entities.CertDbEntity.class, certDbEntityDao);
        registerDao(com.jaltenia.library.greendao.entities.OtpAccountEntity.class, otpAccountEntityDao);
        registerDao(com.jaltenia.library.greendao.entities.SearchHistoryEntity.class, searchHistoryEntityDao);
        registerDao(com.jaltenia.library.greendao.entities.ThresholdEntity.class, thresholdEntityDao);
    }

    /**
     * Cloning first leaves the master's DaoConfig untouched, so the scope set here belongs to this
     * session alone.
     */
    private static DaoConfig scoped(DaoConfig config, IdentityScopeType type) {
        DaoConfig clone = config.clone();
        clone.initIdentityScope(type);
        return clone;
    }

    /**
     * Empties the cached entities of every table; the stored rows stay.
     */
    public void clear() {
        certDbEntityDaoConfig.clearIdentityScope();
        otpAccountEntityDaoConfig.clearIdentityScope();
        searchHistoryEntityDaoConfig.clearIdentityScope();
        thresholdEntityDaoConfig.clearIdentityScope();
    }

    public CertDbEntityDao getCertDbEntityDao() {
        return certDbEntityDao;
    }

    public OtpAccountEntityDao getOtpAccountEntityDao() {
        return otpAccountEntityDao;
    }

    public SearchHistoryEntityDao getSearchHistoryEntityDao() {
        return searchHistoryEntityDao;
    }

    public ThresholdEntityDao getThresholdEntityDao() {
        return thresholdEntityDao;
    }
}
