/*
 * Holds one PolygonOptions entry, which lives in a list shared with its creator, and applies
 * polygon edits to it. Each setter first changes the options object and then calls refreshMap.
 * refreshMap posts a BoobuzMap.updateMap call through BoobuzMap.postMapRunnable rather than
 * redrawing inline. Getters only read the options back and queue no refresh.
 */
package com.synoria.mapapi.polygon;

import com.common.jnibean.LatLngPoint;
import com.synoria.mapapi.map.BoobuzMap;

import java.util.ArrayList;
import java.util.List;

/*
* 多边形代理类，实际代理执行方法
* */
public class PolygonDelegate {

    /**
     * The creator's own list, stored by reference and not copied; remove takes this delegate's
     * options out of it, so the creator sees the change.
     */
    private final ArrayList<PolygonOptions> mPolygonOptionsList;
    private PolygonOptions mPolygonOptions;

    public PolygonDelegate(ArrayList<PolygonOptions> mPolygonOptionsList, PolygonOptions options) {
        this.mPolygonOptionsList = mPolygonOptionsList;
        this.mPolygonOptions = options;
    }

    public void remove() {
        mPolygonOptionsList.remove(mPolygonOptions);
        refreshMap();
    }

    /**
     * The new points replace the old ones through PolygonOptions.addAll, and the redraw is queued
     * only after the options have been updated.
     */
    public void setPoints(List<LatLngPoint> points) {
        mPolygonOptions.getPoints().clear();
        mPolygonOptions.addAll(points);
        refreshMap();
    }

    public ArrayList<LatLngPoint> getPoints() {
        return mPolygonOptions.getPoints();
    }

    public ArrayList<ArrayList<LatLngPoint>> getHoles() {
        return mPolygonOptions.getHoles();
    }

    public void setHoles(ArrayList<? extends ArrayList<LatLngPoint>> holes) {
        mPolygonOptions.getHoles().clear();
        mPolygonOptions.addHoles(holes);
        refreshMap();
    }

    public void setStrokeWidth(float width) {
        mPolygonOptions.strokeWidth(width);
        refreshMap();
    }

    public float getStrokeWidth() {
        return mPolygonOptions.getStrokeWidth();
    }

    public void setStrokeColor(int strokeColor) {
        mPolygonOptions.setStrokeColor(strokeColor);
        refreshMap();
    }

    public int getStrokeColor() {
        return mPolygonOptions.getStrokeColor();
    }

    public void setFillColor(int fillColor) {
        mPolygonOptions.setFillColor(fillColor);
        refreshMap();
    }

    public int getFillColor() {
        return mPolygonOptions.getFillColor();
    }

    public void refreshMap() {
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                BoobuzMap.updateMap();
            }
        });
    }
}
