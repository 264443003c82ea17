package com.synoria.utils;

/**
 * The engine's last GPS fix, in degrees.
 */
public class GPSDataDef {
    private final double lat;
    private final double lon;

    public GPSDataDef(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double GetLat() {
        return lat;
    }

    public double GetLong() {
        return lon;
    }
}
