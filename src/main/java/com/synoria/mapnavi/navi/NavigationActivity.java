/*
 * Runs the turn-by-turn navigation screen. onCreate asks for location, storage and phone
 * permissions, inflates the portrait or landscape layout, and schedules initNavi 2 s later.
 * initNavi either starts on an existing route or first calculates one by reflection. Guidance data
 * comes from a position broadcast in real navigation or a 333 ms timer in simulation. Either way a
 * runnable on the map queue reads GuidanceInfoBean into guidanceInfoBean and sends KEY_GETDATA to
 * mHandler, whose refreshUI repaints the panels on the UI thread. Shared flags (isPortrait,
 * isCompassMode, isDisplay3DPic, fMapLevelBeforeRoutePlan) link touch, compass, overview and AR
 * handling, and a 6 s recenter runnable restores the default follow view after the user has
 * interacted.
 */
package com.synoria.mapnavi.navi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.JniMethods;
import com.common.NaviPoi;
import com.common.NaviType;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.ScreenScaleBean;
import com.synoria.jsbridge.jsWebActivity;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.views.DrivewayView;
import com.synoria.mapnavi.navi.views.GestureZoomPannView;
import com.synoria.mapnavi.navi.views.OverSpeedView;
import com.synoria.mapnavi.navi.views.PoiWarningView;
import com.synoria.mapnavi.navi.views.SvgFourDimView;
import com.synoria.mapnavi.navi.views.SvgView;
import com.synoria.mapnavi.navi.views.navicallback.AExitRest;
import com.synoria.mapnavi.navi.views.navicallback.AGuidance;
import com.synoria.mapnavi.navi.views.navicallback.AJunction;
import com.synoria.mapnavi.navi.views.naviportrait.PNaviBottomInfoView;
import com.synoria.runnable.ChangeARMapAngleRunnable;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.MathLib;
import com.synoria.utils.SharedPreferencesUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.MapView;
import com.synoria.views.camera.CameraContainer;
import com.melritix.TTSManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the plain button clicks wired in initSameView and loadLandView through onClick. Clicks
 * from composite child views arrive through childViewClickCallback instead. Permission prompts go
 * through requestPermissionWithReason from CheckPermissionsActivity.
 */
public class NavigationActivity extends CheckPermissionsActivity implements View.OnClickListener{
    private Activity mActivity;
    private Context mContext;
    private RelativeLayout rlCameraContainer;
    private CameraContainer mCameraContainer;//camera显示条
    /**
     * Message.what used by every producer of fresh guidance data (jniNavigation, jniSimulation and
     * the simulation pause toggle), so that mHandler calls refreshUI on the UI thread.
     */
    private final int KEY_GETDATA = 0;
    private MapView mMapView;
    /**
     * A new lock is created and acquired in every onResume and released in onPause, so those two
     * callbacks must stay paired.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Requested together in onCreate. The layout is inflated only after the callback reports
     * granted; otherwise the missing-permission dialog is shown instead.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Overwritten from the navi_mode extra in onCreate. Any type other than CAR locks the screen
     * to portrait. WALK also turns on compass mode in initReceiver and makes the sensor turn the
     * car arrow.
     */
    private NaviType naviType=NaviType.CAR;

    /**
     * Holds the n3DPicIndex of the junction picture the user dismissed by tapping it.
     * setJunctionView3DPic keeps the picture hidden while the engine still reports that same
     * index. -1 means nothing has been dismissed.
     */
    private int index3DPic=-1;
    private DireSensorUtil sensorUtil;
    private AExitRest aExitRest;
    private AJunction aJunction;
    private GuidanceInfoBean guidanceInfoBean;
    private AGuidance aGuidance;
    private PNaviBottomInfoView navi_bottom_infoview;
    private View whole_path_layout,main_side_road_layout_container,curr_speed_layout,
            main_side_road_layout,curr_road_name_container,curr_road_name_layout,lane_layout;
    private ImageView cus_compass_img,whole_path_img,main_side_road_img,map_img,periphery_img;
    private TextView whole_path_tip_tv,main_side_road_tv,curr_road_name_tv,curr_speed_unit_tv,curr_speed_tv;
    private View l_quit_layout,l_more_layout;
    private ImageView l_quit_img,l_more_img;
    private TextView l_quit_tip_tv,l_more_tip_tv;
    private DrivewayView drivewayView;
    private GestureZoomPannView gestureZoomPannView;
    private OverSpeedView overSpeedView;
    /**
     * Chooses which layout's views the shared fields point at. It is set in onCreate and
     * onConfigurationChanged and read by almost every layout and map-centering method.
     */
    boolean isPortrait=true;
    private View landLayout;
    private View portLayout;
    private View boobuz_logo_layout;
    private PoiWarningView poiWarningView;
    private boolean arMode = false;// 进入AR导航
    private boolean arEnter = false;
    /**
     * Becomes true on the map thread once the camera preview is attached and the map is switched
     * to navigation mode 1. While it is true, openAr returns at once and onDirection steers the
     * map through ChangeARMapAngleRunnable.
     */
    private boolean isArOpen = false;
    private RelativeLayout rl_allview_container;
    private View curr_speed_layout_container;
    private GpsSatelliteStatusListener satelliteStatusListener;
    private GPSBroadcastReceiver gpsReceiver;
    /**
     * Records whether the whole-route overview is showing. recenterRunnable clears it together
     * with the button label.
     */
    private boolean isShowingWholePath;
    /**
     * Read from the is_analog_navi extra in initNavi. When true, position broadcasts are ignored,
     * a Timer drives the simulation, and the GPS icon is shown regardless of satellite count.
     */
    boolean isAnalogNavi;
    boolean isUseSatellite; //是否是使用卫星地图
    /**
     * These three fields snapshot the route options before the preference dialog opens, so that
     * handlePathSettingAfterPopup can tell whether anything changed.
     */
    private int setNoToll;
    private int setNoHighway;
    private int setFerry;
    /**
     * Receives the satellite broadcast registered in initReceiver and toggles the GPS signal icon.
     * The junction view's copy is updated only in landscape, where that view carries its own icon.
     */
    public class GpsSatelliteStatusListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(isAnalogNavi){
                aGuidance.setGpsSignalDisplay(true);
                if(!isPortrait){
                    aJunction.setGpsSignalDisplay(true);
                }
                return;
            }
            // A missing extra counts as 0 satellites. For example, a count of 7 hides the icon and
            // a count of 8 shows it.
            int satelliteCount=intent.getIntExtra("satellitecount", 0);
            aGuidance.setGpsSignalDisplay(satelliteCount>=8);
            if(!isPortrait){
                aJunction.setGpsSignalDisplay(satelliteCount>=8);
            }
        }
    }

    /**
     * Called by the orientation sensor registered in onResume. It chooses one branch in priority
     * order: AR camera mode, compass mode, walking, and otherwise just remembering the heading.
     */
    private DireSensorUtil.DirectionListener direListener = new DireSensorUtil.DirectionListener() {
        @Override
        public void onDirection(int degree, float tesla) {
            // Any queued ChangeARMapAngleRunnable is removed before the new one is posted. Only
            // the latest heading reaches the map, and readings do not pile up on the map queue.
            if (isArOpen) {
                CTopWnd.SetCompassMode(1);
                ChangeARMapAngleRunnable.removeFromHandle();
                ChangeARMapAngleRunnable changeARMapAngleRunnable = new ChangeARMapAngleRunnable(degree, (int) tesla
                        , mMapView.getCompassImg(), 1);
                ChangeARMapAngleRunnable.addRunnable(changeARMapAngleRunnable);
                BoobuzMap.postMapRunnable(changeARMapAngleRunnable);
                lastDegree=degree;
                return;
            }
            // Compass mode makes the map follow the device heading. In simulation the icon is
            // turned on the UI thread by 360 minus the heading (heading 90 gives 270), and the map
            // angle is set directly on the map thread.
            if (isCompassMode){
                final int tempDegree=(int)degree;
                final int diff=Math.abs(tempDegree-lastDegree);
                Debuglog.i("kk", "degree==" + tempDegree);
                CTopWnd.SetCompassMode(1);
                if(isAnalogNavi){
                    Tools.setIconRotate((360-tempDegree), cus_compass_img);
                    BoobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetAngle(Tools.degree2Radia(tempDegree));
                            // When walking, the car arrow is given the map angle, so it points the
                            // way the phone faces.
                            if(naviType == NaviType.WALK){
                                CTopWnd.SetCarAngle(CTopWnd.GetAngle());
                            }
                            BoobuzMap.update();
                        }
                    });
                }else {
                    // Pending RotateMapRunnable instances are dropped first, so fast sensor
                    // updates do not stack up. The last argument is 1 for walking and 0 otherwise.
                    RotateMapRunnable.removeFromHandle();
                    BoobuzMap.postMapRunnable(new RotateMapRunnable(tempDegree
                            , cus_compass_img
                            , naviType == NaviType.WALK ? 1 : 0));
                }
                lastDegree=tempDegree;
            }else if(naviType==NaviType.WALK){
                final int tempDegree=(int)degree;
                final int diff=Math.abs(tempDegree-lastDegree);
                if(diff>1){
                    BoobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetCarAngle(Tools.degree2Radia(tempDegree));
                            BoobuzMap.update();
                        }
                    });
                    lastDegree=tempDegree;
                }
            }else{
                lastDegree=degree;
            }
        }
    };

    /**
     * Last heading applied or seen, in whole degrees, used by the walking threshold above.
     */
    private int lastDegree;
    /**
     * True while the map rotates with the device heading. It is toggled by the compass button,
     * recenterRunnable and the two 10 s return runnables, cleared by setViewPathStatus, and set
     * for WALK in initReceiver.
     */
    private boolean isCompassMode;

    /**
     * Daemon timer created once in startNavigation for simulated navigation. exitNavigation and
     * onDestroy cancel it and null it out.
     */
    Timer analogTimer;

    /**
     * Reads the mode extras before asking for permissions. Everything that touches views happens
     * inside the permission callback, because setContentView is only called there. getExtras must
     * return a bundle, so the activity has to be started with extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // The flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTranslucentStatus();
        final Bundle bundle = getIntent().getExtras();

        int navi_mode = bundle.getInt("navi_mode");
        final boolean isUseExtraGpsData = bundle.getBoolean("is_use_extra_gps_data",false);

        naviType = NaviType.valueOf(navi_mode);
        if (naviType!=NaviType.CAR){
            // Only car navigation may rotate to landscape. The other modes are fixed to portrait,
            // and only the portrait layout is built for them.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mActivity = this;

        // onResume can run before this callback. That is why the code there and in openAr checks
        // mMapView and rlCameraContainer for null before using them.
        requestPermissionWithReason("", new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted, List<String> grantedList, List<String> deniedList, int requestId) {
                if (granted){
                    // When the caller supplies its own GPS data, LocationService is started;
                    // otherwise it is stopped.
                    if (isUseExtraGpsData){
                        LocationService.startGpsService();
                    }else {
                        LocationService.stopGpsService();
                    }
                    setContentView(R.layout.activity_nav);
                    // If device location is off, the user is asked to turn it on and the method
                    // stops here. The view fields stay null and initNavi is never scheduled.
                    if (!Tools.isOpenLocation(mActivity)){
                        DialogShowLogic.showAskOpenLocationDialog(mActivity,getString(R.string.sGPSHighAccuracy));
                        return;
                    }
                    rlCameraContainer = findViewById(R.id.container);
                    mMapView=(MapView) findViewById(R.id.mapview);
                    // Keeps the on-screen compass icon in step with the map angle while the user
                    // rotates the map by gesture.
                    mMapView.getMap().setOnMapRotateListener(new BoobuzMap.OnMapRotateListener() {
                        @Override
                        public void onMapRotating() {
                            Tools.setIconRotate(Tools.compassDegree(CTopWnd.GetAngle()), cus_compass_img);
                        }
                    });
                    isUseSatellite=bundle.getBoolean("is_use_satellite",false);
                    if(isUseSatellite){
                        mMapView.getMap().showSatelliteMap();
                    }
                    mMapView.getMap().getMapUiSetting().setAllGesturesEnabled(true);
                    mMapView.getMap().setOnMapTouchListener(onMapTouchListener);
                    // Hides the MapView's own controls and zoom buttons, so only the navigation
                    // overlays are drawn over the map.
                    mMapView.setGoneAllView();
                    mMapView.setZoomIsShow(false);

                    landLayout=findViewById(R.id.land_layout);
                    portLayout=findViewById(R.id.port_layout);
                    // Picks the layout from the current orientation. loadPortraitView and
                    // loadLandView then bind the shared fields to the views of that layout.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        portLayout.setVisibility(View.VISIBLE);
                        isPortrait=true;
                        loadPortraitView();
                    }else{
                        landLayout.setVisibility(View.VISIBLE);
                        isPortrait=false;
                        loadLandView();
                    }

                    // Over satellite imagery the overlays are drawn at 80% opacity.
                    if(isUseSatellite){
                        setAlphaAllView(rl_allview_container, 0.8f);
                    }
                    // initNavi runs 2000 ms later on the main thread. If the panels have not been
                    // laid out by then, getLandScapeCenterRatio falls back to its fixed ratios.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavi();
                        }
                    }, 2000);
                }else {
                    showMissingPermissionDialog();
                }
            }
        }, permissions);

    }

    /**
     * Each resume creates a fresh wake lock and sensor helper and tries to open the AR camera.
     * FULL_WAKE_LOCK keeps the screen fully on, and ON_AFTER_RELEASE lets it stay on a little
     * longer after release.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mMapView != null)mMapView.onResume();
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "activity");
        mWakeLock.acquire();

        sensorUtil = new DireSensorUtil(mActivity);
        sensorUtil.registerSensorListener(direListener);
        // openAr does nothing until the layout exists or once AR is already active.
        openAr();
    }

    /**
     * Undoes onResume: releases the wake lock and unregisters the sensor. Both are recreated on
     * the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mMapView != null)mMapView.onPause();
        if(mWakeLock!=null){
            mWakeLock.release();
        }
        if(sensorUtil!=null){
            sensorUtil.unregisterSensorListener();
            sensorUtil = null;
        }
    }

    /**
     * Reverses the map setup done in checkCameraPermission. It releases the camera, removes the
     * preview, and switches the map back to navigation mode 0 with an opaque RGB_565 surface at
     * level 6.
     */
    private void closeAr() {
        if (mCameraContainer != null) {
            mCameraContainer.releaseCamera();
        }
        rlCameraContainer.removeAllViews();
        // Posted at the front of the map queue, so the mode switch runs before any navigation
        // updates already waiting there.
        BoobuzMap.postMapRunnableAtFront(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetNavigationMode(0);
                CTopWnd.getmGLSurfaceview().getHolder().setFormat(PixelFormat.RGB_565);
                CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
                mMapView.getMap();
                BoobuzMap.update();
            }
        });
    }

    /**
     * Handles rotation without rebuilding the activity. It shows the busy dialog, swaps the
     * visible layout, rebinds the fields to that layout's views, and repaints from the last
     * guidanceInfoBean. It then tells the map the new orientation and centre ratio.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogShowLogic.showDialog(mActivity, getString(R.string.sReCalcOnlinePath),false);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPortrait=false;
            landLayout.setVisibility(View.VISIBLE);
            portLayout.setVisibility(View.GONE);
            loadLandView();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            isPortrait=true;
            landLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            loadPortraitView();
        }
        // Before the first guidance there is nothing to repaint.
        if (guidanceInfoBean != null)
            refreshUI();
        if(isUseSatellite){
            setAlphaAllView(rl_allview_container, 0.8f);
        }
        // Posted to the container, so it runs after the new layout has been measured.
        // getLandScapeCenterRatio can then read the real right edge of the guidance or junction
        // panel.
        rl_allview_container.post(new Runnable() {
            @Override
            public void run() {
                mMapView.getMap().initNavi(isPortrait, getLandScapeCenterRatio());
            }
        });
        DialogShowLogic.dismissDialog();
    }

    /**
     * Receives the broadcasts registered in initReceiver. A position update posts jniNavigation to
     * the map queue, except in simulation, where the timer supplies data. A route-state broadcast
     * drives the busy dialog.
     */
    private GPSBroadcastReceiver.GpsListener gpsListener = new GPSBroadcastReceiver.GpsListener() {
        @Override
        public void onGpsReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Constant.ACTION_SERVICE_POSITION.equals(action)){
                if(isAnalogNavi){
                    return;
                }
                mMapView.getMap();
                BoobuzMap.postMapRunnable(jniNavigation);
            }else if(Constant.ACTION_CALCULATE_PATH_STATE.equals(action)){
                // State 1 shows the recalculating dialog, and states 2 and 3 dismiss it. A missing
                // extra (-1) or any other value is ignored.
                final int routePlanState=intent.getIntExtra("state", -1);
                switch (routePlanState) {
                    case 1:
                        DialogShowLogic.showDialog(mActivity, getString(R.string.sReCalcOnlinePath),false);
                        break;
                    case 2:
                        DialogShowLogic.dismissDialog();
                        break;
                    case 3:
                        DialogShowLogic.dismissDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Called from startNavigation, so guidance updates only start once navigation has begun. Each
     * call registers new receiver instances. onDestroy unregisters them only when gpsReceiver and
     * satelliteStatusListener are set.
     */
    private void initReceiver() {
        gpsReceiver = new GPSBroadcastReceiver(gpsListener );
        IntentFilter positionFilter = new IntentFilter();
        positionFilter.addAction(Constant.ACTION_SERVICE_POSITION);
        positionFilter.addAction(Constant.ACTION_CALCULATE_PATH_STATE);
        registerReceiver(gpsReceiver, positionFilter);

        satelliteStatusListener = new GpsSatelliteStatusListener();
        IntentFilter satelliteFilter = new IntentFilter();
        satelliteFilter.addAction(Constant.ACTION_SATELLITE_STATUS_CHANGE);
        registerReceiver(satelliteStatusListener, satelliteFilter);
        if(naviType==NaviType.WALK){
            isCompassMode=true;
        }
    }

    /**
     * Binds the shared views first, then the landscape-only ones. Junction, exit/rest, more button
     * and POI warning start hidden until set3DPicDisplay or guidance data shows them.
     */
    private void loadLandView() {
        initSameView(landLayout);
        aGuidance=(AGuidance) findViewById(R.id.lguidance_info_view);
        aGuidance.setClickCallback(childViewClickCallback);
        aGuidance.setAlpha(0.8f);
        aJunction=(AJunction) findViewById(R.id.lJunctionView);
        aJunction.setClickCallback(childViewClickCallback);
        aExitRest=(AExitRest) findViewById(R.id.l_exitRestInfoView);

        l_more_layout = findViewById(R.id.l_more_layout);
        l_more_layout.setOnClickListener(this);
        l_more_img = findViewById(R.id.l_more_img);
        l_more_tip_tv = findViewById(R.id.l_more_tip_tv);
        l_quit_layout = findViewById(R.id.l_quit_layout);
        l_quit_layout.setOnClickListener(this);
        l_quit_img = findViewById(R.id.l_quit_img);
        l_quit_tip_tv = findViewById(R.id.l_quit_tip_tv);

        // poiWarningView has just been bound by initSameView, so this call must stay after it.
        poiWarningView.setHOrientation();

        aJunction.setVisibility(View.GONE);
        aExitRest.setVisibility(View.GONE);
        l_more_layout.setVisibility(View.GONE);
        poiWarningView.setVisibility(View.GONE);
    }

    /**
     * Portrait counterpart of loadLandView. The junction, guidance and exit/rest views use
     * p-prefixed ids, and the bottom info bar exists only here.
     */
    private void loadPortraitView() {
        initSameView(portLayout);
        aJunction=(AJunction) findViewById(R.id.pJunctionView);
        aJunction.setClickCallback(childViewClickCallback);
        aGuidance=(AGuidance) findViewById(R.id.pguidance_info_view);
        aGuidance.setClickCallback(childViewClickCallback);
        aGuidance.setAlpha(0.8f);
        aExitRest=(AExitRest) findViewById(R.id.p_exitRestInfoView);
        navi_bottom_infoview = findViewById(R.id.navi_bottom_infoview);
        // The more (route options) entry is offered only for car and motorcycle navigation.
        boolean isShowMore=(naviType== NaviType.CAR||naviType==NaviType.MOTORCYCLE);
        navi_bottom_infoview.setIsShowMore(isShowMore);
        navi_bottom_infoview.setClickCallback(childViewClickCallback);

        aJunction.setVisibility(View.GONE);
        aExitRest.setVisibility(View.GONE);
        navi_bottom_infoview.setVisibility(View.GONE);
    }

    /**
     * Both layouts use the same ids for these views, so each lookup is scoped to rootView. The
     * hidden layout's copies are never bound this way. All of these views start hidden.
     */
    private void initSameView(View rootView) {
        rl_allview_container=(RelativeLayout) rootView.findViewById(R.id.rl_allview_container);
        periphery_img=(ImageView) rootView.findViewById(R.id.periphery_img);
        periphery_img.setOnClickListener(this);
        map_img=(ImageView) rootView.findViewById(R.id.map_img);
        map_img.setOnClickListener(this);
        overSpeedView=(OverSpeedView) rootView.findViewById(R.id.overSpeedView);
        lane_layout = rootView.findViewById(R.id.lane_layout);
        drivewayView = rootView.findViewById(R.id.drivewayView);
        cus_compass_img = rootView.findViewById(R.id.cus_compass_img);
        cus_compass_img.setOnClickListener(this);
        whole_path_layout = rootView.findViewById(R.id.whole_path_layout);
        whole_path_layout.setOnClickListener(this);
        whole_path_img = rootView.findViewById(R.id.whole_path_img);
        whole_path_tip_tv = rootView.findViewById(R.id.whole_path_tip_tv);
        main_side_road_layout_container = rootView.findViewById(R.id.main_side_road_layout_container);
        main_side_road_layout = rootView.findViewById(R.id.main_side_road_layout);
        main_side_road_img = rootView.findViewById(R.id.main_side_road_img);
        main_side_road_tv = rootView.findViewById(R.id.main_side_road_tv);
        gestureZoomPannView=(GestureZoomPannView) rootView.findViewById(R.id.gestureZoomPannView);
        gestureZoomPannView.setClickCallback(childViewClickCallback);
        gestureZoomPannView.set3D2DDisplay();
        boobuz_logo_layout = rootView.findViewById(R.id.boobuz_logo_layout);
        poiWarningView=(PoiWarningView) rootView.findViewById(R.id.poiWarningView);
        curr_speed_layout_container=rootView.findViewById(R.id.curr_speed_layout_container);
        curr_speed_layout = rootView.findViewById(R.id.curr_speed_layout);
        curr_speed_layout.setOnClickListener(this);
        curr_speed_tv = rootView.findViewById(R.id.curr_speed_tv);
        curr_speed_unit_tv = rootView.findViewById(R.id.curr_speed_unit_tv);
        curr_road_name_container=rootView.findViewById(R.id.curr_road_name_container);
        curr_road_name_layout=rootView.findViewById(R.id.curr_road_name_layout);
        curr_road_name_tv = rootView.findViewById(R.id.curr_road_name_tv);

        overSpeedView.setVisibility(View.GONE);
        cus_compass_img.setVisibility(View.GONE);
        whole_path_layout.setVisibility(View.GONE);
        main_side_road_layout_container.setVisibility(View.GONE);
        gestureZoomPannView.setVisibility(View.GONE);
        boobuz_logo_layout.setVisibility(View.GONE);
        poiWarningView.setVisibility(View.GONE);
        curr_speed_layout_container.setVisibility(View.GONE);
        curr_road_name_container.setVisibility(View.GONE);
    }

    /**
     * Tells the external callback that navigation is starting. With an existing route it starts at
     * once; otherwise it calculates a route from start_poi, or from the last GPS fix, to end_poi
     * through the ways list. Any exception is reported as onInitNaviFailure.
     */
    private void initNavi() {
        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if(callback != null){
            callback.onStartNavi();
        }
        // getDeclaredMethod only finds methods declared on this exact runtime class, not inherited
        // ones. The same Class object is reused by startNavigation in the success callback.
        final Class<? extends BoobuzMap> clazz = mMapView.getMap().getClass();
        try {
            Bundle bundle=getIntent().getExtras();
            isAnalogNavi=bundle.getBoolean("is_analog_navi",false);
            boolean isExistRoute=bundle.getBoolean("is_exist_route_path");
            if (isExistRoute) {
                startNavigation(clazz);
            } else {
                DialogShowLogic.showDialog((Activity)mContext,getString(R.string.sReCalcOnlinePath),false );
                NaviPoi startPoi = bundle.getParcelable("start_poi");
                // With no start point given, the last GPS fix is used and labelled as the current
                // position. If no fix exists either, a dialog offers a retry that calls initNavi
                // again.
                if(startPoi==null){
                    GPSDataDef gpsDataDef = CTopWnd.GetLastGPS();
                    if(gpsDataDef==null){
                        DialogShowLogic.locationFailedDialog(mActivity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initNavi();
                            }
                        });
                        DialogShowLogic.dismissDialog();
                        return;
                    }
                    Debuglog.i("currgps", "gps gpsDataDef lon="+gpsDataDef.GetLong()+",lat="+gpsDataDef.GetLat());
                    Debuglog.i("currgps","gps SharedPreferences lon="+ SharedPreferencesUtils.getLastGpsData(mActivity));
                    startPoi=new NaviPoi(getString(R.string.sMyCurrentPosition),new LatLngPoint(gpsDataDef.GetLat(), gpsDataDef.GetLong()));
                }
                NaviPoi endPoi = bundle.getParcelable("end_poi");
                ArrayList<NaviPoi> wayPois = bundle.getParcelableArrayList("ways");
                ArrayList<NaviPoi> midPoints=new ArrayList<NaviPoi>();
                // The lookup uses midPoints.getClass(), which is ArrayList, so the target method
                // must declare an ArrayList parameter. wayPois is what is actually passed, and the
                // ScreenScaleBean argument is null.
                Method method = clazz
                        .getDeclaredMethod("startRoutePathCalculation",NaviPoi.class
                                , NaviPoi.class,midPoints.getClass(),NaviType.class ,ScreenScaleBean.class,BoobuzMap.CalculateRouteCallback.class);
                method.setAccessible(true);
                method.invoke(mMapView.getMap(), startPoi, endPoi, wayPois, naviType,null,new BoobuzMap.CalculateRouteCallback() {
                    @Override
                    public void onCalculateRouteSuccess() {
                        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                        if(callback != null){
                            callback.onCalculateRouteSuccess();
                        }
                        startNavigation(clazz);
                        DialogShowLogic.dismissDialog();
                    }
                    @Override
                    public void onCalculateRouteFailure(String s) {
                        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                        if(callback != null){
                            callback.onInitNaviFailure();
                        }
                        DialogShowLogic.dismissDialog();
                        Toast.makeText(mActivity, R.string.sReCalcOnlinePathFail, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onInitNaviFailure();
            }
        }
    }

    /**
     * Registers the receivers, then reflectively calls the map's initNavi with the simulation
     * flag, orientation and horizontal centre ratio. In simulation the timer fires every 333 ms,
     * about three steps per second, and is created only if none exists. Real navigation speaks the
     * start prompt instead.
     */
    private void startNavigation(Class<? extends BoobuzMap> clazz)  {
        initReceiver();
        try {
            Method method = clazz
                    .getDeclaredMethod("initNavi", boolean.class,boolean.class,float.class);
            method.setAccessible(true);
            method.invoke(mMapView.getMap(),isAnalogNavi,isPortrait,getLandScapeCenterRatio());

            if(isAnalogNavi){
                if(analogTimer == null){
                    Debuglog.i("navi", "new task");
                    analogTimer = new Timer(true);
                    analogTimer.schedule(timerTask, 0, 333L);
                }
            }else{
                TTSManager.getInstance().JavaSpeak(getString(R.string.sGDV_NaviStart), 0);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog, then on the map thread copies the active path into route planning, allows
     * recalculation and plans synchronously. On success the map reloads online navigation by
     * reflection. On failure a toast is shown through runOnUiThread, because this runnable is not
     * on the UI thread.
     */
    private void reCalculatePath() {
        DialogShowLogic.showDialog(this,getString(R.string.sReCalcOnlinePath),false);
        try {
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.CopyFromNavigationPath();
                    CTopWnd.SetRecalculateAllowed(true);
                    final boolean isRouteSuccess=CTopWnd.startRoutePlanPathCalculation();
                    DialogShowLogic.dismissDialog();
                    if(isRouteSuccess){
                        try {
                            Method method = mMapView.getMap().getClass()
                                    .getDeclaredMethod("loadOnlineNavigation" );
                            method.setAccessible(true);
                            method.invoke(mMapView.getMap() );
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity,R.string.sReCalcOnlinePathFail,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the engine's simulation by one step, reads the resulting guidance into the shared
     * field, and hands it to mHandler for repainting.
     */
    private Runnable jniSimulation=new Runnable() {
        @Override
        public void run() {
            Debuglog.i("navi", "jniSimulation");
            CTopWnd.javaHandleSimuTimer();
            guidanceInfoBean = mMapView.getMap().getGuidanceInfo();
            Message msg = new Message();
            msg.what=KEY_GETDATA;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Removes any still-queued jniSimulation before posting a new one. If the map thread falls
     * behind the 333 ms period, at most one simulation step waits in the queue.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            BoobuzMap.removeMapRunnable(jniSimulation);
            BoobuzMap.postMapRunnable(jniSimulation);
        }
    };

    /**
     * Chooses whether to show a junction picture. Display type 0, the same index the user
     * dismissed, or no network all hide it. A background string (sJVBg) shows the four-dimensional
     * SVG and hides svgView. Otherwise load3DPic tries the named 3D picture.
     */
    private void setJunctionView3DPic(SvgFourDimView svgFourDimView,SvgView svgView,GuidanceInfoBean guidanceInfoBean) {
        Debuglog.i("guidanceInfoBean","guidanceInfoBean.nDisplayType="+guidanceInfoBean.nDisplayType+"jvbg="+guidanceInfoBean.sJVBg);
        if(guidanceInfoBean.nDisplayType == 0){
            set3DPicDisplay(false);
        }else{
            if(index3DPic!=guidanceInfoBean.n3DPicIndex){
                if(Tools.isNetworkConnected()){
                    if(!TextUtils.isEmpty(guidanceInfoBean.sJVBg)){
                        if (svgView.getVisibility()==View.VISIBLE) {
                            svgView.setVisibility(View.GONE);
                        }
                        svgFourDimView.showSvg(guidanceInfoBean);
                        set3DPicDisplay(true);
                    }else{
                        load3DPic(svgView);
                    }
                }else{
                    set3DPicDisplay(false);
                }
            }else{
                set3DPicDisplay(false);
            }
        }
    }

    /**
     * Shows the picture only when guidanceInfoBean has a non-empty s3DPicName and the network is
     * connected; otherwise the junction area is hidden.
     */
    public void load3DPic(SvgView svgView) {
        if (TextUtils.isEmpty(guidanceInfoBean.s3DPicName)||!Tools.isNetworkConnected()){
            set3DPicDisplay(false);
        }else{
            svgView.load3DPic(guidanceInfoBean );
            svgView.setVisibility(View.VISIBLE);
            set3DPicDisplay(true);
        }
    }

    /**
     * Whether the junction picture layout is active. getLandScapeCenterRatio reads it to pick
     * which panel's edge to centre beside.
     */
    boolean isDisplay3DPic=false;
    /**
     * Moves the lane, compass, road-name, speed and over-speed views around the junction view as
     * it appears or disappears. In portrait it also tells the engine. It then recentres the map
     * and hides POI warnings that would overlap the speed circle.
     */
    private void set3DPicDisplay(boolean isDisplay) {
        Debuglog.i("landSetCenterRation", "set3DPicDisplay="+isDisplay);
        // It returns early only when the flag is unchanged and aJunction's visibility already
        // matches. For example, showing when already shown and visible does nothing. But after a
        // rotation has rebound aJunction to a GONE view, the layout is rebuilt.
        if(isDisplay==isDisplay3DPic&&((aJunction.getVisibility()==View.VISIBLE&&isDisplay)||(aJunction.getVisibility()==View.GONE&&!isDisplay))){
            return;
        }else{
            isDisplay3DPic=isDisplay;
            if(isPortrait)
                JniMethods.Set3DPicDisplay(isDisplay3DPic);
        }
        // These LayoutParams objects are changed in place and set back on their views at the end,
        // so the rule changes take effect.
        RelativeLayout.LayoutParams laneParams = (RelativeLayout.LayoutParams) lane_layout.getLayoutParams();
        RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) cus_compass_img.getLayoutParams();
        RelativeLayout.LayoutParams currRoadNameParams=(RelativeLayout.LayoutParams) curr_road_name_container.getLayoutParams();
        RelativeLayout.LayoutParams currSpeedParams=(RelativeLayout.LayoutParams) curr_speed_layout_container.getLayoutParams();
        RelativeLayout.LayoutParams overSpeedParams=(RelativeLayout.LayoutParams) overSpeedView.getLayoutParams();
        if(isDisplay3DPic){
            aJunction.setVisibility(View.VISIBLE);
            overSpeedView.setVisibility(View.GONE);
            poiWarningView.setVisibility(View.VISIBLE);

            if(isPortrait){
                laneParams.removeRule(RelativeLayout.BELOW);
                laneParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pJunctionView);
                compassParams.removeRule(RelativeLayout.BELOW);
                compassParams.addRule(RelativeLayout.BELOW,  R.id.pJunctionView);
                currSpeedParams.removeRule(RelativeLayout.BELOW);
                currSpeedParams.addRule(RelativeLayout.BELOW, R.id.pJunctionView);
            }else{
                aExitRest.setVisibility(View.GONE);
                poiWarningView.setVisibility(View.GONE);
                boobuz_logo_layout.setVisibility(View.GONE);
                l_more_layout.setVisibility(View.GONE);
                l_quit_layout.setVisibility(View.GONE);
                aGuidance.setVisibility(View.GONE);

                // A view can have only one parent, and addView would throw if lane_layout were
                // still attached. So it is detached before being moved into the junction view.
                ViewParent lane_layoutParent = lane_layout.getParent();
                if(lane_layoutParent!=null){
                    ((ViewGroup)lane_layoutParent).removeView(lane_layout);
                }
                aJunction.addLaneToView(lane_layout);

                laneParams.removeRule(RelativeLayout.RIGHT_OF);
                laneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                currRoadNameParams.removeRule(RelativeLayout.RIGHT_OF);
                currRoadNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.lJunctionView);

                currSpeedParams.removeRule(RelativeLayout.RIGHT_OF);
                currSpeedParams.addRule(RelativeLayout.RIGHT_OF, R.id.lJunctionView);

                overSpeedParams.removeRule(RelativeLayout.RIGHT_OF);
                overSpeedParams.addRule(RelativeLayout.RIGHT_OF, R.id.lJunctionView);
            }
        }else{
            aJunction.setVisibility(View.GONE);
            overSpeedView.setVisibility(View.VISIBLE);
            poiWarningView.setVisibility(View.VISIBLE);
            aExitRest.setVisibility(View.VISIBLE);
            if(isPortrait){
                laneParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                laneParams.addRule(RelativeLayout.BELOW,  R.id.pguidance_info_view);
                compassParams.removeRule(RelativeLayout.BELOW);
                compassParams.addRule(RelativeLayout.BELOW, R.id.pguidance_info_view);
                currSpeedParams.removeRule(RelativeLayout.BELOW);
                currSpeedParams.addRule(RelativeLayout.BELOW, R.id.pguidance_info_view);

                setLaneInfo();
            }else{
                overSpeedView.setVisibility(View.VISIBLE);
                if(naviType == NaviType.CAR || naviType == NaviType.MOTORCYCLE){
                    l_more_layout.setVisibility(View.VISIBLE);
                }
                l_quit_layout.setVisibility(View.VISIBLE);
                boobuz_logo_layout.setVisibility(View.VISIBLE);
                aGuidance.setVisibility(View.VISIBLE);

                // Same reasoning in reverse: lane_layout is taken out of the junction view and put
                // back into rl_allview_container.
                ViewParent lane_layoutParent = lane_layout.getParent();
                if(lane_layoutParent!=null){
                    ((ViewGroup)lane_layoutParent).removeView(lane_layout);
                }
                rl_allview_container.addView(lane_layout);

                laneParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                laneParams.addRule(RelativeLayout.RIGHT_OF, R.id.lguidance_info_view);
                currRoadNameParams.removeRule(RelativeLayout.RIGHT_OF);
                currRoadNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.lguidance_info_view);

                currSpeedParams.removeRule(RelativeLayout.RIGHT_OF);
                currSpeedParams.addRule(RelativeLayout.RIGHT_OF, R.id.lguidance_info_view);

                overSpeedParams.removeRule(RelativeLayout.RIGHT_OF);
                overSpeedParams.addRule(RelativeLayout.RIGHT_OF, R.id.lguidance_info_view);
            }
        }
        lane_layout.setLayoutParams(laneParams);
        cus_compass_img.setLayoutParams(compassParams);
        curr_road_name_container.setLayoutParams(currRoadNameParams);
        curr_speed_layout_container.setLayoutParams(currSpeedParams);
        overSpeedView.setLayoutParams(overSpeedParams);

        // In landscape the width of the left panel changes here, so the map's horizontal centre
        // has to be recomputed.
        setScapeCenterRatio();

        // In portrait the junction view pushes the speed circle down, where it may cover the POI
        // warning or the traffic sign. Whichever overlaps is made invisible.
        if(isDisplay3DPic&&isPortrait){
            if(curr_speed_layout_container.getVisibility()==View.VISIBLE && poiWarningView.getPoiWaringView().getVisibility()==View.VISIBLE){
                inVisibleViews(curr_speed_layout_container, poiWarningView.getPoiWaringView(), poiWarningView.getPoiWaringView());
            }
            if(curr_speed_layout_container.getVisibility()==View.VISIBLE && poiWarningView.getTrafficSignView().getVisibility()==View.VISIBLE){
                inVisibleViews(curr_speed_layout_container, poiWarningView.getTrafficSignView(), poiWarningView);
            }
        }
    }

    /**
     * Compares the on-screen rectangles of view1 and view2. rootView is set INVISIBLE only if they
     * intersect, which keeps its space in the layout.
     */
    private void inVisibleViews(View view1,View view2,final View rootView) {
        Rect rect1=new Rect();
        view1.getGlobalVisibleRect(rect1);
        Rect rect2=new Rect();
        view2.getGlobalVisibleRect(rect2);
        if(Rect.intersects(rect1, rect2)){
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Auxiliary road type 0 hides the indicator, 1 shows the side-road label and 2 the main-road
     * label. bIsLeftRoad false picks the _left images, and road type 0 picks day images over night
     * ones. Any other type leaves the indicator unchanged.
     */
    private void setMainSideRoad() {
        if(guidanceInfoBean.nCurAuxiliaryRoadType==0){
            main_side_road_layout.setVisibility(View.GONE);
        }else if(guidanceInfoBean.nCurAuxiliaryRoadType==1){
            main_side_road_layout.setVisibility(View.VISIBLE);
            main_side_road_tv.setText(getString(R.string.sOnSideRoad));
            if(!guidanceInfoBean.bIsLeftRoad){
                main_side_road_img.setImageResource(guidanceInfoBean.nCurRoadType==0?R.drawable.sideroad_left:R.drawable.sideroad_left_night);
            }else{
                main_side_road_img.setImageResource(guidanceInfoBean.nCurRoadType==0?R.drawable.sideroad:R.drawable.sideroad_night);
            }
        }else if(guidanceInfoBean.nCurAuxiliaryRoadType==2){
            main_side_road_layout.setVisibility(View.VISIBLE);
            main_side_road_tv.setText(getString(R.string.sOnMainRoad));
            if(!guidanceInfoBean.bIsLeftRoad){
                main_side_road_img.setImageResource(guidanceInfoBean.nCurRoadType==0?R.drawable.mainroad_left:R.drawable.mainroad_left_night);
            }else{
                main_side_road_img.setImageResource(guidanceInfoBean.nCurRoadType==0?R.drawable.mainroad:R.drawable.mainroad_night);
            }
        }
    }

    /**
     * An empty name hides the text; otherwise the text is only reset when it differs, which avoids
     * needless relayouts. Background and text colour follow the road type: 0 gives black text and
     * any other value white. Only a visible name is then repositioned.
     */
    private void setCurrRoadName() {
        String currRoadName=guidanceInfoBean.sCurRoadName;
        if(currRoadName.isEmpty()){
            curr_road_name_tv.setVisibility(View.GONE);
        }else{
            if(curr_road_name_tv.getVisibility()!=View.VISIBLE){
                curr_road_name_tv.setVisibility(View.VISIBLE);
            }
            if(!currRoadName.equals(curr_road_name_tv.getText().toString())){
                curr_road_name_tv.setText(currRoadName);
            }
        }

        if(guidanceInfoBean.nCurRoadType==0){
            curr_road_name_tv.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
        }else if(guidanceInfoBean.nCurRoadType==1){
            curr_road_name_tv.setBackgroundResource(R.drawable.bg_nav_button_highway);
        }else if(guidanceInfoBean.nCurRoadType==2){
            curr_road_name_tv.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
        }

        if(guidanceInfoBean.nCurRoadType==0){
            curr_road_name_tv.setTextColor(getResources().getColor(R.color.black));
        }else{
            curr_road_name_tv.setTextColor(getResources().getColor(R.color.white));
        }
        if(curr_road_name_tv.getVisibility()==View.VISIBLE){
            setCurrentRoadNamePosition(main_side_road_layout.getVisibility());
        }
    }

    /**
     * Fits the road name between the side-road indicator, logo and whole-path button. The widths
     * are computed in dp from the screen width and then converted to px for setMaxWidth. The
     * layout starts centred and switches to right alignment when the name is too wide.
     */
    private void setCurrentRoadNamePosition(int main_side_road_layout_visibility) {
        RelativeLayout.LayoutParams roadNameLayoutParams = (RelativeLayout.LayoutParams) curr_road_name_layout.getLayoutParams();
        RelativeLayout.LayoutParams roadNameContainerParams = (RelativeLayout.LayoutParams) curr_road_name_container.getLayoutParams();
        roadNameLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        roadNameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if(main_side_road_layout_visibility==View.VISIBLE){
            if(isPortrait){
                Activity holder = mActivity;
                // Worked example on a 360 dp wide portrait screen: (360/2-130)*2-10 = 90 dp. A
                // name at least 90 dp wide is capped at 360-130-20 = 210 dp and moved right, next
                // to the side-road box. The logo is hidden if the name exceeds 360-195-10 = 155
                // dp.
                int midWidth=(Tools.px2Dp(holder, Tools.getScreenWidth(holder))/2-130)*2-10;
                if(curr_road_name_tv.getWidth()>=Tools.dp2Px(mActivity, midWidth)){
                    curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-130-20));
                    roadNameLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    roadNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                    roadNameContainerParams.removeRule(RelativeLayout.RIGHT_OF);
                    roadNameContainerParams.addRule(RelativeLayout.LEFT_OF,R.id.main_side_road_layout_container);

                    if(curr_road_name_tv.getWidth()>Tools.dp2Px(mActivity, Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-195-10)){
                        boobuz_logo_layout.setVisibility(View.INVISIBLE);
                    }else{
                        boobuz_logo_layout.setVisibility(View.VISIBLE);
                    }
                }else{
                    boobuz_logo_layout.setVisibility(View.VISIBLE);
                    roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                    roadNameContainerParams.addRule(RelativeLayout.LEFT_OF,R.id.whole_path_layout);
                    roadNameContainerParams.addRule(RelativeLayout.RIGHT_OF,R.id.boobuz_logo_layout);
                    curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, midWidth));
                }

            }else{
                if(aJunction.getVisibility()==View.VISIBLE){
                    boobuz_logo_layout.setVisibility(View.GONE);
                    Activity holder = mActivity;
                    // Landscape with the junction panel on a 640 dp wide screen:
                    // ((640-348)/2-130)*2-10 = (146-130)*2-10 = 22 dp, using integer division.
                    // Narrow results like this make the right-aligned branch likely.
                    int midWidth=((Tools.px2Dp(holder, Tools.getScreenWidth(holder))-348)/2-130)*2-10;
                    if(curr_road_name_tv.getWidth()>=Tools.dp2Px(mActivity, midWidth)){
                        roadNameLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        roadNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        roadNameContainerParams.addRule(RelativeLayout.LEFT_OF, R.id.main_side_road_layout_container);
                        curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-348-130-10));
                    }else{
                        roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                        curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, midWidth));
                    }
                }else{
                    boobuz_logo_layout.setVisibility(View.VISIBLE);
                    roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                    // Landscape without the junction panel on 640 dp: ((640-210)/2-130)*2-10 =
                    // (215-130)*2-10 = 160 dp.
                    curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, ((Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-210)/2-130)*2-10));
                }
            }
        }else{
            if(isPortrait){
                boobuz_logo_layout.setVisibility(View.VISIBLE);
                curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-130-10));
                roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                roadNameContainerParams.addRule(RelativeLayout.LEFT_OF,R.id.whole_path_layout);
                roadNameContainerParams.addRule(RelativeLayout.RIGHT_OF,R.id.boobuz_logo_layout);
            }else{
                roadNameContainerParams.removeRule(RelativeLayout.LEFT_OF);
                if(aJunction.getVisibility()==View.VISIBLE){
                    boobuz_logo_layout.setVisibility(View.GONE);
                    // With the junction panel but no side-road indicator, the inner subtraction is
                    // 65 instead of 130. On 640 dp that gives (146-65)*2-10 = 152 dp.
                    curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, ((Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-348)/2-65)*2-10));
                }else{
                    boobuz_logo_layout.setVisibility(View.VISIBLE);
                    curr_road_name_tv.setMaxWidth(Tools.dp2Px(mActivity, ((Tools.px2Dp(mActivity, Tools.getScreenWidth(mActivity))-210)/2-130)*2-10));
                }
            }
        }
        curr_road_name_layout.setLayoutParams(roadNameLayoutParams);
        curr_road_name_container.setLayoutParams(roadNameContainerParams);
    }

    /**
     * A speed of -1 means none is known and shows "--". Otherwise the speed is converted to the
     * user's unit. Three-digit values such as 120 get 32 dp text with 11/16 dp top/bottom margins
     * and a 9 dp unit margin, against 35 dp and 5/14/5 dp for smaller values. Colour priority is
     * over-speed first, then road type 1; everything else uses the fastspeed colour.
     */
    private void setCurrentSpeed() {
        if(guidanceInfoBean.nCurSpeedKph!=-1){
            int currSpeed = UnitConvert.GetSpeedDigitInUnit(guidanceInfoBean.nCurSpeedKph);
            curr_speed_tv.setText(currSpeed+"");
            curr_speed_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,currSpeed>99?32:35);
            RelativeLayout.LayoutParams speedParams = (RelativeLayout.LayoutParams) curr_speed_tv.getLayoutParams();
            speedParams.setMargins(speedParams.leftMargin, Tools.dp2Px(mActivity, currSpeed>99?11:5), speedParams.rightMargin, Tools.dp2Px(mActivity, currSpeed>99?16:14));
            curr_speed_tv.setLayoutParams(speedParams);

            RelativeLayout.LayoutParams speedUnitparams = (RelativeLayout.LayoutParams) curr_speed_unit_tv.getLayoutParams();
            speedUnitparams.setMargins(speedUnitparams.leftMargin, speedUnitparams.topMargin, speedUnitparams.rightMargin, Tools.dp2Px(mActivity, currSpeed>99?9:5));
            curr_speed_unit_tv.setLayoutParams(speedUnitparams);


        }else{
            curr_speed_tv.setText("--");
        }
        String speedUnit=UnitConvert.GetSpeedUnit();
        curr_speed_unit_tv.setText(speedUnit);
        if(guidanceInfoBean.bOverSpeed){
            curr_speed_tv.setTextColor(getResources().getColor(R.color.speed_limit_bottom_bg_color));
            curr_speed_unit_tv.setTextColor(getResources().getColor(R.color.speed_limit_bottom_bg_color));
        }else if(guidanceInfoBean.nCurRoadType==1){
            curr_speed_tv.setTextColor(getResources().getColor(R.color.day_button_bg_highway));
            curr_speed_unit_tv.setTextColor(getResources().getColor(R.color.day_button_bg_highway));
        }else{
            curr_speed_tv.setTextColor(getResources().getColor(R.color.day_button_bg_fastspeed));
            curr_speed_unit_tv.setTextColor(getResources().getColor(R.color.day_button_bg_fastspeed));
        }
    }

    /**
     * A null or empty lane array hides the lane view. Non-zero display types use the lane-border
     * backgrounds and display type 0 uses the guidance backgrounds, chosen by road type 0, 1 or 2.
     * Other road types keep the previous background.
     */
    synchronized private void setLaneInfo() {
        if(guidanceInfoBean.nLanes==null||guidanceInfoBean.nLanes.length==0){
            drivewayView.setVisibility(View.GONE);
        }else{
            drivewayView.setDrivewayImg(guidanceInfoBean.nLanes);
            drivewayView.setVisibility(View.VISIBLE);
            if(guidanceInfoBean.nDisplayType!=0){
                if(guidanceInfoBean.nCurRoadType==0){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_laneborder_ordinary);
                }else if(guidanceInfoBean.nCurRoadType==1){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_laneborder_highway);
                }else if(guidanceInfoBean.nCurRoadType==2){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_laneborder_fastspeed);
                }
            }else{
                if(guidanceInfoBean.nCurRoadType==0){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_guidance_ordinary);
                }else if(guidanceInfoBean.nCurRoadType==1){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_guidance_highway);
                }else if(guidanceInfoBean.nCurRoadType==2){
                    drivewayView.setBackgroundResource(R.drawable.bg_nav_guidance_fastspeed);
                }
            }
        }

    }

    /**
     * Applies the road-type theme to the whole-path button, speed circle, side-road box and pan
     * controls. Type 0 is the day style with black text. Type 1 and every other value use highway
     * or fastspeed styles with white text. Note that type 0 also uses the fastspeed speed-circle
     * shape.
     */
    private void setUIColor() {
        gestureZoomPannView.setUIColor(guidanceInfoBean);
        if(guidanceInfoBean.nCurRoadType==0){
            whole_path_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
            curr_speed_layout_container.setBackgroundResource(R.drawable.shape_circle_border_and_fill_fastspeed);
            main_side_road_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
        }else if(guidanceInfoBean.nCurRoadType==1){
            whole_path_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
            curr_speed_layout_container.setBackgroundResource(R.drawable.shape_circle_border_and_fill_highway);
            main_side_road_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
        }else{//高速
            whole_path_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
            curr_speed_layout_container.setBackgroundResource(R.drawable.shape_circle_border_and_fill_fastspeed);
            main_side_road_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
        }

        int upperText_LowerColor=guidanceInfoBean.nCurRoadType==0 ? getResources().getColor(R.color.black):getResources().getColor(R.color.white);
        if(guidanceInfoBean.nCurRoadType==0){
            whole_path_img.setImageResource(R.drawable.nav_itinerary);
        }else{
            whole_path_img.setImageResource(R.drawable.nav_itinerary_night);
        }
        whole_path_tip_tv.setTextColor(upperText_LowerColor);
        main_side_road_tv.setTextColor(upperText_LowerColor);
        setLandExitMoreColor();
    }

    /**
     * Returns in portrait because the l_quit and l_more views are bound only by loadLandView and
     * may still be null there.
     */
    public void setLandExitMoreColor() {
        if(isPortrait){
            return;
        }
        if(guidanceInfoBean.nCurRoadType==0){
            l_quit_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
            l_quit_img.setImageResource(R.drawable.delete_icon);
            l_quit_tip_tv.setTextColor(getResources().getColor(R.color.black));
            l_more_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
            l_more_img.setImageResource(R.drawable.icon_arrow_up_d);
            l_more_tip_tv.setTextColor(getResources().getColor(R.color.black));
        }else if(guidanceInfoBean.nCurRoadType==1){
            l_quit_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
            l_quit_img.setImageResource(R.drawable.delete_icon_night);
            l_quit_tip_tv.setTextColor(getResources().getColor(R.color.white));
            l_more_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
            l_more_img.setImageResource(R.drawable.icon_arrow_up_n);
            l_more_tip_tv.setTextColor(getResources().getColor(R.color.white));
        }else{//高速
            l_quit_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
            l_quit_img.setImageResource(R.drawable.delete_icon_night);
            l_quit_tip_tv.setTextColor(getResources().getColor(R.color.white));
            l_more_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
            l_more_img.setImageResource(R.drawable.icon_arrow_up_n);
            l_more_tip_tv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Animates the map back to the car's current position and heading at the zoom level saved
     * before the overview. It is posted 6 s after entering the overview, or at once when leaving
     * it, and any map touch cancels it.
     */
    Runnable NewMapStateAnimationRunnable=new Runnable() {
        @Override
        public void run() {
            float currAngle = CTopWnd.GetCarAngle();
            MPoint carPos = CTopWnd.GetCarPosition();
            CTopWnd.SetNewMapStateAinmation(carPos.x, carPos.y, currAngle, fMapLevelBeforeRoutePlan, 2);
        }
    };

    /**
     * Zoom level saved when the overview opens. -1 means nothing is saved, and recenterRunnable
     * then uses level 6. After restoring, it is reset to -1.
     */
    private float fMapLevelBeforeRoutePlan = -1;//路径总览前记录的缩放等级

    /**
     * Repaints every panel from the latest guidanceInfoBean written by the map-thread runnables.
     * The side-road indicator, road name and speed come first. Landscape also feeds the junction
     * view, and portrait also feeds the bottom info bar. Both then show or hide the junction
     * picture of the current junction panel. The POI
     * warning is repositioned last, after overSpeedView has its new state.
     */
    private void refreshUI() {
        setUIColor();
        setMainSideRoad();
        setCurrRoadName();
        setCurrentSpeed();
        if(isPortrait){
            aGuidance.fillInfo(guidanceInfoBean);
            poiWarningView.fillInfo(guidanceInfoBean,poiWarningView);
            overSpeedView.setOverSpeedLight(guidanceInfoBean);
            setLaneInfo();
            aExitRest.fillInfo(guidanceInfoBean);
            navi_bottom_infoview.setTextInfo(guidanceInfoBean);
        }else{
            aGuidance.fillInfo(guidanceInfoBean);
            aJunction.setGuidanceInfo(guidanceInfoBean);
            poiWarningView.fillInfo(guidanceInfoBean,poiWarningView);
            overSpeedView.setOverSpeedLight(guidanceInfoBean);
            setLaneInfo();
            aExitRest.fillInfo(guidanceInfoBean);
        }
        setJunctionView3DPic(aJunction.getSvgFourDimView(),aJunction.getSvgView(),guidanceInfoBean);
        poiWarningView.changePosition(poiWarningView,overSpeedView,guidanceInfoBean);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. It
     * also holds the recenter and compass-return runnables, which removeCallbacksAndMessages(null)
     * clears together in exitNavigation and onDestroy.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==KEY_GETDATA){
                refreshUI();
            }
        }

    };

    /**
     * Posted to the map queue for each position broadcast. It writes the shared guidanceInfoBean
     * there and then messages mHandler so the UI reads it.
     */
    private Runnable jniNavigation = new Runnable() {
        @Override
        public void run() {
            guidanceInfoBean = mMapView.getMap().getGuidanceInfo();
            Debuglog.i("Navigation", guidanceInfoBean.toString());
            Message msg = new Message();
            msg.what=KEY_GETDATA;
            mHandler.sendMessage(msg);
        }
    };

    
    /**
     * [竖屏下路径总览的显示区域比例]
     * @return ScreenScaleBean
     */
    public ScreenScaleBean calculatePortScale(){
        // Returns screen fractions bounding the free map area for the portrait overview: top below
        // the guidance panel, bottom at the bottom bar, left after the speed circle, right 60 dp
        // from the edge. For example, a panel ending at 500 px on a 1920 px screen gives a top of
        // 0.26. On a 1080 px wide screen at density 3 the right is (1080-180)/1080 = 0.83.
        ScreenScaleBean screenScaleBean=new ScreenScaleBean();
        int[] location = new int[2];
        aGuidance.getLocationInWindow(location);
        screenScaleBean.setTopScale((location[1]+aGuidance.getHeight())*1.0f/Tools.getScreenHeight(mActivity));
        navi_bottom_infoview.getLocationInWindow(location);
        screenScaleBean.setBottomScale((location[1])*1.0f/Tools.getScreenHeight(mActivity));
        curr_speed_layout_container.getLocationInWindow(location);
        screenScaleBean.setLeftScale((location[0]+curr_speed_layout_container.getWidth())*1.0f/Tools.getScreenWidth(mActivity));
        gestureZoomPannView.getLocationInWindow(location);
        screenScaleBean.setRightScale((Tools.getScreenWidth(mActivity)-Tools.dp2Px(mActivity, 60))*1.0f/Tools.getScreenWidth(mActivity));
        return screenScaleBean;
    }

    /**
     * [横屏下路径总览的显示区域比例，左右对称]
     * @return ScreenScaleBean
     */
    public ScreenScaleBean calculateLandScale(){
        // Landscape version, made symmetric by averaging the two side margins. With a left of 0.2
        // and a right of 0.9 (margin 0.1), each margin becomes (0.2+0.1)/2 = 0.15, giving 0.15 and
        // 0.85. The top is 0, and the bottom leaves 60 dp.
        ScreenScaleBean screenScaleBean=new ScreenScaleBean();
        screenScaleBean.setTopScale(0f);
        screenScaleBean.setBottomScale((Tools.getScreenHeight(mActivity)-Tools.dp2Px(mActivity, 60))*1.0f/Tools.getScreenHeight(mActivity));
        int[] location = new int[2];
        curr_speed_layout_container.getLocationInWindow(location);
        float leftScale=(location[0]+curr_speed_layout_container.getWidth())*1.0f/Tools.getScreenWidth(mActivity);
        screenScaleBean.setLeftScale(leftScale);
        float rightScale=(Tools.getScreenWidth(mActivity)-Tools.dp2Px(mActivity, 60))*1.0f/Tools.getScreenWidth(mActivity);
        screenScaleBean.setRightScale(rightScale);
        float leftScaleTemp=(leftScale+1-rightScale)/2;
        screenScaleBean.setLeftScale(leftScaleTemp);
        screenScaleBean.setRightScale(1-leftScaleTemp);
        return screenScaleBean;
    }

    /**
     * Landscape only. It applies the horizontal centre from getLandScapeCenterRatio with the car
     * at 85% of the height. The ratio is evaluated when the runnable runs on the map thread, not
     * when it is posted.
     */
    private void setScapeCenterRatio() {
       if(!isPortrait){
           Debuglog.i("landSetCenterRation", "setLandScapeCenterRatio");
           CTopWnd.OnClick(0, 0);
           BoobuzMap.postMapRunnable(new Runnable() {
               @Override
               public void run() {
                   CTopWnd.SetCenterRatio(getLandScapeCenterRatio(), Constant.ptNaviScreenPos_y);
                   BoobuzMap.update();
               }
           });
       }
    }

    /**
     * Places the car midway between the right edge of the left panel and the right screen edge, as
     * a fraction of the width. Example: width 1920 and a panel edge at 720 give (1920+720)/2/1920
     * = 0.6875. Before layout (edge 0) it uses 0.73 with the junction or 0.61 without it. Portrait
     * is always 0.5.
     */
    private float getLandScapeCenterRatio(){
        float ptNaviScreenPos_x = 0;
        if(!isPortrait){
            int screenWidth = Tools.getScreenWidth(mActivity);
            if(isDisplay3DPic){
                if(aJunction!=null&&aJunction.getRight()>0){
                    ptNaviScreenPos_x = screenWidth * 1.0f + aJunction.getRight();
                    ptNaviScreenPos_x = ptNaviScreenPos_x / 2 / screenWidth;
                }else{
                    ptNaviScreenPos_x=0.73f;
                }
            }else{
                if(aGuidance!=null&&aGuidance.getRight()>0){
                    ptNaviScreenPos_x = screenWidth * 1.0f + aGuidance.getRight();
                    ptNaviScreenPos_x = ptNaviScreenPos_x / 2 / screenWidth;
                }else{
                    ptNaviScreenPos_x=0.61f;
                }
            }
            Debuglog.i("navigation", "getLandScapeCenterRatio:"+ptNaviScreenPos_x);
        }else{
            ptNaviScreenPos_x=0.5f;
            Debuglog.i("navigation", "getLandScapeCenterRatio: ptNaviScreenPos_x");
        }
        return ptNaviScreenPos_x;
    }

    /**
     * Sets the background of v to 255*alpha (0.8 gives 204), then sets alpha on direct children
     * only; the loop does not recurse. The lane view is skipped, as is the portrait junction view.
     * The landscape junction view applies alpha through its own setAlphaAllView.
     */
    public void setAlphaAllView(View v, @FloatRange(from = 0.0, to = 1.0) float alpha)
    {
        if(v==null){
            return;
        }
        if(v.getBackground()!=null){
            v.getBackground().setAlpha((int) (255 * alpha));
        }
        if(v instanceof ViewGroup) {
            ViewGroup parent=(ViewGroup) v;
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                View child = parent.getChildAt(i);
                if(child.getId()==R.id.drivewayView){
                    continue;
                }
                if(isPortrait){
                    if(child.getId()!=R.id.pJunctionView){
                        child.setAlpha(alpha);
                    }
                }else{
                    if(child.getId()==R.id.lJunctionView){
                        aJunction.setAlphaAllView(alpha);
                    }else{
                        child.setAlpha(alpha);
                    }
                }
            }
        }
    }

    /**
     * Position of the last touch-down, used to measure how far a gesture has dragged the map.
     */
    float lastX;
    float lastY;
    /**
     * Reacts to clicks inside composite child views by id. Quit exits. Continue restores the
     * controls and recentres at once. The 2D/3D toggle and zoom buttons restart the 6 s recenter
     * timer. Tapping the junction picture records its index and hides it. More opens the route
     * options and recalculates if they changed.
     */
    private IClickCallback childViewClickCallback=new IClickCallback() {

        @Override
        public void onClick(int viewId) {
            if( viewId == R.id.quit_layout || viewId==R.id.l_quit_layout){
                exitNavigation();
            } else if(viewId == R.id.continue_navi_tip_layout || viewId==R.id.l_continue_navi_tip_layout) {
                setControlsWhenScroll(false);
                mHandler.removeCallbacks(recenterRunnable);
                mHandler.postDelayed(recenterRunnable, 0);
            }else if(viewId==R.id.two_threed_D_layout){
                gestureZoomPannView.switchCompassModeAnimation(isPortrait, getLandScapeCenterRatio());
                setMapAngle(true);
                mHandler.removeCallbacks(recenterRunnable);
                mHandler.postDelayed(recenterRunnable, DEFAULT_RECENTER_TIME);
            }else if(viewId==R.id.zoom_in_layout){
                mHandler.removeCallbacks(recenterRunnable);
                mHandler.postDelayed(recenterRunnable, DEFAULT_RECENTER_TIME);
            }else if(viewId==R.id.zoom_out_layout){
                mHandler.removeCallbacks(recenterRunnable);
                mHandler.postDelayed(recenterRunnable, DEFAULT_RECENTER_TIME);
            }else if(viewId==R.id.svgFourDimView||viewId==R.id.svgView||viewId==R.id.l_svgFourDimView||viewId==R.id.l_svgView){
                index3DPic=guidanceInfoBean.n3DPicIndex;
                set3DPicDisplay(false);
            }else if(viewId==R.id.more_layout){
                setPathSettingBeforePopup();
                NaviPreferenceDialog naviPreferenceDialog = new NaviPreferenceDialog(mActivity,naviType);
                naviPreferenceDialog.show();
                naviPreferenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handlePathSettingAfterPopup();
                    }
                });
            }
        }
    };
    /**
     * Set once a gesture has dragged more than 3 dp, so that lifting the finger schedules a
     * recenter.
     */
    private boolean isMove;

    /**
     * A touch-down cancels the pending overview animation and recenter. A move counts as a drag
     * only for touchTimes 2 to 5 and beyond 3 dp from the down point. At density 3 that is 9 px,
     * so a (6, 8) px move of 10 px counts. Lifting the finger after a drag schedules a recenter 6
     * s later.
     */
    private BoobuzMap.OnMapTouchListener onMapTouchListener = new BoobuzMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event, int touchTimes) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    BoobuzMap.removeMapRunnable(NewMapStateAnimationRunnable);
                    mHandler.removeCallbacks(recenterRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if(isMove){
                        mHandler.removeCallbacks(recenterRunnable);
                        mHandler.postDelayed(recenterRunnable, DEFAULT_RECENTER_TIME);
                        isMove=false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    //只有这几种触摸类型算作移动地图
                    if(touchTimes!=3&&touchTimes!=5&&touchTimes!=4&&touchTimes!=2){
                        return;
                    }
                    float disX = event.getX() - lastX;
                    float disY = event.getY() - lastY;
                    float distance = (float) Math.sqrt(disX * disX + disY * disY);
                    if(distance > Tools.dp2Px(mActivity, 3)){
                        isMove=true;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Idle time in ms before the map returns to the follow view after a drag, zoom, 2D/3D toggle
     * or overview.
     */
    private static final int DEFAULT_RECENTER_TIME=Constant.NAVI_AUTORECENTER_DELAY;
    /**
     * Restores the zoom level, then the mode for the navigation type. Walking ends in compass
     * mode, switching it on if it was off. Other types end with compass off and the map angle set
     * to the car's heading. The overview button label is reset as well.
     */
    Runnable recenterRunnable=new Runnable() {
        @Override
        public void run() {
            if(fMapLevelBeforeRoutePlan>=0){
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the map thread, so the saved level is read and cleared there
                        // rather than when the runnable was posted.
                        CTopWnd.SetLevel(fMapLevelBeforeRoutePlan);
                        fMapLevelBeforeRoutePlan=-1;
                    }
                });
            }else if(-1==fMapLevelBeforeRoutePlan){
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
                        fMapLevelBeforeRoutePlan=-1;
                    }
                });
            }
            if(isCompassMode){
                if(naviType == NaviType.WALK){
                    walkToDefaultStyle(isPortrait,getLandScapeCenterRatio());
                }else{
                    isCompassMode=false;
                    backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
                    setMapAngle(true);
                }
            }else{
                if(naviType == NaviType.WALK){
                    isCompassMode=true;
                    walkToDefaultStyle(isPortrait,getLandScapeCenterRatio());
                    setMapAngle(false);
                }else{
                    backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
                    setMapAngle(true);
                }
            }
            whole_path_tip_tv.setText(R.string.sViewWholePath);
            isShowingWholePath=false;
        }
    };

    /**
     * The defaults (0, 2, 0) match those in handlePathSettingAfterPopup, so preferences that were
     * never stored compare as unchanged.
     */
    private void setPathSettingBeforePopup() {
        setNoToll=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_TOLLNAME,0);
        setNoHighway=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_HIGHWAYNAME,2);
        setFerry=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_FERRYNAME,0);
    }

    /**
     * A change to any one option, such as toll going from 0 to 1, triggers a full recalculation.
     * Reopening the dialog without changes does nothing.
     */
    private void handlePathSettingAfterPopup() {
        int afterSetNoToll=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_TOLLNAME,0);
        int afterSetNoHighway=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_HIGHWAYNAME,2);
        int afterSetFerry=SharedPreferencesUtils.getRoutePlanOption(mActivity,Constant.PATHOPT_FERRYNAME,0);
        if(setNoToll!=afterSetNoToll||setNoHighway!=afterSetNoHighway||setFerry!=afterSetFerry){
            reCalculatePath();
        }

    }

    /**
     * The speed circle toggles pause in simulation only. The whole-path button toggles the
     * overview. The compass button switches rotation modes. The map button opens a web page with
     * the current position, level and angle.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.curr_speed_layout) {
            if(isAnalogNavi){
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // 模拟导航：暂停与继续之间切换
                        int state = CTopWnd.SimuControl(11);
                        if(state==3){
                            CTopWnd.SimuControl(2);
                        }else if(state==2){
                            CTopWnd.SimuControl(1);
                        }else{
                            CTopWnd.SimuControl(3);
                        }
                        guidanceInfoBean = mMapView.getMap().getGuidanceInfo();
                        Message msg = new Message();
                        msg.what=KEY_GETDATA;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        } else if (viewId == R.id.whole_path_layout) {
            String viewWholePath = getString(R.string.sViewWholePath);
            // The label tells the current state. If it still reads "view whole path", the overview
            // is not showing, so this press enters it.
            setViewPathStatus(whole_path_tip_tv.getText().equals(viewWholePath));
        } else if (viewId == R.id.l_quit_layout) {
            exitNavigation();
        } else if (viewId == R.id.l_more_layout) {
            setPathSettingBeforePopup();
            NaviPreferenceDialog naviPreferenceDialog = new NaviPreferenceDialog(mActivity,naviType);
            naviPreferenceDialog.show();
            naviPreferenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handlePathSettingAfterPopup();
                }
            });
        } else if (viewId == R.id.cus_compass_img) {
            // Both 10 s return runnables are cancelled first, so only one scheduled below can
            // fire. Leaving compass mode while walking turns the map north-up for 10 s; other
            // types return to the default style. Entering compass mode in non-walk types clears
            // the engine's compass flag, but the sensor callback turns it on again at its next
            // reading because isCompassMode is now true.
            mHandler.removeCallbacks(noWalkBackToDefault);
            mHandler.removeCallbacks(walkBackToDefaultRunnable);
            if(isCompassMode ){
                isCompassMode=false;
                if(naviType==NaviType.WALK){
                    int degree = (int) Tools.radia2Degree(CTopWnd.GetAngle());
                    if(degree!=0){
                        Tools.setIconRotate(0, cus_compass_img);
                    }
                    mHandler.postDelayed(walkBackToDefaultRunnable, Constant.TIME_TEN_SECONDS);
                    BoobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetCompassMode(1);
                            CTopWnd.SetAngle(0);
                            BoobuzMap.requestJavaUpdate();
                        }
                    });
                }else{
                    backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
                    setMapAngle(true);
                }
            }else{
                if(naviType==NaviType.WALK){
                    mHandler.removeCallbacks(walkBackToDefaultRunnable);
                    isCompassMode=true;
                    walkToDefaultStyle(isPortrait,getLandScapeCenterRatio());
                    setMapAngle(false);
                }else{
                    isCompassMode=true;
                    backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
                    mHandler.postDelayed(noWalkBackToDefault, Constant.TIME_TEN_SECONDS);
                }
            }
        } else if (viewId == R.id.map_img) {
            // Converts the Mercator map position to latitude and longitude, then passes them in
            // the url extra with the current level and map angle.
            MPoint point = CTopWnd.GetPosition();
            LatLngPoint latLng = MathLib.Mercat2LatLon(point.x, point.y);
            double lat = latLng.getLatitude();
            double lng = latLng.getLongitude();
            Intent intent = new Intent(mContext, jsWebActivity.class);
            intent.putExtra("url", "vrmap"+"?lng="+lng+"&lat="+lat+"&zoom="+CTopWnd.GetLevel() + "&bearing=" + CTopWnd.GetAngle());
            mContext.startActivity(intent);
        }
    }

    /**
     * Fires 10 s after compass mode was entered in a non-walk mode and returns to heading-up
     * navigation.
     */
    Runnable noWalkBackToDefault=new Runnable() {
        @Override
        public void run() {
            isCompassMode=false;
            backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
            setMapAngle(true);
        }
    };
    /**
     * Fires 10 s after walking left compass mode and turns compass following back on.
     */
    Runnable walkBackToDefaultRunnable=new Runnable() {
        @Override
        public void run() {
            isCompassMode=true;
            walkToDefaultStyle(isPortrait,getLandScapeCenterRatio());
            setMapAngle(false);
        }
    };

    /**
     * Entering the overview saves the level, hides exit/rest and POI panels, and schedules the
     * animation and recenter 6 s out. On the map thread it then sets the free display area and
     * shows the whole route, centred vertically at 0.5. Leaving cancels both and animates back at
     * once. Compass mode is cleared in both cases.
     */
    private void setViewPathStatus(boolean isViewWholePath) {
        isShowingWholePath=isViewWholePath;
        isCompassMode=false;//总览按钮时需要记录地图状态
        if(isViewWholePath){
            CTopWnd.OnClick(0, 0);
            whole_path_tip_tv.setText(R.string.sExitViewWholePath);
            aExitRest.setVisibility(View.GONE);
            poiWarningView.setVisibility(View.GONE);
            fMapLevelBeforeRoutePlan = CTopWnd.GetLevel();
            BoobuzMap.removeMapRunnable(NewMapStateAnimationRunnable);
            mHandler.removeCallbacks(recenterRunnable);
            // The map-thread animation and the UI-thread recenter share the same delay. A
            // touch-down cancels both, so dragging the overview keeps it open.
            BoobuzMap.postMapRunnableDelayed(NewMapStateAnimationRunnable,DEFAULT_RECENTER_TIME);
            mHandler.postDelayed(recenterRunnable,DEFAULT_RECENTER_TIME);
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    ScreenScaleBean screenScaleBean;
                    if(isPortrait){
                        screenScaleBean=calculatePortScale();
                    }else{
                        screenScaleBean=calculateLandScale();
                    }
                    CTopWnd.SetRoutePlanDisplayArea(screenScaleBean.getTopScale(), screenScaleBean.getBottomScale(), screenScaleBean.getLeftScale(), screenScaleBean.getRightScale());
                    CTopWnd.SetCenterRatio(getLandScapeCenterRatio(), 0.5f);
                    CTopWnd.ShowNavigationWholePathOnMap();
                    BoobuzMap.update();
                }
            });
        }else{
            whole_path_tip_tv.setText(R.string.sViewWholePath);

            BoobuzMap.removeMapRunnable(NewMapStateAnimationRunnable);
            mHandler.removeCallbacks(recenterRunnable);
            BoobuzMap.postMapRunnable(NewMapStateAnimationRunnable);

            backToDefaultNaviStyle(isPortrait,getLandScapeCenterRatio());
        }
    }

    /**
     * Reads the car heading on the calling thread and truncates it to whole degrees. For example,
     * 1.57 rad is 89.95, which becomes 89. The map angle is then set from that value on the map
     * thread. The compass icon is turned only in simulation and when isSetImg is true.
     */
    private void setMapAngle(boolean isSetImg) {
        final int degree = (int) Tools.radia2Degree(CTopWnd.GetCarAngle());
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetAngle(Tools.degree2Radia(degree));
                BoobuzMap.update();
            }
        });
        if(isSetImg&&isAnalogNavi){
            Tools.setIconRotate(degree, cus_compass_img);
        }
    }

    /**
     * True switches to pan mode: position style 2, zoom/pan controls shown, guidance overlays
     * hidden, and the continue button shown. False restores the follow view and also reshows the
     * road name.
     */
    private void setControlsWhenScroll(boolean isContinueNavi) {
        if(isContinueNavi){
            CTopWnd.SetPosStyle(Constant.map_pos_custom);
            gestureZoomPannView.setVisibility(View.VISIBLE);
            gestureZoomPannView.set3D2DDisplay();
            curr_speed_layout_container.setVisibility(View.GONE);
            overSpeedView.setVisibility(View.GONE);
            aExitRest.setVisibility(View.GONE);
            poiWarningView.setVisibility(View.GONE);
            whole_path_layout.setVisibility(View.GONE);
            main_side_road_layout_container.setVisibility(View.GONE);
            lane_layout.setVisibility(View.GONE);
            boobuz_logo_layout.setVisibility(View.GONE);
            if(isPortrait){
                navi_bottom_infoview.setContinueNaviShow(true);
            }else{
                aGuidance.setContinueNaviShow(true);
            }
        }else{
            gestureZoomPannView.setVisibility(View.GONE);
            curr_speed_layout_container.setVisibility(View.VISIBLE);
            whole_path_layout.setVisibility(View.VISIBLE);
            overSpeedView.setVisibility(View.VISIBLE);
            aExitRest.setVisibility(View.VISIBLE);
            poiWarningView.setVisibility(View.VISIBLE);
            main_side_road_layout_container.setVisibility(View.VISIBLE);
            curr_road_name_container.setVisibility(View.VISIBLE);
            lane_layout.setVisibility(View.VISIBLE);
            boobuz_logo_layout.setVisibility(View.VISIBLE);
            if(isPortrait){
                navi_bottom_infoview.setContinueNaviShow(false);
            }else{
                aGuidance.setContinueNaviShow(false);
            }
        }
    }

    /**
     * Default walking view. landscapeCenterX is the horizontal centre ratio used in landscape; portrait
     * uses 0.5 and 0.83. Unlike backToDefaultNaviStyle, it neither recentres on the car nor clears
     * the compass flag, so compass rotation continues.
     */
    private final void walkToDefaultStyle(final boolean isPortrait,final float landscapeCenterX) {
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetPosStyle(Constant.map_pos_following);
                if(isPortrait){
                    CTopWnd.SetCenterRatio(Constant.ptNaviScreenPos_x, Constant.ptNaviScreenPos_y_vertical);
                }else{
                    CTopWnd.SetCenterRatio(landscapeCenterX, Constant.ptNaviScreenPos_y);
                }
                BoobuzMap.update();
            }
        });
    }

    /**
     * 回到默认导航状态
     */
    private final void backToDefaultNaviStyle(final boolean isPortrait,final float landscapeCenterX) {
        // On the map thread, snaps the view to the car position, selects display mode 1, disables
        // compass rotation, and puts the car at 0.5/0.83 in portrait or landscapeCenterX/0.85 in landscape.
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                Debuglog.i("backToDefaultNaviStyle", "backToDefaultNaviStyle");
                CTopWnd.SetPosStyle(Constant.map_pos_following);
                final MPoint caPosition = CTopWnd.GetCarPosition();
                CTopWnd.SetPosition(caPosition.x, caPosition.y);
                float centerRatioX = isPortrait ? Constant.ptNaviScreenPos_x : landscapeCenterX;
                float centerRatioY = isPortrait ? Constant.ptNaviScreenPos_y_vertical : Constant.ptNaviScreenPos_y;
                CTopWnd.SetMode(1); // 设定导航显示模式
                CTopWnd.SetCompassMode(0); // 屏蔽罗盘
                CTopWnd.SetCenterRatio(centerRatioX, centerRatioY);
                BoobuzMap.update();
            }
        });
    }

    /**
     * Back goes through exitNavigation, so the engine's exit callback runs before the activity
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitNavigation();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases everything acquired during the screen's life: the navigation singleton,
     * keep-screen-on flag, queued messages, simulation timer, and the receivers (present only if
     * startNavigation ran). It also releases the sensor, the map view, and the camera preview if
     * AR was opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapNavi.getInstance().destroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.removeCallbacksAndMessages(null);
        if (analogTimer != null) {
            analogTimer.cancel();
            analogTimer = null;
            timerTask = null;
        }
        if(gpsReceiver!=null){
            unregisterReceiver(gpsReceiver);
            gpsListener=null;
        }

        if (satelliteStatusListener != null) {
            unregisterReceiver(satelliteStatusListener);
            satelliteStatusListener = null;
        }
        if(sensorUtil!=null){
            sensorUtil.unregisterSensorListener();
            sensorUtil = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if(rlCameraContainer != null && isArOpen){
            if(mCameraContainer != null){
                mCameraContainer.releaseCamera();
            }
            rlCameraContainer.removeAllViews();
        }

    }

    /**
     * The map queue and the UI handler are cleared first, so no guidance update or recenter runs
     * during teardown. finish happens only in the exit callback, after the external listener has
     * been told.
     */
    private void exitNavigation() {
        BoobuzMap.removeCallbacksAndMessages();
        mHandler.removeCallbacksAndMessages(null);
        if(analogTimer != null){
            analogTimer.cancel();
            analogTimer = null;
            timerTask = null;
        }
        mMapView.getMap().exitNavi(isAnalogNavi, new BoobuzMap.FinishCallback() {
            @Override
            public void onFinish() {
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if(callback != null){
                    callback.onExitPage();
                }
                finish();
            }
        });
    }

    /**
     * Needs the layout to exist, since rlCameraContainer is bound in the permission callback. It
     * does nothing once AR is on.
     */
    private void openAr() {
        if (isArOpen) {
            return;
        }
        if (rlCameraContainer != null) {
            checkCameraPermission();
        }
    }

    /**
     * After camera permission is granted, the preview is added under the map. In landscape its
     * angle follows the display rotation: 90 gives 0 and 270 gives 180, and other rotations keep
     * the default. At the front of the map queue the GL surface becomes translucent so the preview
     * shows through, with navigation mode 1, centre 0.5/0.8 and level 1. A denial with a non-empty
     * denied list leaves isArOpen false.
     */
    private void checkCameraPermission() {
        requestPermissionWithReason("", new PermissionCallback() { @Override
        public void onPermissionResult(boolean granted, List<String> grantedList, List<String> deniedList, int requestId) {
            if (granted){
                rlCameraContainer.setVisibility(View.VISIBLE);
                mCameraContainer = new CameraContainer(mContext);


                //判断是否是横屏及左横屏还是右横屏
                if (!isPortScreen()) {
                    switch (getWindowManager().getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_90:
                            mCameraContainer.setAngle(0);
                            break;
                        case Surface.ROTATION_270:
                            mCameraContainer.setAngle(180);
                            break;

                    }
                }

                if (rlCameraContainer.getChildCount() > 0) {
                    rlCameraContainer.removeAllViews();
                }
                rlCameraContainer.addView(mCameraContainer, 0);
                BoobuzMap.postMapRunnableAtFront(new Runnable() {
                    @Override
                    public void run() {
                        arMode = true;
                        isArOpen = true;
                        CTopWnd.SetNavigationMode(1);
                        CTopWnd.getmGLSurfaceview().getHolder().setFormat(PixelFormat.TRANSLUCENT);
                        CTopWnd.SetCenterRatio(0.5f, 0.8f);
                        CTopWnd.SetLevel(1);
                        CTopWnd.Apply();
                        if (mMapView != null) {
                            mMapView.getMap();
                            BoobuzMap.update();
                            mMapView.getMap();
                            BoobuzMap.update();
                            mMapView.getMap();
                            BoobuzMap.update();
                        }
                    }
                });
            }else {
                if (deniedList!=null && deniedList.size()>0){
                    isArOpen = false;
                }
            }
        }
        } ,Manifest.permission.CAMERA);
    }

    /**
     * Anything other than landscape, including an undefined orientation, counts as portrait.
     */
    private boolean isPortScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return true;
    }
}
