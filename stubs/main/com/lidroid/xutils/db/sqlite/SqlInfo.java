/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: an SQL statement with its bind arguments. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {
    private String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg instanceof Boolean ? (((Boolean) arg) ? 1 : 0) : arg);
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
