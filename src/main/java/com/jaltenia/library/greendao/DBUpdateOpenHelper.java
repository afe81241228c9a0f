package com.jaltenia.library.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the database file of the given name: a new file gets every table; an older schema keeps
 * the rows of the listed DAOs' tables (see MigrationHelper) and gains the tables it lacks.
 */
public class DBUpdateOpenHelper extends SQLiteOpenHelper {

    private final Class<? extends AbstractDao<?, ?>>[] daoClasses;

    @SuppressWarnings("unchecked")
    public DBUpdateOpenHelper(Context context, String name, Class[] daoClasses) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
        this.daoClasses = daoClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StandardDatabase database = new StandardDatabase(db);
        MigrationHelper.migrate(database, daoClasses);
        DaoMaster.createAllTables(database, true);
    }
}
