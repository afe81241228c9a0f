/*
 * Creates and caches greenDAO sessions over per-user SQLite files: one manager for the logged-in
 * user, one for a shared file when nobody is logged in, and one for an explicitly given user id.
 * Each factory builds a GreenDBManager, sets its file name and calls init, which opens the
 * database, builds the DaoMaster and a fresh DaoSession. getInstance rebuilds its manager when the
 * stored user id differs from the one it last used, so callers should fetch the manager again
 * after a login change rather than keep an old one.
 */
package com.jaltenia.library.greendao;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.greendao.interfaces.IDBManager;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDBManager implements IDBManager {

    /**
     * Both are set by init; getDaoSession re-runs init when both are still null, such as after
     * init failed.
     */
    private DaoMaster daoMaster;
    private DaoSession mDaoSession;
    private String dbName = DB_NAME;

    /**
     * Formatted with a user id, so id "42" gives "qys_42.db".
     */
    private static final String DB_NAME = "qys_%s.db";
    private static final String DB_NAME2 = "qys.db";

    private static volatile GreenDBManager instance;//有用户登陆,不同用户对应不同数据库
    private static volatile GreenDBManager instance2;//无用户登录,通用数据库
    private static volatile GreenDBManager instanceSpecifiedUserId;

    /**
     * User id the current instance was built for; compared with the preference value on every
     * getInstance call.
     */
    private static String mLastLoginUserId;

    private GreenDBManager() {
    }

    private static void createDBmanager(){
        instance = new GreenDBManager();
        mLastLoginUserId = getLoginUserId();
        instance.dbName = String.format(DB_NAME, mLastLoginUserId);
        instance.init(ApplicationHelper.getAppContext());
        LogUtils.i("createDBmanager() name= :" + instance.dbName);
    }

    public static GreenDBManager getInstance() {
        if (instance == null) {
            synchronized (GreenDBManager.class) {
                if (instance == null) {
                    createDBmanager();
                }
            }
        }else {
            // Already built: rebuild only when the logged-in user id changed since the last build,
            // e.g. from "42" to "7", which switches to qys_7.db.
            if(isNeedReCreateDB()){
                createDBmanager();
            }
        }

        return instance;
    }

    /**
     * 无用户登录,默认返回qys.db
     * */
    public static GreenDBManager getInstanceNoUser() {
        if (instance2 == null) {
            synchronized (GreenDBManager.class) {
                if (instance2 == null) {
                    instance2 = new GreenDBManager();
                    instance2.dbName = DB_NAME2;
                    instance2.init(ApplicationHelper.getAppContext());
                }
            }
        }
        return instance2;
    }
    /** 创建指定用户的 database */
    public static GreenDBManager getInstanceWithUserId(String userId) {
        // The cached instance is reused while userId stays the same; a different userId replaces it
        // with a manager for that user's database.
        String name = String.format(DB_NAME, userId);
        GreenDBManager current = instanceSpecifiedUserId;
        if (current == null || !TextUtils.equals(current.dbName, name)) {
            synchronized (GreenDBManager.class) {
                current = instanceSpecifiedUserId;
                // Checked again under the lock because another thread may have built the same
                // user's manager meanwhile.
                if (current == null || !TextUtils.equals(current.dbName, name)) {
                    current = new GreenDBManager();
                    current.dbName = name;
                    current.init(
                        ApplicationHelper.getAppContext(),
                        name
                    );
                    instanceSpecifiedUserId = current;
                }
            }
        }
        return current;
    }

    private static String getLoginUserId(){
        return PrefUtils.getUserId(ApplicationHelper.getAppContext());
    }
    /**
     * 判断是否需要重新prepare对象 从而重新new daoMaster;
     */
    private static boolean isNeedReCreateDB(){
        // TextUtils.equals treats two nulls as equal, so a missing user id does not force a
        // rebuild on every call.
        return !TextUtils.equals(getLoginUserId(), mLastLoginUserId);
    }

    @Override
    public DaoSession getDaoSession() {
        // A master without a session gets a new session; with neither, init opens the database
        // again, and if that also fails null is returned.
        if (mDaoSession == null && daoMaster != null) {
            mDaoSession = daoMaster.newSession();
        } else if (mDaoSession == null) {
            init(ApplicationHelper.getAppContext());
        }
        return mDaoSession;

    }


    public GreenDBManager init(Application application) {
        return init(application, this.dbName);
    }

    public GreenDBManager init(Application application, String dbname) {
        try {
            //在此处添加需要更改过的model的
            Class[] list = new Class[]{
                SearchHistoryEntityDao.class,
            };
            SQLiteOpenHelper helper = new DBUpdateOpenHelper(application, dbname, list);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            // getWritableDatabase returns the same open database the helper already gave the
            // master, so write-ahead logging is switched off on the connection the master uses.
            helper.getWritableDatabase().disableWriteAheadLogging();
            mDaoSession = daoMaster.newSession();
            MigrationHelper.DEBUG = ApplicationHelper.isIsDebug();
            QueryBuilder.LOG_SQL = ApplicationHelper.isIsDebug();
            QueryBuilder.LOG_VALUES = ApplicationHelper.isIsDebug();
            mDaoSession.clear();
        } catch (Exception e) {
            // On failure the fields keep whatever was assigned before the exception, and this is
            // still returned.
            LogUtils.e("数据库初始化异常" + e.getMessage());
        }
        return this;
    }

}
