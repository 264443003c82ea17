/*
 * Reads and writes OnlinemapData rows and an OnlineMapVersionInfo record in the database returned
 * by NavigationDb.getDb. Each DbException is printed, and the lookups then return null. The writes
 * are synchronized instance methods reached through the lazily created singleton, so they run one
 * at a time on that object. updateByIndexName builds its own UPDATE keyed on indexName.
 * saveOrUpdate reuses an existing row's id, and saveVersionInfo either updates the first version
 * record or inserts one.
 */
package com.dorlanor.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.KeyValue;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlineMapVersionInfo;
import com.dorlanor.tablebean.OnlinemapData;

import java.util.List;

public class NavigationDataDao {
    /**
     * Created on the first getInstance call. The synchronized write methods lock on it.
     */
    private static NavigationDataDao instance;

    private NavigationDataDao() {

    }

    /**
     * Checks once without the lock so later calls skip locking, then checks again inside the lock
     * so two racing threads cannot both construct an instance.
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

    /**
     * Returns the first row whose indexName equals the argument, or null when none matches or the
     * query throws.
     */
    public static OnlinemapData findByIndexName(Context context, String indexName) {
        try {
            return NavigationDb.getDb(context).findFirst(Selector.from(OnlinemapData.class)
                    .where("indexName", "=", indexName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Instance-synchronized, so it never overlaps saveOrUpdate or saveVersionInfo on the same
     * instance. It returns without writing when tableIsExist reports false for the class.
     */
    public synchronized void updateByIndexName(Context context, OnlinemapData onlinemapData) {
        try {
            DbUtils db=NavigationDb.getDb(context);
            // Every row with this indexName receives the same values.
            WhereBuilder where=WhereBuilder.b("indexName", "=", onlinemapData.getIndexName());
            if (!db.tableIsExist(onlinemapData.getClass())) return;
            try {
                db.beginTransaction();
                // Turns the entity's mapped columns and their current values into key/value pairs,
                // which become the SET list below.
                List<KeyValue> list = com.lidroid.xutils.db.sqlite.SqlInfoBuilder.entity2KeyValueList(db, onlinemapData);
                SqlInfo sqlInfo = null;
                if (list.size() == 0) {
                    sqlInfo = null;
                } else {
                    String tablename = TableUtils.getTableName(onlinemapData.getClass());
                    sqlInfo = new SqlInfo();
                    //拼接更新语句
                    StringBuffer updateSqlBuffer = new StringBuffer();
                    updateSqlBuffer.append("UPDATE ");
                    updateSqlBuffer.append(tablename);
                    updateSqlBuffer.append(" SET ");
                    //更新的字段和值
                    for (KeyValue entity : list) {
                        // Each column appends "name=?," and binds its value in the same order.
                        // With columns a and b, the text reads "UPDATE t SET a=?,b=?," until the
                        // trailing comma is cut.
                        updateSqlBuffer.append(entity.key).append("=?,");
                        sqlInfo.addBindArg(entity.value);
                    }
                    updateSqlBuffer.deleteCharAt(updateSqlBuffer.length() - 1);
                    //拼接whereBuilder
                    if (where.getWhereItemSize() > 0) {
                        updateSqlBuffer.append(" WHERE ");
                        updateSqlBuffer.append(where.toString());
                    }
                    sqlInfo.setSql(updateSqlBuffer.toString());
                }
                db.execNonQuery(sqlInfo);
                // Reached only when the statement ran. A thrown DbException leaves the transaction
                // unmarked, so endTransaction rolls it back.
                db.setTransactionSuccessful();
            } finally {
                // Runs even when the update throws, so endTransaction always follows beginTransaction.
                db.endTransaction();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up an existing row by indexName and copies its id onto the argument, so the library's
     * saveOrUpdate rewrites that row instead of adding a second row with the same indexName. When
     * no row matches, the argument keeps its own id.
     */
    public synchronized void saveOrUpdate(Context context, OnlinemapData onlinemapData) {
        try {
            OnlinemapData data = NavigationDb.getDb(context).findFirst(Selector.from(OnlinemapData.class)
                    .where("indexName", "=", onlinemapData.getIndexName()));
            if (data != null) {
                onlinemapData.setId(data.getId());
            }
            NavigationDb.getDb(context).saveOrUpdate(onlinemapData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first version record, or null when there is none or the query throws.
     */
    public static OnlineMapVersionInfo getVersionInfo(Context context){
        try {
            return NavigationDb.getDb(context).findFirst(OnlineMapVersionInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * With an existing record, only the updateVersion column is rewritten under that record's id.
     * Otherwise the table is created if needed and a new row is inserted. Both paths run inside a
     * transaction.
     */
    public synchronized void saveVersionInfo(Context context,int version) {
        try {
            OnlineMapVersionInfo onlineMapVersionInfo=NavigationDb.getDb(context).findFirst(OnlineMapVersionInfo.class);
            OnlineMapVersionInfo newVersionInfo=new OnlineMapVersionInfo();
            newVersionInfo.setUpdateVersion(version);
            if (onlineMapVersionInfo!=null){
                newVersionInfo.setId(onlineMapVersionInfo.getId());
                DbUtils db=NavigationDb.getDb(context);
                String[] updateColumns={"updateVersion"};
                // Returns without writing when tableIsExist reports false for the class.
                if (!db.tableIsExist(newVersionInfo.getClass())) {
                    return;
                }
                try {
                    db.beginTransaction();
                    db.execNonQuery(com.lidroid.xutils.db.sqlite.SqlInfoBuilder.buildUpdateSqlInfo(db,newVersionInfo,updateColumns));
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
                return;
            }
            DbUtils db=NavigationDb.getDb(context);
            try {
                db.beginTransaction();
                // Table creation shares the insert's transaction, so the insert runs against an
                // existing table.
                db.createTableIfNotExist(newVersionInfo.getClass());
                db.execNonQuery(com.lidroid.xutils.db.sqlite.SqlInfoBuilder.buildInsertSqlInfo(db,newVersionInfo));
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
