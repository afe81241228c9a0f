/*
 * Wraps the greenDAO search-history DAO, which is fetched once from the GreenDBManager session
 * when the store is constructed, to delete, save and load stored search entries.
 */
package com.gy.jaltenia.callback;

import com.jaltenia.library.greendao.GreenDBManager;
import com.jaltenia.library.greendao.SearchHistoryEntityDao;
import com.jaltenia.library.greendao.entities.SearchHistoryEntity;

import java.util.ArrayList;

public class SearchHistoryStore {

    private SearchHistoryEntityDao historyDao;

    public SearchHistoryStore() {
        historyDao = GreenDBManager.getInstance().getDaoSession().getSearchHistoryEntityDao();
    }

    public void deleteEntry(SearchHistoryEntity searchHistoryEntity) {
        historyDao.delete(searchHistoryEntity);
    }

    public void clearAll(String key) {
        historyDao.deleteAll();
    }

    public void saveEntry(SearchHistoryEntity entity) {
        // insertOrReplace overwrites the row whose key matches the entity, so saving the same
        // entry twice does not create a duplicate.
        historyDao.insertOrReplace(entity);
    }

    public ArrayList<SearchHistoryEntity> loadHistory(String key) {
        // loadAll returns every stored row, and the cast assumes the returned List is an
        // ArrayList.
        ArrayList<SearchHistoryEntity> histories = (ArrayList<SearchHistoryEntity>)
                (historyDao.loadAll());
        return histories;
    }
}
