/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a column name and its value. */
package com.lidroid.xutils.db.table;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
