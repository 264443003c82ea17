/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: maps bean classes to tables and columns. */
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TableUtils {
    public static String getTableName(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table table = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        return table != null ? table.name() : entityType.getName().replace('.', '_');
    }

    /** The persisted fields, the id first: @Id, else a field named id or _id. */
    public static List<Field> getFields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                if (f.isAnnotationPresent(Id.class) || f.getName().equals("id") || f.getName().equals("_id")) fields.add(0, f);
                else fields.add(f);
            }
        }
        return fields;
    }

    public static Field getId(Class<?> entityType) {
        return getFields(entityType).get(0);
    }

    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    public static String getColumnType(Field field) {
        Class<?> t = field.getType();
        // Byte, char, Short and Date fields fall through to TEXT in this stub, whereas xUtils 2
        // stores them as INTEGER.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "TEXT";
    }
}
