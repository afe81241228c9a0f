/*
 * Wraps the greenDAO DAO for OtpAccountEntity, taken from the session of the database manager that
 * is not tied to a user. Every write is followed by clear(), which detaches all cached entities.
 * As a result, later loads read rows from the database instead of returning objects from the
 * session's identity cache.
 */
package com.gy.jaltenia.business.mine.mfa;

import com.jaltenia.library.greendao.GreenDBManager;
import com.jaltenia.library.greendao.OtpAccountEntityDao;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;
import com.jaltenia.library.greendao.interfaces.IDBOperateService;

import java.util.ArrayList;

public class OtpAccountService implements IDBOperateService<OtpAccountEntity> {
    private OtpAccountEntityDao dao;

    public OtpAccountService() {
        GreenDBManager manager = GreenDBManager.getInstanceNoUser();
        dao = manager.getDaoSession().getOtpAccountEntityDao();
    }

    @Override
    public void delete(OtpAccountEntity bean) {
        dao.delete(bean);
        clear();
    }

    public long countAccounts() {
        // Runs a COUNT query in the database instead of loading entities to count them.
        return dao.queryBuilder().buildCount().count();
    }

    @Override
    public void insert(OtpAccountEntity bean) {
        dao.insert(bean);
        clear();
    }
    
    @Override
    public void clear() {
        dao.detachAll();
    }
    
    @Override
    public void update(OtpAccountEntity bean) {
        dao.update(bean);
        clear();
    }
    
    @Override
    public void insertList(ArrayList<OtpAccountEntity> list) {
        // greenDAO inserts the whole list in one transaction, so either all rows are written or
        // none.
        dao.insertInTx(list);
        clear();
    }
    
    @Override
    public ArrayList<OtpAccountEntity> loadAll() {
        ArrayList<OtpAccountEntity> list = (ArrayList<OtpAccountEntity>) dao.loadAll();
        return list;
    }

}
