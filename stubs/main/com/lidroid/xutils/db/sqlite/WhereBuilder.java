/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE condition. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final List<String> columns = new ArrayList<>();
    private final List<String> ops = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder where = new WhereBuilder();
        where.columns.add(columnName);
        where.ops.add(op);
        where.values.add(value);
        return where;
    }

    public int getWhereItemSize() {
        return columns.size();
    }

    /** The condition with ? in place of each value, for a parameterised statement. */
    public String getSql() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(" AND ");
            sb.append('"').append(columns.get(i)).append("\" ").append(ops.get(i)).append(" ?");
        }
        return sb.toString();
    }

    public Object[] getBindArgs() {
        return values.toArray();
    }

    /** The condition with its values written in, quoted as SQL literals. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(" AND ");
            Object v = values.get(i);
            String literal = v == null ? "NULL" : v instanceof Number ? v.toString()
                    : v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : "'" + v.toString().replace("'", "''") + "'";
            sb.append('"').append(columns.get(i)).append("\" ").append(ops.get(i)).append(' ').append(literal);
        }
        return sb.toString();
    }
}
