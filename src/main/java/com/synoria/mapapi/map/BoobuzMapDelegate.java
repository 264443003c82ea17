/*
 * Holds the shared lists of polygon and polyline options shown on the map. Each add method appends
 * the options, then builds a delegate from both the shared list and the new options, and returns
 * it wrapped as a Polygon or Polyline. The getters return the live lists, so changes made through
 * delegates or callers appear in them.
 */
package com.synoria.mapapi.map;

import com.synoria.mapapi.polygon.Polygon;
import com.synoria.mapapi.polygon.PolygonDelegate;
import com.synoria.mapapi.polygon.PolygonOptions;
import com.synoria.mapapi.polyline.Polyline;
import com.synoria.mapapi.polyline.PolylineDelegate;
import com.synoria.mapapi.polyline.PolylineOptions;

import java.util.ArrayList;

public class BoobuzMapDelegate {
	
	private final ArrayList<PolygonOptions> mPolygonOptions = new ArrayList<PolygonOptions>();
	private final ArrayList<PolylineOptions> mPolylineOptions = new ArrayList<PolylineOptions>();

	/**
	 * 在地图上添加多边形。
	 * @param options 多边形选项类Polygon
	 * @return 创建的多边形
	 * @see com.synoria.mapapi.polygon.PolygonOptions
	 */
	public Polygon addPolygon(PolygonOptions options) {
		// Appended before the delegate is built, so the delegate receives a list that already
		// contains these options. The ArrayList accepts duplicates.
		mPolygonOptions.add(options);
		return new Polygon(new PolygonDelegate(mPolygonOptions,options));
	}
	
	/**
	 * 添加polyline(地图覆盖物)
	 * @param options polyline选项
	 * @return Polyline对象
	 */
	public Polyline addPolyline(PolylineOptions options) {
		mPolylineOptions.add(options);
		return new Polyline(new PolylineDelegate(mPolylineOptions, options));
	}
	
	/**
	 * 获取显示到地图上的所有的多边形覆盖物
	 * @return 多边形覆盖物列表
	 * */
	public ArrayList<PolygonOptions> getPolygonOptions() {
		return mPolygonOptions;
	}
	
	/**
	 * 获取显示到地图上的所有的Polyline覆盖物
	 * @return polyline列表
	 */
	public ArrayList<PolylineOptions> getPolylineOptions() {
		return mPolylineOptions;
	}
	
}
