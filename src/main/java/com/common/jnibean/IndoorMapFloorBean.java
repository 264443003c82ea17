package com.common.jnibean;

/**
 * One floor of an indoor map: the building it belongs to, its number and its display name.
 */
public class IndoorMapFloorBean {
    public int nIndoorId;
    public int nFloorNumber;
    public String strFloorName;
}
