/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the tables a DbUtils knows to exist. */
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;

public class Table {
    /** Forgets that the entity's table exists, as after it was dropped. */
    public static void remove(DbUtils db, Class<?> entityType) {
        db.forgetTable(TableUtils.getTableName(entityType));
    }
}
