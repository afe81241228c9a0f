/*
 * Defines the database schema: its version, its four table DAOs and the sessions opened over them.
 * createAllTables builds every table, and the constructor registers each DAO class so that its
 * DaoConfig lands in daoConfigMap. Each newSession hands that map to a new DaoSession.
 */
package com.jaltenia.library.greendao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The schema of the app's database: its version, its tables, and new sessions over it.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * DBUpdateOpenHelper passes this number to SQLiteOpenHelper; raising it makes an existing
     * database run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CertDbEntityDao.createTable(db, ifNotExists);
        OtpAccountEntityDao.createTable(db, ifNotExists);
        SearchHistoryEntityDao.createTable(db, ifNotExists);
        ThresholdEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CertDbEntityDao.class);
        registerDaoClass(OtpAccountEntityDao.class);
        registerDaoClass(SearchHistoryEntityDao.class);
        registerDaoClass(ThresholdEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Without a given type, entities are cached per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
