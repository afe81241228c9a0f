/*
 * Maps SearchHistoryEntity objects to rows of the SEARCH_HISTORY_ENTITY SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, the bindValues overloads
 * copy an entity into a prepared statement for writing, and readKey and readEntity rebuild
 * entities from cursor columns. All of them rely on one column order (id, createTime, text, type),
 * which the Properties ordinals also follow, so adding or moving a column means changing every one
 * of these places together.
 */
package com.jaltenia.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltenia.library.greendao.entities.SearchHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class SearchHistoryEntityDao extends AbstractDao<SearchHistoryEntity, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity SearchHistoryEntity.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the last is the SQL column name; each
         * ordinal must match that column's position in createTable and its cursor offset below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }


    public SearchHistoryEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public SearchHistoryEntityDao(org.greenrobot.greendao.internal.DaoConfig config, com.jaltenia.library.greendao.DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"TEXT\" TEXT," + // 2: text
                "\"TYPE\" TEXT);"); // 3: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryEntity entity) {
        // Clearing resets every parameter to NULL, so a null id, text or type skipped below is
        // written as NULL and does not keep a value left from the last entity bound to this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so parameter 1 is column 0; a null id stays NULL and SQLite
            // assigns a new rowid, because _id is an INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        // createTime is a primitive long for a NOT NULL column, so it is bound every time without
        // a null check.
        stmt.bindLong(2, entity.getCreateTime());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryEntity entity) {
        // Same binding for the Android statement type; the two bodies must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 0 it reads
        // columns 0 to 3; only createTime skips the null check, matching its NOT NULL column.
        SearchHistoryEntity entity = new SearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchHistoryEntity entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so an entity inserted with a
        // null id carries its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SearchHistoryEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchHistoryEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
