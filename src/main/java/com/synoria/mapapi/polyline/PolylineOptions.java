/*
 * Holds the settings for drawing one polyline: its points in order, a line width and a color,
 * filled in through chained calls that change and return this object and read back through
 * getters.
 */
package com.synoria.mapapi.polyline;

import com.common.jnibean.LatLngPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions implements Serializable{
	private float width = 3 ; 
	private int color = 3 ; 
	/**
	 * Points stay in the order added, duplicates included; getPoints returns this list itself, so
	 * edits made through it change the line.
	 */
	private List<LatLngPoint>  pointsList;
	
	public PolylineOptions() {
		pointsList = new ArrayList<LatLngPoint>();
	}
	
    public final PolylineOptions addAll(Iterable<LatLngPoint> points) {
        for (LatLngPoint point : points) {
        	pointsList.add(point);
        }
        return this;
    }
    
    public final PolylineOptions add(LatLngPoint point) {
    	pointsList.add(point);
        return this;
    }
    
    public final PolylineOptions add(LatLngPoint... points) {
    	pointsList.addAll(Arrays.asList(points));
        return this;
    }
    
    public final PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
    
    public final PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
    
	public final List<LatLngPoint> getPoints() {
		return pointsList;
	}
	
	public final float getWidth() {
		return width;
	}
	
	public final int getColor() {
		return color;
	}
	/**
	 * Writes the same field as color(int) but returns nothing, so it cannot be chained.
	 */
	public void setColor(int color){
		this.color = color;
	}
}
