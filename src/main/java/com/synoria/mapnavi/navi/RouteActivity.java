/*
 * Shows a computed route on a map before navigation starts. onCreate reads the travel mode and GPS
 * source from the launching intent, then asks for permissions. Only when they are granted and
 * location is on does it inflate the layout, bind the views and request the route, so mMapView
 * stays null until then and every lifecycle hook checks it. The route is first computed through a
 * reflected map method and computed again that way on a title tap. It is recalculated natively
 * when the route-option dialog closes with any stored avoidance option changed.
 */
package com.synoria.mapnavi.navi;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.common.NaviPoi;
import com.common.NaviType;
import com.common.jnibean.LatLngPoint;
import com.synoria.CTopWnd;
import com.synoria.bean.ScreenScaleBean;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.views.RouteBookInfoView;
import com.synoria.mapnavi.navi.views.RouteSetView;
import com.synoria.utils.Constant;
import com.synoria.utils.SharedPreferencesUtils;
import com.synoria.utils.Tools;
import com.synoria.views.MapView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private Activity mActivity;
    private MapView mMapView;
    private RouteSetView routeSetView;
    private RouteBookInfoView routeBookInfoView;
    private View route_option_layout;
    private NaviPreferenceDialog preferenceDialog;

    /**
     * Snapshot of the three route options taken before the preference dialog opens, compared with
     * the stored values once it closes.
     */
    private int setNoToll,setNoHighway,setFerry;
    /**
     * NaviType code from the "navi_mode" extra; it drives the info view's type, the option
     * button's visibility and both route calculations.
     */
    private int naviMode;
    /**
     * True when the caller supplies its own GPS data; the location service is then stopped instead
     * of started.
     */
    boolean isUseExtraGpsData;

    /**
     * Requested together in onCreate; the layout is built only after the callback reports them
     * granted.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Intent intent= getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras is used without a null check, so the launching intent must carry extras.
        naviMode = bundle.getInt("navi_mode");
        isUseExtraGpsData = bundle.getBoolean("is_use_extra_gps_data",false);
        if(isUseExtraGpsData){
            LocationService.stopGpsService();
        }else{
            LocationService.startGpsService();
        }
        // The layout is set inside the callback, not before, so a refusal or a closed location
        // setting leaves no views and mMapView null.
        requestPermissionWithReason("", new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean success, List<String> successList, List<String> failList, int requestKey) {
                // Granted with location on builds the screen and starts the calculation. Granted
                // with location off shows a dialog and leaves the activity without a layout. Not
                // granted with a non-empty first list finishes; not granted with an empty or null
                // list does nothing.
                if(success){
                    boolean isOpenLocation = Tools.isOpenLocation(mActivity);
                    if(isOpenLocation){
                        setContentView(R.layout.activity_route);
                        initView();
                        calculateRoutePath();
                    } else {
                        DialogShowLogic.showAskOpenLocationDialog(mActivity,getString(R.string.sGPSHighAccuracy));
                    }
                } else if (successList != null && successList.size() > 0) {
                    finish();
                }

            }
        }, permissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mMapView!=null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMapView!=null)
            mMapView.onPause();
    }

    private void initView() {
        mMapView = findViewById(R.id.mapview);
        mMapView.setLocalAddressBtnIsShow(false);
        mMapView.setCompassIsShow(false);
        mMapView.getMap().getMapUiSetting().setAllGesturesEnabled(true);
        routeSetView = findViewById(R.id.route_set_view);
        routeSetView.findViewById(R.id.back_btn).setOnClickListener(this);
        routeBookInfoView = findViewById(R.id.route_book_info_view);
        routeBookInfoView.setShowMaxHeight(Tools.getScreenHeight(mActivity));
        routeBookInfoView.setNaviType(naviMode);
        routeBookInfoView.setClickCallback(iClickCallback);
        route_option_layout = findViewById(R.id.route_option_layout);
        route_option_layout.setOnClickListener(this);
        // Route options only apply to car and motorcycle modes, so only those make the button
        // visible; other modes keep the layout's own visibility.
        if (NaviType.valueOf(naviMode) == NaviType.CAR || NaviType.valueOf(naviMode) == NaviType.MOTORCYCLE) {
            route_option_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top and bottom margins are 135 dp and 115 dp as fractions of screen height. For example,
     * with a 1920 px screen at density 3, the top is 405/1920 ≈ 0.211 and the bottom is 345/1920 ≈
     * 0.180.
     */
    public ScreenScaleBean calculateScale(){
        ScreenScaleBean scaleBean = new ScreenScaleBean();
        int screenHeight = Tools.getScreenHeight(mActivity);
        float topRatio = Tools.dp2Px(mActivity,135) * 1.0f / screenHeight;
        float bottomRatio = Tools.dp2Px(mActivity,115) * 1.0f / screenHeight;
        scaleBean.setTopScale(topRatio);
        scaleBean.setBottomScale(bottomRatio);
        Tools.getScreenWidth(mActivity);
        // Left and right stay at 1.0 whatever the screen width.
        float leftRatio = 1.0f;
        float rightRatio = 1.0f;
        scaleBean.setLeftScale(leftRatio);
        scaleBean.setRightScale(rightRatio);
        return scaleBean;
    }

    private void calculateRoutePath(){
        // This progress dialog is dismissed by the empty-GPS branch, by both route callbacks and
        // when the calculation cannot start.
        DialogShowLogic.showDialog(mActivity,getString(R.string.sReCalcOnlinePath),false);
        final Class<?> cl = mMapView.getMap().getClass();
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            NaviPoi startNaviPoi = bundle.getParcelable("start_poi");
            if (startNaviPoi==null){
                // With no start point from the caller, the last stored fix is used as a "lat;lng"
                // string. For example, "48.85;2.35" gives lat 48.85 and lng 2.35; an empty value
                // shows the failure tip and stops.
                String lastGps = SharedPreferencesUtils.getLastGpsData(mActivity);
                if (TextUtils.isEmpty(lastGps)) {
                    routeBookInfoView.setFiledTip(R.string.loaction_failed_tip);
                    DialogShowLogic.dismissDialog();
                    return;
                } else {
                    String[] latLngs = lastGps.split(";");
                    double currentLat = Double.valueOf(latLngs[0]);
                    double currentLng = Double.valueOf(latLngs[1]);
                    startNaviPoi = new NaviPoi(getString(R.string.sMyCurrentPosition), new LatLngPoint(currentLat, currentLng));
                }
            }
            NaviPoi dstNaviPoi = bundle.getParcelable("end_poi");
            ArrayList<NaviPoi> wayList = bundle.getParcelableArrayList("ways");
            // Only avoidLine's class is used, to name the ArrayList parameter type for the lookup;
            // the caller's wayList is what gets passed.
            ArrayList<NaviPoi> avoidLine = new ArrayList<>();

            // getDeclaredMethod finds only methods declared on the map's runtime class itself, and
            // setAccessible allows a non-public one to be invoked. Any lookup or invocation
            // failure lands in the catch below.
            Method method =cl.getDeclaredMethod("startRoutePathCalculation",NaviPoi.class,NaviPoi.class, avoidLine.getClass(),NaviType.class,ScreenScaleBean.class, BoobuzMap.CalculateRouteCallback.class);
            method.setAccessible(true);
            method.invoke(mMapView.getMap(),startNaviPoi,dstNaviPoi,wayList,NaviType.valueOf(naviMode),calculateScale(), new BoobuzMap.CalculateRouteCallback() {
                @Override
                public void onCalculateRouteSuccess() {
                    // On success the external navigation callback is notified, the dialog closed,
                    // and both route views filled from the map's computed route.
                    INaviInfoCallback iCalculateCallback = AmapNaviPage.getInstance().getCallback();
                    if(iCalculateCallback != null){
                        iCalculateCallback.onCalculateRouteSuccess();
                    }
                    DialogShowLogic.dismissDialog();
                    routeSetView.initRouteData(mMapView.getMap());
                    routeBookInfoView.initData();
                }

                @Override
                public void onCalculateRouteFailure(String s) {
                    INaviInfoCallback iCalculateCallback = AmapNaviPage.getInstance().getCallback();
                    if(iCalculateCallback != null){
                        iCalculateCallback.onCalculateRouteFailure();
                    }
                    // The tip is posted to the UI thread, so the view is updated there whatever
                    // thread delivers the failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            routeBookInfoView.setFiledTip(R.string.recalculate);
                        }
                    });
                    DialogShowLogic.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As a failed calculation: the tip shows and the dialog closes.
            routeBookInfoView.setFiledTip(R.string.recalculate);
            DialogShowLogic.dismissDialog();
        }
    }

    /**
     * Tapping the info view's title reruns the whole calculation, reading start, end and waypoints
     * from the intent again.
     */
    IClickCallback iClickCallback = new IClickCallback() {
        @Override
        public void onClick(int viewId) {
            if(viewId == R.id.title_tv){
               calculateRoutePath();
            }
        }
    };

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Restores the map's navigation path display before closing, as exitRoute does for the
        // hardware back key.
        if (viewId==R.id.back_btn){
            if (mMapView!=null) {
                mMapView.getMap().showNavigationPath();
            }
            finish();
        } else if (viewId==R.id.route_option_layout){
            // The snapshot must be taken before the dialog shows, so the dismiss listener compares
            // against the values from before the dialog.
            setPathSettingBeforePopup();
            preferenceDialog = new NaviPreferenceDialog(mActivity, NaviType.valueOf(naviMode));
            preferenceDialog.show();
            preferenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handlePathSettingAfterPopup();
                }
            });
        }
    }

    private void setPathSettingBeforePopup() {
        setNoToll = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_TOLLNAME, 0);
        setNoHighway = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_HIGHWAYNAME, 2);
        setFerry = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_FERRYNAME, 0);
    }

    /**
     * The defaults here (0, 2, 0) match those in setPathSettingBeforePopup, so an option that is
     * still unset reads the same both times. For example, a toll option going from 0 to 1
     * recalculates, while closing the dialog with nothing changed returns at once.
     */
    private void handlePathSettingAfterPopup() {
        int newToll = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_TOLLNAME, 0);
        int newHighway = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_HIGHWAYNAME, 2);
        int newFerry = SharedPreferencesUtils.getRoutePlanOption(mActivity, Constant.PATHOPT_FERRYNAME, 0);
        if (setNoToll == newToll && setNoHighway == newHighway && setFerry == newFerry) {
            return;
        } else {
            reCalculatePath();
        }
    }

    /**
     * User change the path setting
     */
    private void reCalculatePath() {
        DialogShowLogic.showDialog(mActivity, getString(R.string.sReCalcOnlinePath), false);
        try {
            // The native recalculation runs as a runnable handed to BoobuzMap.postMapRunnable, not
            // inline; BoobuzMap.update is called after either outcome.
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    // Recalculates for the current naviMode using the options the dialog has just
                    // stored.
                    boolean isSuccess = CTopWnd.ReCalculatePath(naviMode, true);
                    DialogShowLogic.dismissDialog();
                    if (isSuccess) {
                        routeSetView.initRouteData(mMapView.getMap());
                        routeBookInfoView.initData();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        routeBookInfoView.setFiledTip(R.string.recalculate);
                                    }
                                });
                            }
                        });
                    }
                    BoobuzMap.update();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitRoute runs first, and then super still applies the default back-key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitRoute();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitRoute(){
        if (mMapView!=null) {
            mMapView.getMap().showNavigationPath();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView is still null when permissions or location kept the layout from being built.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
