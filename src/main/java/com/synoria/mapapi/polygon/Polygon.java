/*
 * Exposes a map polygon's vertices, holes, stroke width, stroke color and fill color through
 * getters and setters. Each one forwards unchanged to the PolygonDelegate given at construction.
 * No state is kept here, so every read returns what the delegate reports, and every write,
 * including remove, takes effect through it.
 */
package com.synoria.mapapi.polygon;

import com.common.jnibean.LatLngPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Polygon implements Serializable {

    /**
     * Set only by the constructor; a null delegate makes every method throw NullPointerException.
     */
    private PolygonDelegate mPolygonDelegate;

    public Polygon(PolygonDelegate polygonDelegate) {
        mPolygonDelegate = polygonDelegate;
    }

    public void remove() {
        mPolygonDelegate.remove();
    }

    /**
     * 设置多边形路径顶点
     */
    public final void setPoints(List<LatLngPoint> points) {
        mPolygonDelegate.setPoints(points);
    }

    /**
     * 获取多边形路径顶点信息
     */
    public final List<LatLngPoint> getPoints() {
        return mPolygonDelegate.getPoints();
    }

    /**
     * 设置内边信息
     */
    public final void setHoles(ArrayList<? extends ArrayList<LatLngPoint>> holes) {
        mPolygonDelegate.setHoles(holes);
    }

    /**
     * Returns the delegate's hole lists; each inner list holds the points of one hole, the same
     * shape that setHoles accepts.
     */
    public final ArrayList<ArrayList<LatLngPoint>> getHoles() {
        return mPolygonDelegate.getHoles();
    }

    /**
     * 设置多边形描边宽度
     */
    public final void setStrokeWidth(float width) {
        mPolygonDelegate.setStrokeWidth(width);
    }

    /**
     * 获取多边形描边宽度
     */
    public final float getStrokeWidth() {
        return mPolygonDelegate.getStrokeWidth();
    }

    /**
     * 设置多边形描边颜色
     */
    public final void setStrokeColor(int strokeColor) {
        mPolygonDelegate.setStrokeColor(strokeColor);
    }

    /**
     * 获取多边形描边颜色
     */
    public final int getStrokeColor() {
        return mPolygonDelegate.getStrokeColor();
    }

    /**
     * 设置多边形填充颜色
     */
    public final void setFillColor(int fillColor) {
        mPolygonDelegate.setFillColor(fillColor);
    }

    /**
     * 获取多边形填充颜色
     */
    public final int getFillColor() {
        return mPolygonDelegate.getFillColor();
    }
}
