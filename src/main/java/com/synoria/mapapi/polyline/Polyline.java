/*
 * Exposes a map polyline's points, width and color through methods that each forward to the
 * PolylineDelegate given at construction. No state is kept here, so reads and writes, including
 * remove, all go through that delegate.
 */
package com.synoria.mapapi.polyline;

import com.common.jnibean.LatLngPoint;

import java.io.Serializable;
import java.util.List;

public class Polyline implements Serializable {

    /**
     * Set only by the constructor; a null delegate makes every method throw NullPointerException.
     */
    private PolylineDelegate mPolylineDelegate;

    public Polyline(PolylineDelegate polylineDelegate) {
        mPolylineDelegate = polylineDelegate;
    }

    public void remove() {
        mPolylineDelegate.remove();
    }

    /**
     * 设置 多段线路径信息
     */
    public final void setPoints(List<LatLngPoint> points) {
        mPolylineDelegate.setPoints(points);
    }

    /**
     * 获取多段线路径信息
     */
    public final List<LatLngPoint> getPoints() {
        return mPolylineDelegate.getPoints();
    }


    /**
     * 设置多段线宽度
     */
    public final void setWidth(float width) {
        mPolylineDelegate.setWidth(width);
    }

    /**
     * 获取多段线宽度
     */
    public final float getWidth() {
        return mPolylineDelegate.getWidth();
    }

    /**
     * 设置多段线颜色
     */
    public final void setColor(int fillColor) {
        mPolylineDelegate.setColor(fillColor);
    }

    /**
     * 获取多段线颜色
     */
    public final int getColor() {
        return mPolylineDelegate.getColor();
    }
}
