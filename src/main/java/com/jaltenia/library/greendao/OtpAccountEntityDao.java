/*
 * Maps OtpAccountEntity objects to rows of the OTP_ACCOUNT_ENTITY table for greenDAO. One column
 * order is reused everywhere: Properties numbers it 0 to 6, createTable declares the columns in
 * that order, bindValues fills statement parameters 1 to 7, and readEntity reads cursor columns
 * offset to offset plus 6. An added or moved column must change all of these together, including
 * both bindValues overloads. The id is the SQLite row id, so inserts without an id get one from
 * the database.
 */
package com.jaltenia.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltenia.library.greendao.entities.OtpAccountEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class OtpAccountEntityDao extends AbstractDao<OtpAccountEntity, Long> {

    public static final String TABLENAME = "OTP_ACCOUNT_ENTITY";

    /**
     * Properties of entity OtpAccountEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index is the column position used by the library, the last argument is the SQL
         * column name, and true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Issuer = new Property(2, String.class, "issuer", false, "ISSUER");
        public final static Property Createtime = new Property(3, String.class, "createtime", false, "CREATETIME");
        /**
         * Counter and Type are primitive int, so they can never be null and map to NOT NULL
         * columns.
         */
        public final static Property Counter = new Property(4, int.class, "counter", false, "COUNTER");
        public final static Property Secret = new Property(5, String.class, "secret", false, "SECRET");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }


    public OtpAccountEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public OtpAccountEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so
        // repeating it is harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OTP_ACCOUNT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ISSUER\" TEXT," + // 2: issuer
                "\"CREATETIME\" TEXT," + // 3: createtime
                "\"COUNTER\" INTEGER NOT NULL ," + // 4: counter
                "\"SECRET\" TEXT," + // 5: secret
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTP_ACCOUNT_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OtpAccountEntity entity) {
        // Statements are reused between entities; clearing first makes any null field skipped
        // below bind as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String issuer = entity.getIssuer();
        if (issuer != null) {
            stmt.bindString(3, issuer);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(4, createtime);
        }
        stmt.bindLong(5, entity.getCounter());

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(6, secret);
        }
        stmt.bindLong(7, entity.getType());
    }

    /**
     * 因为主键是自增长的
     */
    @Override
    protected final Long updateKeyAfterInsert(OtpAccountEntity entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it is the row id, so the value SQLite returns becomes
        // the entity's id: an insert with no id that returns 5 leaves the entity holding id 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OtpAccountEntity entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OtpAccountEntity entity) {
        // greenDAO's save uses this to choose between update when the id is set and insert when it
        // is null.
        return entity.getId() != null;
    }

    /**
     * 是否需要更新（部分更新）
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public OtpAccountEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the same code reads
        // plain and joined queries; nullable columns are checked with isNull, while counter and
        // type use getInt directly since their columns are NOT NULL.
        OtpAccountEntity entity = new OtpAccountEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // issuer
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createtime
                cursor.getInt(offset + 4), // counter
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // secret
                cursor.getInt(offset + 6) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OtpAccountEntity entity, int offset) {
        // Refills an existing object in place, as when it is refreshed from the database, using
        // the same column offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIssuer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCounter(cursor.getInt(offset + 4));
        entity.setSecret(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, so keys can be loaded without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, OtpAccountEntity entity) {
        // Same bindings as the DatabaseStatement overload for the plain Android statement type;
        // the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String issuer = entity.getIssuer();
        if (issuer != null) {
            stmt.bindString(3, issuer);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(4, createtime);
        }
        stmt.bindLong(5, entity.getCounter());

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(6, secret);
        }
        stmt.bindLong(7, entity.getType());
    }
}
