package com.dorlanor.bean;

/**
 * The administrative area that covers a map grid: its id, its province and its data packages.
 */
public class AdminBean {
    private long id;
    private long provinceId;
    private long[] packageIds;

    public long getId() {
        return id;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public long[] getPackageIds() {
        return packageIds;
    }
}
