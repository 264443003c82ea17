package com.dorlanor.bean;

/**
 * A POI found by the online search, with its guide summary.
 */
public class ComplexPoibean {
    private long id;
    private GuidBaseInfo guidebase;

    public long getId() {
        return id;
    }

    public GuidBaseInfo getGuidebase() {
        return guidebase;
    }
}
