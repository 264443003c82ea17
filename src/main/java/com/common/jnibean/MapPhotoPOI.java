package com.common.jnibean;

/**
 * A POI on the map whose photo the engine wants; the array is sent as JSON to the POI search by
 * position and name.
 */
public class MapPhotoPOI {
    public String name;
    public double lat;
    public double lon;
}
