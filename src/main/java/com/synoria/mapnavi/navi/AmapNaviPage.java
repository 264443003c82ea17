/*
 * Starts either the navigation screen or the route screen for a set of navigation parameters, and
 * keeps the caller's INaviInfoCallback on a process-wide singleton. The public showRouteActivity
 * picks the activity class from the page type. The private overload copies start, end, way points,
 * navi type and three flags from AmapNaviParams into a Bundle, under keys equal to the constants
 * declared here, and then starts the activity. Failures are printed and swallowed, so callers
 * never get an exception.
 */
package com.synoria.mapnavi.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.NaviPoi;
import com.common.NaviType;
import com.synoria.mapnavi.navi.model.MapPageType;

import java.util.ArrayList;

public class AmapNaviPage {
    public static final String POI_WAYS = "ways";
    public static final String POI_START = "start_poi";
    public static final String POI_END = "end_poi";
    public static final String NAVI_MODE = "navi_mode";
    public static final String IS_EXIST_ROUTE_PATH = "is_exist_route_path";//是否存在路线
    public static final String IS_USE_EXTRA_GPS_DATA = "is_use_extra_gps_data";
    public static final String IS_USE_SATELLITE = "is_use_satellite";
    public static final String IS_ANALOG_NAVI = "is_analog_navi";

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * build an instance.
     */
    private static AmapNaviPage INSTANCE;

    /**
     * 获取单例
     */
    public static synchronized AmapNaviPage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AmapNaviPage();
        }
        return INSTANCE;
    }

    /**
     * Shared by every caller of the singleton; each public showRouteActivity call replaces it,
     * even with null.
     */
    private INaviInfoCallback callback;

    /**
     * Returns the callback from the most recent showRouteActivity call, which may be null.
     */
    public INaviInfoCallback getCallback() {
        return callback;
    }

    public final void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.callback = callback;

        try {
            if (context != null && params != null) {
                // Only MapPageType.NAVI opens NavigationActivity; any other page type, including
                // null, opens RouteActivity.
                if (params.getmPageType() == MapPageType.NAVI) {
                    showRouteActivity(context, params, callback, NavigationActivity.class);
                } else {
                    showRouteActivity(context, params, callback, RouteActivity.class);
                }
            } else {
                throw new Exception("context == null 或者 params == null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private final void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback, Class activityClass) {
        this.callback = callback;

        try {
            if (context != null && params != null) {
                if (callback != null) {
                    this.callback = callback;
                }

                NaviPoi end = params.getEnd();
                NaviPoi start = params.getStart();
                ArrayList<NaviPoi> wayPoints = params.getWayPoints();
                NaviType naviType = params.getNaviType();
                Bundle bundle;

                // A bundle supplied in params is used as the base, so its own extras go along too;
                // any of its entries under the keys written below are overwritten.
                if (params.getBundle() != null) {
                    bundle = params.getBundle();
                } else {
                    bundle = new Bundle();
                }

                // The literal keys equal the public constants above. A null navi type throws here
                // and is caught below, so no activity starts.
                bundle.putInt("navi_mode", naviType.getValue());
                bundle.putParcelable("end_poi", end);
                bundle.putParcelable("start_poi", start);
                bundle.putParcelableArrayList("ways", wayPoints);
                bundle.putBoolean("is_analog_navi", params.isSimulatNavi());
                bundle.putBoolean("is_use_extra_gps_data", params.isUseExtraGPSData());
                bundle.putBoolean("is_use_satellite", params.isUseSatellite());

                Intent intent = new Intent(context, activityClass);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                throw new Exception("context == null 或者 params == null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
