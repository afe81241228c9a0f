/*
 * Maps CertDbEntity objects to rows of CERT_DB_ENTITY and back. Properties fixes each field's
 * ordinal, and createTable lays the columns out in that order. The bindValues pair writes field n
 * to SQL parameter n + 1, and readEntity reads field n from cursor column offset + n, so all three
 * must change together. An id left null lets SQLite choose the row key, which updateKeyAfterInsert
 * then copies back into the entity.
 */
package com.jaltenia.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltenia.library.greendao.entities.CertDbEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the CERT_DB_ENTITY table of mobile certificates, keyed by a nullable Long id. Column
 * order, bind indices and cursor offsets follow the Properties ordinals.
 */
public class CertDbEntityDao extends AbstractDao<CertDbEntity, Long> {

    public static final String TABLENAME = "CERT_DB_ENTITY";

    /**
     * Each Property gives the ordinal, the Java type, the field name, whether it is the primary
     * key and the column name; only Id is the key, and its column is _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PubDigest = new Property(1, String.class, "pubDigest", false, "PUB_DIGEST");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Base64Meta = new Property(3, String.class, "base64Meta", false, "BASE64_META");
        public final static Property Base64KeyShare = new Property(4, String.class, "base64KeyShare", false, "BASE64_KEY_SHARE");
        public final static Property Validity = new Property(5, String.class, "validity", false, "VALIDITY");
        public final static Property SericalizeId = new Property(6, String.class, "sericalizeId", false, "SERICALIZE_ID");
        public final static Property Issure = new Property(7, String.class, "issure", false, "ISSURE");
        public final static Property IsPersonal = new Property(8, boolean.class, "isPersonal", false, "IS_PERSONAL");
        public final static Property FileKey = new Property(9, String.class, "fileKey", false, "FILE_KEY");
        public final static Property Width = new Property(10, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(11, int.class, "height", false, "HEIGHT");
        public final static Property CertAlias = new Property(12, String.class, "certAlias", false, "CERT_ALIAS");
    }

    public CertDbEntityDao(DaoConfig config) {
        super(config);
    }

    public CertDbEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so an upgrade can call
     * it on a database that already has the table without failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CERT_DB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PUB_DIGEST\" TEXT," + // 1: pubDigest
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"BASE64_META\" TEXT," + // 3: base64Meta
                "\"BASE64_KEY_SHARE\" TEXT," + // 4: base64KeyShare
                "\"VALIDITY\" TEXT," + // 5: validity
                "\"SERICALIZE_ID\" TEXT," + // 6: sericalizeId
                "\"ISSURE\" TEXT," + // 7: issure
                "\"IS_PERSONAL\" INTEGER NOT NULL ," + // 8: isPersonal
                "\"FILE_KEY\" TEXT," + // 9: fileKey
                "\"WIDTH\" INTEGER NOT NULL ," + // 10: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 11: height
                "\"CERT_ALIAS\" TEXT);"); // 12: certAlias
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CERT_DB_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CertDbEntity entity) {
        // Clearing comes first because a statement keeps its last bindings; a null field is left
        // unbound below, and only a cleared parameter reads as NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column gets a new row key from
        // SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getPubDigest());
        bindString(stmt, 3, entity.getCompanyId());
        bindString(stmt, 4, entity.getBase64Meta());
        bindString(stmt, 5, entity.getBase64KeyShare());
        bindString(stmt, 6, entity.getValidity());
        bindString(stmt, 7, entity.getSericalizeId());
        bindString(stmt, 8, entity.getIssure());
        // The boolean is stored as 1 or 0 in the NOT NULL IS_PERSONAL column.
        stmt.bindLong(9, entity.getIsPersonal() ? 1L : 0L);
        bindString(stmt, 10, entity.getFileKey());
        stmt.bindLong(11, entity.getWidth());
        stmt.bindLong(12, entity.getHeight());
        bindString(stmt, 13, entity.getCertAlias());
    }

    /**
     * Binds the same values at the same indices as the DatabaseStatement version, for the plain
     * Android statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CertDbEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The seven text fields from pubDigest to issure take parameters 2 to 8 in array order:
        // texts[i] goes to i + 2, so validity at i = 4 binds to 6, and a null entry is skipped so
        // that it stays NULL.
        String[] texts = {entity.getPubDigest(), entity.getCompanyId(), entity.getBase64Meta(), entity.getBase64KeyShare(),
                entity.getValidity(), entity.getSericalizeId(), entity.getIssure()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(9, entity.getIsPersonal() ? 1L : 0L);
        if (entity.getFileKey() != null) {
            stmt.bindString(10, entity.getFileKey());
        }
        stmt.bindLong(11, entity.getWidth());
        stmt.bindLong(12, entity.getHeight());
        if (entity.getCertAlias() != null) {
            stmt.bindString(13, entity.getCertAlias());
        }
    }

    /**
     * Binds value only when it is non-null, so a null field remains NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * The key is in the cursor column at offset; a NULL there gives a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CertDbEntity readEntity(Cursor cursor, int offset) {
        CertDbEntity entity = new CertDbEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fills entity from the row starting at offset, field n from column offset + n; with offset 3,
     * pubDigest comes from column 4 and certAlias from column 15.
     */
    @Override
    public void readEntity(Cursor cursor, CertDbEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPubDigest(string(cursor, offset + 1));
        entity.setCompanyId(string(cursor, offset + 2));
        entity.setBase64Meta(string(cursor, offset + 3));
        entity.setBase64KeyShare(string(cursor, offset + 4));
        entity.setValidity(string(cursor, offset + 5));
        entity.setSericalizeId(string(cursor, offset + 6));
        entity.setIssure(string(cursor, offset + 7));
        // Any non-zero stored value reads back as true, the inverse of the 1 or 0 written by
        // bindValues.
        entity.setIsPersonal(cursor.getShort(offset + 8) != 0);
        entity.setFileKey(string(cursor, offset + 9));
        entity.setWidth(cursor.getInt(offset + 10));
        entity.setHeight(cursor.getInt(offset + 11));
        entity.setCertAlias(string(cursor, offset + 12));
    }

    private static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * After an insert, the new SQLite rowid, which equals the INTEGER PRIMARY KEY, becomes the
     * entity's id, so later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CertDbEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CertDbEntity entity) {
        // Returns null for a null entity, whereas hasKey needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CertDbEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
