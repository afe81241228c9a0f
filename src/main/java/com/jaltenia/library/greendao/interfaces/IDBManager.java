/*
 * Supplies the greenDAO DaoSession that database work goes through.
 */
package com.jaltenia.library.greendao.interfaces;

import com.jaltenia.library.greendao.DaoSession;

public interface IDBManager {

    /**
     * get DaoSession
     */
    DaoSession getDaoSession();
}
