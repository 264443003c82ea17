/*
 * Applies polyline edits to one PolylineOptions entry kept in a list shared with its creator.
 * Setters update the options and then call refreshMap, which posts a BoobuzMap.updateMap call
 * through BoobuzMap.postMapRunnable instead of drawing directly. Getters read the options and
 * queue no refresh.
 */
package com.synoria.mapapi.polyline;

import com.common.jnibean.LatLngPoint;
import com.synoria.mapapi.map.BoobuzMap;

import java.io.Serializable;
import java.util.List;

public class PolylineDelegate implements Serializable {

    private final List<PolylineOptions> mPolylineOptionsList;
    private PolylineOptions mPolylineOptions;

    public PolylineDelegate(List<PolylineOptions> mPolylineOptionsList, PolylineOptions polylineOptions) {
        this.mPolylineOptionsList = mPolylineOptionsList;
        this.mPolylineOptions = polylineOptions;
    }

    /**
     * Removes this line's options by reference from the list the creator passed in, then queues a
     * redraw like every other change.
     */
    public void remove() {
        mPolylineOptionsList.remove(mPolylineOptions);
        refreshMap();
    }

    public void setPoints(List<LatLngPoint> points) {
        mPolylineOptions.getPoints().clear();
        mPolylineOptions.addAll(points);
        refreshMap();
    }

    public List<LatLngPoint> getPoints() {
        return mPolylineOptions.getPoints();
    }

    public void setWidth(float width) {
        mPolylineOptions.width(width);
        refreshMap();
    }

    public float getWidth() {
        return mPolylineOptions.getWidth();
    }

    public void setColor(int strokeColor) {
        mPolylineOptions.setColor(strokeColor);
        refreshMap();
    }

    public int getColor() {
        return mPolylineOptions.getColor();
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
