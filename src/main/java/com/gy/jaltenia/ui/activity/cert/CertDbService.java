/*
 * Wraps the shared database's certificate DAO behind the common DB service interface. Each write
 * is followed by clear(), which detaches all cached entities so later reads come from the database
 * rather than the DAO's identity cache.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.jaltenia.library.greendao.CertDbEntityDao;
import com.jaltenia.library.greendao.GreenDBManager;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.greendao.interfaces.IDBOperateService;

import java.util.ArrayList;

public class CertDbService implements IDBOperateService<CertDbEntity> {

    private CertDbEntityDao dao;

    public CertDbService() {
        dao = GreenDBManager.getInstance().getDaoSession().getCertDbEntityDao();
    }

    @Override
    public void delete(CertDbEntity entity) {
        dao.delete(entity);
        clear();
    }

    public long count() {
        // Runs a COUNT query instead of loading rows.
        return dao.queryBuilder().buildCount().count();
    }

    @Override
    public void insert(CertDbEntity entity) {
        dao.insert(entity);
        clear();
    }

    @Override
    public void clear() {
        dao.detachAll();
    }

    @Override
    public void update(CertDbEntity entity) {
        dao.update(entity);
        clear();
    }

    @Override
    public void insertList(ArrayList<CertDbEntity> list) {
        dao.insertInTx(list);
        clear();
    }

    @Override
    public ArrayList<CertDbEntity> loadAll() {
        // The cast assumes the DAO returns an ArrayList.
        return (ArrayList<CertDbEntity>) dao.loadAll();
    }
}
