/*
 * Carries each listed table's rows over to the layout its DAO's createTable now defines. Each
 * table is moved aside to a _TEMP name and created anew by reflection. The columns found in both
 * layouts are copied across before the temp table is dropped, and a table that did not exist
 * before is only created.
 */
package com.jaltenia.library.greendao;

import android.database.Cursor;
import android.text.TextUtils;

import com.jaltenia.library.utils.LogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves tables to a new schema and keeps their rows: each table is renamed aside, created anew,
 * filled from the columns both versions share, and the old copy dropped.
 */
public final class MigrationHelper {

    public static boolean DEBUG = false;

    private static final String TAG = "MigrationHelper";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            // An empty list means the table is absent or could not be read; then nothing is
            // renamed or copied.
            List<String> oldColumns = columns(db, table);
            // Drops any _TEMP table left behind by an earlier run, so the rename cannot clash with
            // it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            create(db, daoClass);
            if (oldColumns.isEmpty()) {
                continue;
            }
            // Wrapped in an ArrayList because retainAll must remove items, which the fixed-size
            // list from columns cannot do. If the old table had _id, TEXT and TYPE and the new one
            // has _id, CREATE_TIME, TEXT and TYPE, the three shared columns are copied and
            // CREATE_TIME gets nothing from the old table.
            List<String> shared = new ArrayList<>(columns(db, table));
            shared.retainAll(oldColumns);
            if (!shared.isEmpty()) {
                String list = "\"" + TextUtils.join("\",\"", shared) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
            if (DEBUG) {
                LogUtils.d(TAG, "migrated " + table + " keeping " + shared);
            }
        }
    }

    private static void create(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // Calls the DAO's static createTable(db, true); any failure stops the migration with
            // an IllegalStateException.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getSimpleName(), e);
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
