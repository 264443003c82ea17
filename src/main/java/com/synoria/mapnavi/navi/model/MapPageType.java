package com.synoria.mapnavi.navi.model;

/**
 * @Description 地图页面显示类型
 */
public enum MapPageType {
    /**
     * 路径规划页面
     */
    ROUTE,
    /**
     * 导航页面
     */
    NAVI
}
