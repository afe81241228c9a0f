/*
 * Defines create, read, update and delete operations for one entity type T, with bulk insertion
 * from an ArrayList and emptying the whole table.
 */
package com.jaltenia.library.greendao.interfaces;

import java.util.ArrayList;

public interface IDBOperateService<T> {

    /**
     * 插入
     */
    void insert(final T item);

    /**
     * 插入
     */
    void insertList(final ArrayList<T> items);

    /**
     * 查询全部
     */
    ArrayList<T> loadAll();

    /**
     * 更新
     */
    void update(T item);

    /**
     * 删除
     */
    void delete(final T item);


    /**
     * 清空数据库表
     */
    void clear();
}
