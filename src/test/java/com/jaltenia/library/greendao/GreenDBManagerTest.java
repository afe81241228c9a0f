/*
 * Checks the greenDAO store behind GreenDBManager. A row inserted through a DaoSession is read
 * back after the session cache is cleared. The database reached through getInstance or
 * getInstanceWithUserId depends on the user id, so rows written under one id are not seen under
 * another.
 */
package com.jaltenia.library.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.greendao.entities.SearchHistoryEntity;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDBManagerTest {

    @Test
    public void theStoreOpensItsTablesAndKeepsRows() {
        DaoSession session = GreenDBManager.getInstanceNoUser().getDaoSession();
        SearchHistoryEntity search = new SearchHistoryEntity(null, 42L, "lease", "CONTRACT");
        session.getSearchHistoryEntityDao().insert(search);
        // Clears the session's identity scope so load reads the row from the database instead of
        // returning the cached object.
        session.clear();

        SearchHistoryEntity read = session.getSearchHistoryEntityDao().load(search.getId());
        assertEquals("lease", read.getText());
        assertEquals(42L, read.getCreateTime());
        assertEquals("CONTRACT", read.getType());
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Goes through getInstance on every call, so the lookup follows whatever user id PrefUtils
        // holds at that moment.
        for (SearchHistoryEntity row : GreenDBManager.getInstance().getDaoSession().getSearchHistoryEntityDao().loadAll()) {
            texts.add(row.getText());
        }
        return texts;
    }

    @Test
    public void eachLoggedInUserGetsHisOwnDatabase() {
        PrefUtils.putUserId(ApplicationHelper.getAppContext(), "u1");
        GreenDBManager.getInstance().getDaoSession().getSearchHistoryEntityDao()
                .insert(new SearchHistoryEntity(null, 1L, "mine", "CONTRACT"));
        PrefUtils.putUserId(ApplicationHelper.getAppContext(), "u2");
        assertFalse(texts().contains("mine"));
        PrefUtils.putUserId(ApplicationHelper.getAppContext(), "u1");
        assertTrue(texts().contains("mine"));
    }

    @Test
    public void eachRequestedUserIdGetsItsOwnDatabase() {
        GreenDBManager.getInstanceWithUserId("old1").getDaoSession().getSearchHistoryEntityDao()
                .insert(new SearchHistoryEntity(null, 1L, "first", "CONTRACT"));
        // A user id that was never written to starts with an empty search history table.
        assertTrue(GreenDBManager.getInstanceWithUserId("old2").getDaoSession().getSearchHistoryEntityDao()
                .loadAll().isEmpty());
    }
}
