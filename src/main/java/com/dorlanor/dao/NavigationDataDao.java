package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.a_2;
import com.lidroid.xutils.db.c.f;
import com.lidroid.xutils.db.c.h;
import com.lidroid.xutils.db.sqlite.d;
import com.lidroid.xutils.db.sqlite.e;
import com.lidroid.xutils.db.sqlite.g;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlineMapViersionInfo;
import com.dorlanor.tablebean.OnlinemapData;

import java.util.List;

public class NavigationDataDao {
    private static NavigationDataDao instance;

    private NavigationDataDao() {

    }

    /**
     * Double-checked creation under the class lock yields a single instance.
     */
    public static NavigationDataDao getInstance() {
        if (instance == null) {
            synchronized (NavigationDataDao.class) {

                if (instance == null) {
                    instance = new NavigationDataDao();
                }
            }
        }
        return instance;
    }

    public static OnlinemapData findByIndexName(Context context, String indexName) {
        try {
            return (OnlinemapData) NavigationDb.getDb(context).a(d.a(OnlinemapData.class)
                    .a("indexName", "=", indexName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Instance-synchronized, so it never overlaps saveOrUpdate or saveVersionInfo on the same
     * instance. It returns without writing when db.c reports false for the class.
     */
    public synchronized void updateByIndexName(Context context, OnlinemapData onlinemapData) {
        try {
            a_2 db=NavigationDb.getDb(context);
            g wehre=g.a("indexName", "=", onlinemapData.getIndexName());
            if (!db.c(onlinemapData.getClass())) return;
            try {
                db.a();
                List<f> list = com.lidroid.xutils.db.sqlite.f.b(db, onlinemapData);
                e sqlInfo = null;
                // With no columns, sqlInfo stays null and is still passed on.
                if (list.size() == 0) {
                    sqlInfo = null;
                } else {
                    String tablename = h.a(onlinemapData.getClass());
                    sqlInfo = new e();
                    //拼接更新语句
                    StringBuffer updateSqlBuffer = new StringBuffer();
                    updateSqlBuffer.append("UPDATE ");
                    updateSqlBuffer.append(tablename);
                    updateSqlBuffer.append(" SET ");
                    //更新的字段和值
                    for (f entity : list) {
                        // Each column adds "name=?," and its value is queued in the same order, so
                        // placeholders and values line up. For columns v and indexName: "SET
                        // v=?,indexName=?,".
                        updateSqlBuffer.append(entity.a).append("=?,");
                        sqlInfo.a(entity.b);
                    }
                    // Removes the trailing comma from the last "=?,".
                    updateSqlBuffer.deleteCharAt(updateSqlBuffer.length() - 1);
                    //拼接whereBuilder
                    if (wehre.a() > 0) {
                        updateSqlBuffer.append(" WHERE ");
                        updateSqlBuffer.append(wehre.toString());
                    }
                    sqlInfo.a = updateSqlBuffer.toString();
                }
                db.a(sqlInfo);
                db.b();
            } finally {
                // Runs even when the update throws, so db.c always follows db.a.
                db.c();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps one row per indexName by copying the stored row's id onto the argument before saving.
     */
    public synchronized void saveOrUpdate(Context context, OnlinemapData onlinemapData) {
        try {
            OnlinemapData data = (OnlinemapData) NavigationDb.getDb(context).a(d.a(OnlinemapData.class)
                    .a("indexName", "=", onlinemapData.getIndexName()));
            if (data != null) {
                onlinemapData.setId(data.getId());
            }
            NavigationDb.getDb(context).a(onlinemapData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the lookup throws.
     */
    public static OnlineMapViersionInfo getVersionInfo(Context context){
        try {
            return NavigationDb.getDb(context).a(OnlineMapViersionInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * If a version row exists, keeps its id and writes only the updateVersion column. Otherwise it
     * takes the second path with a fresh object.
     */
    public synchronized void saveVersionInfo(Context context,int version) {
        try {
            OnlineMapViersionInfo onlineMapViersionInfo=NavigationDb.getDb(context).a(OnlineMapViersionInfo.class);
            OnlineMapViersionInfo newVersionInfo=new OnlineMapViersionInfo();
            newVersionInfo.setUpdateVersion(version);
            if (onlineMapViersionInfo!=null){
                newVersionInfo.setId(onlineMapViersionInfo.getId());
                a_2 db=NavigationDb.getDb(context);
                String[] widcols={"updateVersion"};
                // Returns without writing when db.c reports false for the class.
                if (!db.c(newVersionInfo.getClass())) {
                    return;
                }
                try {
                    db.a();
                    db.a(com.lidroid.xutils.db.sqlite.f.a(db,newVersionInfo,widcols));
                    db.b();
                }
                finally {
                    // Runs on both success and exception.
                    db.c();
                }
                return;
            }
            a_2 db=NavigationDb.getDb(context);
            try {
                db.a();
                db.b(newVersionInfo.getClass());
                db.a(com.lidroid.xutils.db.sqlite.f.a(db,newVersionInfo));
                db.b();
            }
            finally {
                db.c();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
