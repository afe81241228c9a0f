/*
 * Same DB service as the shared one, but the DAO comes from the database chosen by a user id; the
 * migrator reads and empties it. Each write is followed by clear() so cached entities are detached
 * and later loads hit the database.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.jaltenia.library.greendao.CertDbEntityDao;
import com.jaltenia.library.greendao.GreenDBManager;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.greendao.interfaces.IDBOperateService;

import java.util.ArrayList;

public class UserCertDbService implements IDBOperateService<CertDbEntity> {

    private CertDbEntityDao dao;

    public UserCertDbService(String userId) {
        // Each instance stays tied to one user's database for its whole life.
        dao = GreenDBManager.getInstanceWithUserId(userId).getDaoSession().getCertDbEntityDao();
    }

    @Override
    public void delete(CertDbEntity entity) {
        dao.delete(entity);
        clear();
    }

    public long count() {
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
