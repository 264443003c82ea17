/*
 * Builder for a map marker. Chainable setters store the icon, latitude and longitude, alpha,
 * title, id and subType, and each returns this. getPosition converts the stored latitude and
 * longitude to a Mercator MPoint through MathLib on every call, and returns null when no position
 * was set. getOverlay returns this, so the marker options act as their own overlay options.
 */
package com.synoria.mapapi.map;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.synoria.utils.MathLib;

public final class BoobuzMarkerOptions extends BoobuzOverlayOptions {
	private BoobuzBitmapDescriptor bitmapDescriptor;
	private LatLngPoint latLngPoint;
	/**
	 * Defaults to fully opaque.
	 */
	private float alphaValue = 1f;
	private String title;
	/**
	 * Written both by setId and by the chainable id(); subType likewise has two setters that share
	 * one field.
	 */
	private int id;
	private int subType;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}
	
	

	/**
	 * 设置icon 此函数具有重复调用的能力，后面调用会覆盖前面的结果
	 * 
	 * @param icon
	 *            Marker的图标
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions icon(BoobuzBitmapDescriptor icon) {
		// A null icon is rejected with an exception rather than clearing the current icon.
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		bitmapDescriptor = icon;
		return this;
	}

	/**
	 * @param alpha
	 *            Sets the opacity of the marker, from 0 to 1. 0 means the marker
	 *            will be transparent and 1 means the maker will be completely
	 *            opaque. Values outside this range set it to 1.
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions alpha(float alpha) {
		// Both bounds are inclusive, so 0 and 1 are kept as given. For example, 1.5 or -0.2 become
		// 1, and NaN fails both comparisons and also becomes 1.
		if (alpha >= 0 && alpha <= 1) {
			this.alphaValue = alpha;
		} else {
			this.alphaValue = 1f;
			return this;
		}
		return this;
	}

	public float getAlpha() {
		return this.alphaValue;
	}

	public BoobuzBitmapDescriptor getIcon() {
		return bitmapDescriptor;
	}

	/**
	 * 设置Marker显示的位置，经纬度
	 * 
	 * @param point 经纬度坐标
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions position(LatLngPoint point) {
		this.latLngPoint = point;
		return this;
	}
	
	/**
	 * Latitude is passed first, then longitude.
	 */
	public MPoint getPosition() {
		if (latLngPoint != null) {
			return MathLib.LatLon2Mercat(latLngPoint.getLatitude(),
					latLngPoint.getLongitude());
		}
		return null;
	}
	
	public LatLngPoint getLatLngPoint() {
		return latLngPoint;
	}
	
	/**
	 * 点击Marker要显示的标题
	 * 
	 * @param title
	 *            点击Marker，显示的标题
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions title(String title) {
		this.title = title;
		return this;
	}
	/**
	 * 设置对应这个marker的id
	 * @param id marker的id
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions id(int id) {
		this.id = id;
		return this;
	}
	/**
	 * 设置对应这个marker的类型
	 * @param subType marker的类型
	 * @return 返回BoobuzMarkerOptions对象
	 */
	public BoobuzMarkerOptions subType(int subType) {
		this.subType = subType;
		return this;
	}
	
	public String getTitle() {
		return title;
	}

	@Override
	BoobuzOverlayOptions getOverlay() {
		return this;
	}
}
