package com.synoria.bean;

/**
 * The map camera after a change, as OnCameraChangeListener receives it: centre, level, angle and
 * the visible bounds.
 */
public class CameraInfoBean {
	private double lat;
	private double lng;
	private float level;
	private float degree;
	private MapRect mapRect;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public MapRect getMapRect() {
		return mapRect;
	}

	public void setMapRect(MapRect mapRect) {
		this.mapRect = mapRect;
	}
}
