/*
 * Static queries and deletes on OnlinemapData and OnlineMapVersionInfo in the database from
 * OnlineMapDb.getDb. Each catches DbException, prints it and reports failure by returning false or
 * null. Both deletes also empty the version table. saveOrUpdate reuses the id of a row with the
 * same indexName so that it updates rather than duplicates.
 */
package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlineMapVersionInfo;
import com.dorlanor.tablebean.OnlinemapData;

public class OnlineMapDataDao {
    private static OnlineMapDataDao instance;

    private OnlineMapDataDao() {

    }

    public static OnlineMapDataDao getInstance() {
        if (instance == null) {
            synchronized (OnlineMapDataDao.class) {

                if (instance == null) {
                    instance = new OnlineMapDataDao();
                }
            }
        }
        return instance;
    }

    /**
     * Removes rows whose v equals the argument, then every version record. If the first delete
     * throws, the version records stay.
     */
    public static boolean deleteByVersion(Context context, int v){
        try {
            OnlineMapDb.getDb(context).delete(OnlinemapData.class, WhereBuilder.b("v", "=", v));
            OnlineMapDb.getDb(context).delete(OnlineMapVersionInfo.class, null);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static OnlinemapData findByIndexName(Context context, String indexName) {
        try {
            return OnlineMapDb.getDb(context).findFirst(Selector.from(OnlinemapData.class)
                    .where("indexName", "=", indexName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears both tables. A failure in the first delete leaves the version records untouched.
     */
    public static boolean deleteAll(Context context) {
        try {
            OnlineMapDb.getDb(context).delete(OnlinemapData.class, null);
            OnlineMapDb.getDb(context).delete(OnlineMapVersionInfo.class,null);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;


    }

    /**
     * Returns the first row with v above zero, so a row with v equal to 0 is never returned.
     */
    public static OnlinemapData findValidData(Context context) {
        try {
            return OnlineMapDb.getDb(context).findFirst(Selector.from(OnlinemapData.class)
                    .where("v", ">", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the id of an existing row with the same indexName onto the argument, so the library
     * updates that row instead of inserting another.
     */
    public static void saveOrUpdate(Context context, OnlinemapData onlinemapData) {
        try {
            OnlinemapData data = OnlineMapDb.getDb(context).findFirst(Selector.from(OnlinemapData.class)
                    .where("indexName", "=", onlinemapData.getIndexName()));
            if (data != null) {
                onlinemapData.setId(data.getId());
            }
            OnlineMapDb.getDb(context).saveOrUpdate(onlinemapData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
