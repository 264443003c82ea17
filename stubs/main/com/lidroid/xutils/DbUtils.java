/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), which no registry serves: keeps bean
 * classes in tables of an Android SQLite database, with only the members the app's DAOs call.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<>();
    private boolean allowTransaction;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
        }
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database name; a newer version calls the upgrade listener once. */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.dbName);
        if (db == null) {
            db = new DbUtils(config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(config.dbName, db);
        }
        int old = db.database.getVersion();
        if (old != config.dbVersion) {
            // When the version changes and no listener is set, this stub only records the new
            // version and keeps every table, whereas xUtils 2 drops all tables in that case.
            if (old != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(db, old, config.dbVersion);
            }
            db.database.setVersion(config.dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void beginTransaction() {
        if (allowTransaction) database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        if (allowTransaction) database.setTransactionSuccessful();
    }

    public void endTransaction() {
        if (allowTransaction) database.endTransaction();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        String table = TableUtils.getTableName(entityType);
        if (knownTables.contains(table)) return true;
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                knownTables.add(table);
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void forgetTable(String table) {
        knownTables.remove(table);
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) return;
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + TableUtils.getTableName(entityType) + "\" (");
        List<Field> fields = TableUtils.getFields(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sb.append(i > 0 ? ", \"" : "\"").append(TableUtils.getColumnName(f)).append("\" ").append(TableUtils.getColumnType(f));
            if (i == 0) sb.append(TableUtils.getColumnType(f).equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        execNonQuery(sb.append(')').toString());
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        if (sqlInfo == null) return;
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableIsExist(type)) return null;
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT * FROM \"" + TableUtils.getTableName(type) + "\"" + (where != null ? " WHERE " + where.getSql() : "") + " LIMIT 1";
        String[] args = null;
        if (where != null) {
            Object[] values = where.getBindArgs();
            args = new String[values.length];
            for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        }
        try (Cursor c = database.rawQuery(sql, args)) {
            if (!c.moveToFirst()) return null;
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field f : TableUtils.getFields(type)) {
                int i = c.getColumnIndex(TableUtils.getColumnName(f));
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
                else if (t == byte[].class) f.set(entity, c.getBlob(i));
                else f.set(entity, c.getString(i));
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts a bean whose id is unset and takes the new id; replaces the row of a bean with an id. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field id = TableUtils.getId(entity.getClass());
        try {
            if (isUnsetId(id.get(entity))) {
                execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(this, entity));
                try (Cursor c = database.rawQuery("SELECT last_insert_rowid()", null)) {
                    if (c.moveToFirst()) {
                        if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, c.getInt(0));
                        else if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, c.getLong(0));
                    }
                }
            } else {
                SqlInfo replace = new SqlInfo();
                StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
                for (Field f : TableUtils.getFields(entity.getClass())) {
                    cols.append(cols.length() > 0 ? ",\"" : "\"").append(TableUtils.getColumnName(f)).append('"');
                    marks.append(marks.length() > 0 ? ",?" : "?");
                    replace.addBindArg(f.get(entity));
                }
                replace.setSql("REPLACE INTO \"" + TableUtils.getTableName(entity.getClass()) + "\" (" + cols + ") VALUES (" + marks + ")");
                execNonQuery(replace);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the rows that match, or all rows for a null condition. */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        SqlInfo info = new SqlInfo();
        String sql = "DELETE FROM \"" + TableUtils.getTableName(entityType) + "\"";
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            for (Object v : whereBuilder.getBindArgs()) info.addBindArg(v);
        }
        info.setSql(sql);
        execNonQuery(info);
    }

    public static boolean isUnsetId(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }
}
