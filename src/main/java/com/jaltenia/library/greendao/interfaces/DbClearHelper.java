package com.jaltenia.library.greendao.interfaces;

import com.jaltenia.library.greendao.DaoSession;
import com.jaltenia.library.greendao.GreenDBManager;

public final class DbClearHelper {

    /**
     * Clears the shared session of the user-independent database manager.
     */
    public static void clearAll(IDBOperateService service) {
        final DaoSession daoSession = GreenDBManager.getInstanceNoUser().getDaoSession();
        // Drops the cached entities held by the session; rows already stored in the database stay
        // untouched.
        daoSession.clear();
    }
}
