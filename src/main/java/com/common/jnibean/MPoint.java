package com.common.jnibean;

/**
 * A point on the map's Mercator plane (or on the screen, for the conversions that return one).
 */
public class MPoint {
    public float x;
    public float y;

    public MPoint() {
    }

    public MPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
