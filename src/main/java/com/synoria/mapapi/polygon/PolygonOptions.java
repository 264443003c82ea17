/*
 * Collects the settings for drawing one polygon: an outer ring of points, any number of hole
 * rings, stroke width, stroke color and fill color. Each chained method changes this object and
 * returns it, so calls can be strung together before the getters are read. Chained methods and
 * setters write the same fields, so the last call wins.
 */
package com.synoria.mapapi.polygon;

import com.common.jnibean.LatLngPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class PolygonOptions implements Serializable{

	private float 			strokeWidth  		= 3; 
	private int 			strokeColor  		= 3; 
	private int 			fillColor  			= 3; 
	/**
	 * Outer ring in insertion order, duplicates included; getPoints returns this same list, so
	 * changes made through it alter these options.
	 */
	private ArrayList<LatLngPoint>				pointsList;
	private ArrayList<ArrayList<LatLngPoint>> 	holeList;
	
	public PolygonOptions() {
		pointsList = new ArrayList<LatLngPoint>();
		holeList 	= new ArrayList<ArrayList<LatLngPoint>>();
	}
	
    public final PolygonOptions addAll(Iterable<LatLngPoint> points) {
        for (LatLngPoint point : points) {
            pointsList.add(point);
        }
        return this;
    }
    
    public final PolygonOptions add(LatLngPoint point) {
        pointsList.add(point);
        return this;
    }
    
    public final PolygonOptions add(LatLngPoint... points) {
        pointsList.addAll(Arrays.asList(points));
        return this;
    }
    
    public final PolygonOptions addHole(Iterable<LatLngPoint> points) {
    	// Each hole gets a list built here, so later changes to the caller's iterable do not reach
    	// the stored ring.
    	ArrayList<LatLngPoint> subPointList = new ArrayList<LatLngPoint>();
        for (LatLngPoint point : points) {
        	subPointList.add(point);
        }
        holeList.add(subPointList);
        return this;
    }
    
    public final PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
    
    public final PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }
    
    public final PolygonOptions fillColor(int color) {
    	fillColor = color;
        return this;
    }
    
	public final ArrayList<LatLngPoint> getPoints() {
		return pointsList;
	}
	
	public final ArrayList<ArrayList<LatLngPoint>> getHoles() {
		return holeList;
	}
	
	public final float getStrokeWidth() {
		return strokeWidth;
	}
	
	public final int getStrokeColor() {
		return strokeColor;
	}
	
	public final int getFillColor() {
		return fillColor;
	}
	
	/**
	 * Unlike addHole, the given inner lists are stored as they are rather than rebuilt, and
	 * nothing is returned, so this call cannot be chained.
	 */
	public void addHoles(ArrayList<? extends ArrayList<LatLngPoint>> holes){
		holeList.addAll(holes);
	}
	public void setStrokeColor(int strokeColor){
		this.strokeColor = strokeColor;
	}
	public void setFillColor(int fillColor){
		this.fillColor = fillColor;
	}
}
