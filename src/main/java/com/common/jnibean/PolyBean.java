package com.common.jnibean;

import java.util.ArrayList;

/**
 * A user polygon (type 3) or polyline (type 2) handed to the engine's overlay renderer, with its
 * Mercator points, holes, width and colours.
 */
public class PolyBean {
    public int type;
    public float width;
    public int fillColor;
    public int strokeColor;
    public ArrayList<MPoint> poly;
    public ArrayList<ArrayList<MPoint>> hole;
}
