package com.jaltenia.library.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.greendao.entities.CertDbEntity;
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
        session.clear();

        SearchHistoryEntity read = session.getSearchHistoryEntityDao().load(search.getId());
        assertEquals("lease", read.getText());
        assertEquals(42L, read.getCreateTime());
        assertEquals("CONTRACT", read.getType());
    }

    @Test
    public void certificateRowsKeepEveryColumn() {
        CertDbEntityDao dao = GreenDBManager.getInstanceNoUser().getDaoSession().getCertDbEntityDao();
        CertDbEntity cert = new CertDbEntity(null, "digest", "c1", "meta", "share", "2020 - 2030", "77", "CA", true, "fk", 30, 20, "alias");
        dao.insert(cert);
        GreenDBManager.getInstanceNoUser().getDaoSession().clear();

        CertDbEntity read = dao.load(cert.getId());
        assertEquals("digest", read.getPubDigest());
        assertEquals("share", read.getBase64KeyShare());
        assertEquals("77", read.getSericalizeId());
        assertTrue(read.getIsPersonal());
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        assertEquals("alias", read.getCertAlias());
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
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
}
