package com.dorlanor.bean;

/**
 * The reply of the POI search by position and name: the POI found and its guide summary.
 */
public class GuidObjBean {
    private ComplexPoibean poi;
    private GuidBaseInfo guidebasic;

    public ComplexPoibean getPoi() {
        return poi;
    }

    public GuidBaseInfo getGuidebasic() {
        return guidebasic;
    }
}
