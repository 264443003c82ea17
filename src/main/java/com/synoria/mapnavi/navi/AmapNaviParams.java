package com.synoria.mapnavi.navi;

import android.os.Bundle;

import com.common.NaviPoi;
import com.common.NaviType;
import com.synoria.mapnavi.navi.model.MapPageType;

import java.util.ArrayList;

/**
 * 启动导航相关参数
 * 
 */
public class AmapNaviParams {

	/**
	 * 构造启动路径规划参数
	 * 
	 * @param start
	 *            开始点
	 * @param end
	 *            结束点
	 * @param naviType
	 *            计算路径的模式 {@link NaviType}
	 */
	public AmapNaviParams(NaviPoi start, NaviPoi end, NaviType naviType) {
		// Delegates with no way points, so the page type becomes ROUTE.
		this(start,end,null,naviType);
	}
	
	/**
	 * 构造启动路径规划参数
	 * 
	 * @param start
	 *            开始点
	 * @param end
	 *            结束点
	 * @param naviType
	 *            计算路径的模式 {@link NaviType}
	 */
	public AmapNaviParams(NaviPoi start, NaviPoi end, NaviType naviType,MapPageType pageType) {
		// The ROUTE type set by the delegated constructor is overwritten here with the given page
		// type.
		this(start,end,null,naviType);
		this.mPageType = pageType;
	}
	
	/**
	 * 构造启动路径规划参数
	 * 
	 * @param start
	 *            开始点
	 * @param end
	 *            结束点
	 * @param wayPoints
	 *            途经点
	 * @param navi_type
	 *            计算路径的模式 {@link NaviType}
	 */
	public AmapNaviParams(NaviPoi start, NaviPoi end,
			ArrayList<NaviPoi> wayPoints, NaviType navi_type) {
		// This constructor sets ROUTE as the default. AmapNaviPage opens RouteActivity for any
		// type other than NAVI.
		this.mPageType = MapPageType.ROUTE;
		this.end = end;
		this.start = start;
		this.wayPoints = wayPoints;
		this.naviType = navi_type;
	}
	/**
	 * 构造启动路径规划参数
	 * 
	 * @param start
	 *            开始点
	 * @param end
	 *            结束点
	 * @param wayPoints
	 *            途经点
	 * @param navi_type
	 *            计算路径的模式 {@link NaviType}
	 */
	public AmapNaviParams(NaviPoi start, NaviPoi end,
			ArrayList<NaviPoi> wayPoints, NaviType navi_type,MapPageType pageType) {
		// There is no default here. A null pageType stays null, and AmapNaviPage then opens
		// RouteActivity.
		this.end = end;
		this.start = start;
		this.wayPoints = wayPoints;
		this.naviType = navi_type;
		this.mPageType = pageType;
	}
	/**
	 * 构造启动路径规划参数
	 * 
	 * @param start
	 *            开始点
	 * @param end
	 *            结束点
	 * @param wayPoints
	 *            途经点
	 * @param navi_type
	 *            计算路径的模式 {@link NaviType}
	 *@param isSimulat
             是否使用模拟导航,不使用时传false，使用时传true
	 *@param isUseExtraGPSData
              是否使用外部传入GPS数据
	 */
	public AmapNaviParams(NaviPoi start, NaviPoi end,
			ArrayList<NaviPoi> wayPoints, NaviType navi_type, boolean isSimulat, boolean isUseExtraGPSData,MapPageType pageType) {
		// Fields not set here keep their declared defaults: isUseSatellite stays false and bundle
		// stays null.
		this.isUseExtraGPSData = isUseExtraGPSData;
		this.isSimulat = isSimulat;
		this.mPageType = pageType;
		this.end = end;
		this.start = start;
		this.wayPoints = wayPoints;
		this.naviType = navi_type;
		this.mPageType = pageType;
	}

	/**
	 * 获得结束点
	 */
	public NaviPoi getEnd() {
		return end;
	}

	/**
	 * 设置结束点
	 */
	public void setEnd(NaviPoi end) {
		this.end = end;
	}

	/**
	 * 获得开始点
	 */
	public NaviPoi getStart() {
		return start;
	}

	/**
	 * 设置开始点
	 */
	public void setStart(NaviPoi start) {
		this.start = start;
	}

	/**
	 * 获得途经点
	 */
	public ArrayList<NaviPoi> getWayPoints() {
		// Returns the stored list itself. Changes to it show up in the next launch.
		return wayPoints;
	}

	/**
	 * 设置途经点
	 */
	public void setWayPoints(ArrayList<NaviPoi> wayPoints) {
		// Stores the reference, not a copy. Null is allowed and is passed on to the screen as is.
		this.wayPoints = wayPoints;
	}

	/**
	 * 获得导航计算路线模式
	 */
	public NaviType getNaviType() {
		return naviType;
	}

	/**
	 * 设置导航计算路线模式
	 */
	public void setNaviType(NaviType mNaviType) {
		this.naviType = mNaviType;
	}
	
	/**
	 * 动态获取页面跳转类型
	 * @return
	 */
	public MapPageType getmPageType() {
		return mPageType;
	}
	
	/**
	 * 动态设置页面跳转类型
	 * @param mPageType
	 */
	public void setmPageType(MapPageType mPageType) {
		this.mPageType = mPageType;
	}
	
	
	
	/**
	 * 动态获取宿主应用传入的Bundle参数
	 * @return
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * 动态设置宿主应用传入的Bundle参数
	 * @param bundle
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	
	/**
	 * 是否使用模拟导航
	 */
	public  boolean isSimulatNavi(){
		return isSimulat;
	}
	/**
	 * 是否使用模拟导航
	 * @param isSimulat
	 *            false不使用，true使用
	 */
	public  void setIsSimulatNavi(boolean isSimulat){
		this.isSimulat = isSimulat;
	}

	/**
	 * 是否使用外部传入GPS数据导航
	 */
	public boolean isUseExtraGPSData() {
		return isUseExtraGPSData;
	}

	/**
	 *  是否使用外部传入GPS数据导航
	 * @param isUseExtraGPSData
	 */
	public void setUseExtraGPSData(boolean isUseExtraGPSData) {
		this.isUseExtraGPSData = isUseExtraGPSData;
	}

	/**
	 * 是否显示卫星按钮
	 */
	public boolean isUseSatellite() {
		return isUseSatellite;
	}

	/**
	 * 是否显示卫星按钮
	 */
	public void setUseSatellite(boolean isUseSatellite) {
		this.isUseSatellite = isUseSatellite;
	}

	private NaviPoi end;
	private NaviPoi start;
	/**
	 * Sent to the screen as a parcelable list. It is null when the object is built without way
	 * points.
	 */
	private ArrayList<NaviPoi> wayPoints;
	private NaviType naviType = NaviType.CAR;
	private MapPageType mPageType;	// 页面跳转类型
	/**
	 * When set, AmapNaviPage writes its launch keys into this same Bundle instead of a new one, so
	 * any host entries ride along.
	 */
	private Bundle bundle;	// 宿主应用传入的Bundle参数
	private boolean isSimulat = false;	// 是否使用模拟导航
	private boolean isUseSatellite = false;	// 是否显示卫星按钮
	private boolean isUseExtraGPSData = false;	// 是否使用外部传入GPS数据导航,true使用，false不使用
}
