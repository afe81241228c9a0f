/*
 * Reads and writes ThresholdEntity rows through greenDAO, using the session from
 * GreenDBManager.getInstanceNoUser(). Every write is followed by clear(), which detaches all
 * cached entities, so the next loadAll builds fresh objects from the database instead of returning
 * instances held in the DAO's identity scope.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.jaltenia.library.greendao.GreenDBManager;
import com.jaltenia.library.greendao.ThresholdEntityDao;
import com.jaltenia.library.greendao.entities.ThresholdEntity;
import com.jaltenia.library.greendao.interfaces.IDBOperateService;

import java.util.ArrayList;

public class ThresholdDbService implements IDBOperateService<ThresholdEntity> {
    private ThresholdEntityDao thresholdDao = GreenDBManager.getInstanceNoUser().getDaoSession().getThresholdEntityDao();

    @Override
    public void delete(ThresholdEntity entity) {
        thresholdDao.delete(entity);
        clear();
    }

    /**
     * Returns the first loaded entity whose getP() is true, in loadAll order, or null when the
     * table is empty or none matches; getNegativeThreshold does the same for false.
     */
    public ThresholdEntity getPositiveThreshold() {
        ArrayList<ThresholdEntity> list = loadAll();
        if (list != null && !list.isEmpty()) {
            for (ThresholdEntity entity : list) {
                if (entity.getP()) {
                    return entity;
                }
            }
        }
        return null;
    }

    public ThresholdEntity getNegativeThreshold() {
        ArrayList<ThresholdEntity> list = loadAll();
        if (list != null && !list.isEmpty()) {
            for (ThresholdEntity entity : list) {
                if (!entity.getP()) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // Only empties the DAO's entity cache; no rows are deleted.
        thresholdDao.detachAll();
    }

    @Override
    public void insert(ThresholdEntity entity) {
        thresholdDao.insert(entity);
        clear();
    }

    @Override
    public void update(ThresholdEntity entity) {
        thresholdDao.update(entity);
        clear();
    }

    @Override
    public void insertList(ArrayList<ThresholdEntity> objectList) {
        thresholdDao.insertInTx(objectList);
        clear();
    }

    @Override
    public ArrayList<ThresholdEntity> loadAll() {
        return (ArrayList<ThresholdEntity>) thresholdDao.loadAll();
    }
}
