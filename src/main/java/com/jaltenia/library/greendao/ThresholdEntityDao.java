/*
 * Stores ThresholdEntity objects in the THRESHOLD_ENTITY SQLite table through greenDAO's
 * AbstractDao, with columns _id, SAFE_PRIMES and P in that order. createTable and dropTable manage
 * the schema, bindValues writes an entity's fields into a statement, and readKey and readEntity
 * rebuild entities from a cursor starting at a given column offset. SQLite has no boolean type, so
 * the boolean p is kept as an INTEGER holding 0 or 1.
 */
package com.jaltenia.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltenia.library.greendao.entities.ThresholdEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class ThresholdEntityDao extends AbstractDao<ThresholdEntity, Long> {

    public static final String TABLENAME = "THRESHOLD_ENTITY";

    /**
     * Properties of entity ThresholdEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SafePrimes = new Property(1, String.class, "safePrimes", false, "SAFE_PRIMES");
        /**
         * The primitive boolean type here corresponds to the NOT NULL INTEGER column P in
         * createTable.
         */
        public final static Property P = new Property(2, boolean.class, "p", false, "P");
    }


    public ThresholdEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ThresholdEntityDao(org.greenrobot.greendao.internal.DaoConfig config, com.jaltenia.library.greendao.DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"THRESHOLD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SAFE_PRIMES\" TEXT," + // 1: safePrimes
                "\"P\" INTEGER NOT NULL );"); // 2: p
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THRESHOLD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThresholdEntity entity) {
        // Clearing resets all parameters to NULL, so a skipped null id or safePrimes is written as
        // NULL, and a null id lets SQLite generate the _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String safePrimes = entity.getSafePrimes();
        if (safePrimes != null) {
            stmt.bindString(2, safePrimes);
        }
        // The boolean is encoded as 1 or 0, so true binds 1L; it is bound every time because its
        // column is NOT NULL.
        stmt.bindLong(3, entity.getP() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThresholdEntity entity) {
        // Mirror of the DatabaseStatement overload for the Android statement type; both bodies
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String safePrimes = entity.getSafePrimes();
        if (safePrimes != null) {
            stmt.bindString(2, safePrimes);
        }
        stmt.bindLong(3, entity.getP() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThresholdEntity readEntity(Cursor cursor, int offset) {
        // Any non-zero stored P reads back as true, so the 1 written by bindValues gives true and
        // 0 gives false.
        ThresholdEntity entity = new ThresholdEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // safePrimes
            cursor.getShort(offset + 2) != 0 // p
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThresholdEntity entity, int offset) {
        // Updates the given entity in place with the same offsets and decoding as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSafePrimes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setP(cursor.getShort(offset + 2) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThresholdEntity entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so the entity carries its
        // generated key after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ThresholdEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThresholdEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
