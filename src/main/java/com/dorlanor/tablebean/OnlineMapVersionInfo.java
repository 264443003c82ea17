package com.dorlanor.tablebean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The version of the online map data last stored; the table holds one row.
 */
@Table(name = "onlinemap_version_info")
public class OnlineMapVersionInfo {
    @Id
    private int id;
    private int updateVersion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }
}
