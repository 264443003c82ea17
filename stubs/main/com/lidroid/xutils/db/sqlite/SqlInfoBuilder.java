/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: builds INSERT and UPDATE statements from a bean. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.KeyValue;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlInfoBuilder {
    /** The bean's columns and values, leaving out an id the database assigns. */
    public static List<KeyValue> entity2KeyValueList(DbUtils db, Object entity) throws DbException {
        List<KeyValue> list = new ArrayList<>();
        List<Field> fields = TableUtils.getFields(entity.getClass());
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(entity);
                if (i == 0 && DbUtils.isUnsetId(value)) continue;
                list.add(new KeyValue(TableUtils.getColumnName(fields.get(i)), value));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return list;
    }

    public static SqlInfo buildInsertSqlInfo(DbUtils db, Object entity) throws DbException {
        List<KeyValue> list = entity2KeyValueList(db, entity);
        SqlInfo info = new SqlInfo();
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        for (KeyValue kv : list) {
            cols.append(cols.length() > 0 ? "," : "").append('"').append(kv.key).append('"');
            marks.append(marks.length() > 0 ? ",?" : "?");
            info.addBindArg(kv.value);
        }
        info.setSql("INSERT INTO \"" + TableUtils.getTableName(entity.getClass()) + "\" (" + cols + ") VALUES (" + marks + ")");
        return info;
    }

    /** UPDATE of the given columns (all when none are given) of the row with the bean's id. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... updateColumnNames) throws DbException {
        List<String> only = updateColumnNames == null ? null : Arrays.asList(updateColumnNames);
        SqlInfo info = new SqlInfo();
        StringBuilder sb = new StringBuilder("UPDATE \"" + TableUtils.getTableName(entity.getClass()) + "\" SET ");
        boolean first = true;
        for (KeyValue kv : entity2KeyValueList(db, entity)) {
            Field id = TableUtils.getId(entity.getClass());
            if (kv.key.equals(TableUtils.getColumnName(id)) || (only != null && only.size() > 0 && !only.contains(kv.key))) continue;
            sb.append(first ? "" : ",").append('"').append(kv.key).append("\"=?");
            info.addBindArg(kv.value);
            first = false;
        }
        Field id = TableUtils.getId(entity.getClass());
        sb.append(" WHERE \"").append(TableUtils.getColumnName(id)).append("\"=?");
        try {
            // An unset id is bound as it is, so a null id matches no row and the UPDATE changes
            // nothing, whereas xUtils 2 throws DbException when the id value is null.
            info.addBindArg(id.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        info.setSql(sb.toString());
        return info;
    }
}
