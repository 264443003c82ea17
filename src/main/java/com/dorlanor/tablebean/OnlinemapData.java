package com.dorlanor.tablebean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A stored piece of online map data, found by its index name and tagged with the data version v
 * it came with.
 */
@Table(name = "onlinemap_data")
public class OnlinemapData {
    @Id
    private int id;
    private String indexName;
    private int v;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
