/*
 * Shows a satellite map on which tapping a place centers it and fetches its online details into a
 * card with name and photo. The card's buttons start car navigation to that place or read its
 * summary aloud through TTS, and the map image opens a web page built from the current map view.
 * While resumed, the screen owns a wake lock, a direction sensor listener and a GPS-status
 * broadcast receiver, and it switches the map into an AR mode with the camera preview behind a
 * translucent map surface. Changes to the map engine are posted as BoobuzMap runnables, and
 * results from async callbacks reach the views through mHandler. The views exist only after the
 * startup permissions are granted and location is turned on, so lifecycle code checks them for
 * null.
 */
package com.synoria.erlinyounavi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.common.NaviPoi;
import com.common.NaviType;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.utils.Constant;
import com.synoria.utils.MapLogic;
import com.synoria.erlinyounavi.receivers.GpsStatusChangeReceiver;
import com.synoria.erlinyounavi.utils.PermissionDialogUtil;
import com.synoria.erlinyounavisdk.R;
import com.synoria.jsbridge.jsWebActivity;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.OnMapClickResultCallback;
import com.synoria.mapnavi.navi.AmapNaviPage;
import com.synoria.mapnavi.navi.AmapNaviParams;
import com.synoria.mapnavi.navi.CheckPermissionsActivity;
import com.synoria.mapnavi.navi.DialogShowLogic;
import com.synoria.mapnavi.navi.DireSensorUtil;
import com.synoria.mapnavi.navi.INaviInfoCallback;
import com.synoria.mapnavi.navi.PermissionCallback;
import com.synoria.mapnavi.navi.model.MapPageType;
import com.synoria.runnable.ChangeARMapAngleRunnable;
import com.synoria.utils.Debuglog;
import com.synoria.utils.MathLib;
import com.synoria.utils.Tools;
import com.synoria.views.CustomRelativeLayout;
import com.synoria.views.MapView;
import com.synoria.views.camera.CameraContainer;
import com.synoria.views.camera.CameraView;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidObjBean;
import com.dorlanor.utils.OnlineMapLogic;
import com.melritix.TTSManager;

import java.util.List;

public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {
    /**
     * Permissions requested together in onCreate; only when all succeed is the layout inflated and
     * are the views bound.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };


    /**
     * Read by closeAr: while false, closing AR restores the plain 2D map style, centre and zoom.
     * onResume sets it back to false.
     */
    boolean goNavi = false;
    /**
     * What codes handled by mHandler; the POI codes carry either a GuidBaseInfo (FILL_POI) or
     * nothing (FILL_POI_DEFAULT).
     */
    private final int CHANGE_COMPASS_IMG = 1;
    private final int FILL_POI = 2;
    private final int TTS_COMPLETE = 3;
    private final int FILL_POI_DEFAULT = 4;
    private CameraContainer mCameraContainer;
    private RelativeLayout rlCameraContainer;
    /**
     * Map mode, level and position style are saved in onSaveInstanceState and restored in
     * onCreate, so they survive an activity restart.
     */
    private int mMode = 0;
    private Context mContext;
    private float mLevel = 0;
    private int mStyle = 0;
    private MapView mMapView;
    private LinearLayout poi_layout;
    private ImageView poi_img, map_img;
    private SearchResultItem currSearchItem;
    private TextView poi_name_tv;
    private TextView poi_price_tv;

    private MPoint mPoint;
    /**
     * Text spoken by the voice button. It stays empty until a POI lookup succeeds, which sets it
     * to the summary or to the POI name.
     */
    private String poiVoice = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * cases run on the UI thread even when the message comes from an online-search callback.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A card whose selection was hidden before the message arrived is not shown.
            if ((msg.what == FILL_POI || msg.what == FILL_POI_DEFAULT) && currSearchItem == null) {
                return;
            }
            switch (msg.what) {
                // Lookup found no guide object: shows the card with the POI name and the bundled
                // default image, rounded with a 45-pixel corner radius.
                case FILL_POI_DEFAULT:
                    poi_layout.setVisibility(View.VISIBLE);
                    // Reads currSearchItem when the message is delivered, not when it was sent.
                    poi_name_tv.setText(currSearchItem.m_strSimpleName);
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(45));
                    Glide.with(mContext).load(R.drawable.poi_default).apply(options).into(poi_img);
                    break;
                case FILL_POI:
                    // Lookup found a guide object: the photo URL is built from its photo path and
                    // main photo id. Glide falls back to the default image if loading fails.
                    GuidBaseInfo guidBaseInfo = (GuidBaseInfo) msg.obj;
                    poi_layout.setVisibility(View.VISIBLE);
                    poi_name_tv.setText(currSearchItem.m_strSimpleName);
                    RequestOptions options2 = RequestOptions.bitmapTransform(new RoundedCorners(45));
                    String picUrl = Tools.getOnlinePicUrl(guidBaseInfo.getPhotoPath(), guidBaseInfo.getMainPhoto() + "", true);
                    Glide.with(mContext).load(picUrl).apply(options2.error(R.drawable.poi_default)).into(poi_img);
                    break;
                // Sent by ttsListener when speech ends, so the speaker animation stops on the UI
                // thread.
                case TTS_COMPLETE:
                    stopVoiceAnim();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A restored instance keeps its saved mode, style and level. A fresh start instead reads
        // them from the map engine and clears any searched-POI selection and flags on the map
        // thread.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
            mStyle = savedInstanceState.getInt("style");
            mLevel = savedInstanceState.getFloat("level");
        } else {
            mMode = CTopWnd.GetMode();
            mLevel = CTopWnd.GetLevel();
            mStyle = CTopWnd.GetPosStyle();
            mPoint = CTopWnd.GetPosition();
            // Queued at the front of the map queue so the old selection is cleared before other
            // pending map work runs.
            BoobuzMap.postMapRunnableAtFront(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetSearchedPoiId(-1L);
                    CTopWnd.SetPoiShowType(-1);
                    MapLogic.removeAllFlags();
                }
            });
        }
        requestPermissionWithReason("", new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean success, List<String> successList, List<String> failList, int requestKey) {
                if (success) {
                    // With location switched off, the user is asked to turn it on and
                    // setContentView is skipped. The view fields stay null, and onResume and
                    // openAr check for that.
                    if (!Tools.isOpenLocation(MainActivity.this)) {
                        DialogShowLogic.showAskOpenLocationDialog(MainActivity.this, getString(R.string.sGPSHighAccuracy));
                        return;
                    }
                    setContentView(R.layout.activity_main);
                    ((CustomRelativeLayout) findViewById(R.id.relativeLayout1)).setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
                        @Override
                        public void onSizeChanged(int w, int h, int oldw, int oldh) {
                        }
                    });
                    rlCameraContainer = findViewById(R.id.container);
                    map_img = findViewById(R.id.map_img);
                    map_img.setOnClickListener(MainActivity.this);
                    poi_layout = findViewById(R.id.poi_layout);
                    ll_go_here = findViewById(R.id.ll_go_here);
                    ll_voice = findViewById(R.id.ll_voice);
                    ll_go_here.setOnClickListener(MainActivity.this);
                    ll_voice.setOnClickListener(MainActivity.this);
                    poi_img = findViewById(R.id.poi_img);
                    poi_name_tv = findViewById(R.id.poi_name_tv);
                    poi_price_tv = findViewById(R.id.poi_price_tv);
                    ivLoudSpeak = findViewById(R.id.iv_loud_peak);
                    mMapView = findViewById(R.id.mapview);
                    mMapView.setRecenterIsShow(false);
                    mMapView.setBoobuzLogoIsShow(false);
                    mMapView.getMap().getMapUiSetting().setAllGesturesEnabled(true);
                    mMapView.getMap().showSatelliteMap();
                    // Tapping toggles the card. If it is showing, the tap only hides it and clears
                    // the selection. If it is hidden, a non-null result becomes the selection, the
                    // map recenters on it (Mercator x/y converted to lat/lng) and the details are
                    // fetched.
                    mMapView.getMap().setOnMapClickListener(new OnMapClickResultCallback() {
                        @Override
                        public void callbackResult(SearchResultItem itemre) {
                            if (poi_layout.getVisibility() == View.VISIBLE) {
                                currSearchItem = null;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        poi_layout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                if (itemre != null) {
                                    currSearchItem = itemre;
                                    LatLngPoint latLngPoint = MathLib.Mercat2LatLon(itemre.m_fx, itemre.m_fy);
                                    mMapView.getMap().setPosition(latLngPoint.getLatitude(), latLngPoint.getLongitude());
                                    getPoiDetail();
                                    Debuglog.i("fjlsdkjls", "itemre=" + itemre.m_strResultText);
                                }
                            }
                        }
                    });
                } else {
                    showMissingPermissionDialog();
                }
            }
        }, permissions);
    }

    /**
     * Looks the current selection up online by its Mercator position and name. The callback writes
     * poiVoice and tells mHandler which card variant to draw. A failure, a result that is not a
     * BasePoiSearcBean, or an object that is not a GuidObjBean leaves the card hidden and poiVoice
     * unchanged.
     */
    private void getPoiDetail() {
        final SearchResultItem item = currSearchItem;
        OnlineMapLogic.getInstance().asyncSearchPoiByPositionAndName(currSearchItem.m_fx, currSearchItem.m_fy, currSearchItem.m_strSimpleName, Constant.langChinese, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object o, boolean isAdd) {
                // A reply for a selection that has since been hidden or replaced is dropped.
                if (currSearchItem != item) {
                    return;
                }
                if (o instanceof BasePoiSearcBean) {
                    BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) o;
                    if (basePoiSearcBean.getObj() != null) {
                        if (basePoiSearcBean.getObj() instanceof GuidObjBean) {
                            GuidObjBean obj = (GuidObjBean) basePoiSearcBean.getObj();
                            GuidBaseInfo guideBasic = obj.getGuidebasic();
                            // An empty summary falls back to the POI name, so the voice button
                            // always has something to speak after a successful lookup.
                            if (TextUtils.isEmpty(guideBasic.getSummary())) {
                                poiVoice = currSearchItem.m_strSimpleName;
                            } else {
                                poiVoice = guideBasic.getSummary();
                            }
                            Message message = new Message();
                            message.what = FILL_POI;
                            message.obj = guideBasic;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        poiVoice = currSearchItem.m_strSimpleName;
                        mHandler.sendEmptyMessage(FILL_POI_DEFAULT);

                    }
                }
            }

            @Override
            public void onFailure(Exception e, String desc) {

            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mMode);
        outState.putInt("style", mStyle);
        outState.putFloat("level", mLevel);
    }

    /**
     * Both arguments are "lat,lng" strings. For example "36.06,120.38" parses to lat 36.06 and lng
     * 120.38; note that the region checks take longitude first. An empty end does nothing, and an
     * empty start leaves the start point null. Only destinations that pass isInQingDao or
     * isInJiuJiang are navigated; any other destination shows a toast.
     */
    private void startNavi(String start, String end, int naviType) {
        if (!TextUtils.isEmpty(end)) {
            NaviPoi startPoi = null;
            if (!TextUtils.isEmpty(start)) {
                String[] start_split = start.split(",");
                double startLat = Double.parseDouble(start_split[0]);
                double startLng = Double.parseDouble(start_split[1]);
                startPoi = new NaviPoi("", new LatLngPoint(startLat, startLng));
            }
            String[] split = end.split(",");
            double eLat = Double.parseDouble(split[0]);
            double eLng = Double.parseDouble(split[1]);
            final NaviPoi tempStart = startPoi;
            if (CTopWnd.isInQingDao(eLng, eLat)) {
                Debuglog.i("isINQing", "isInQingDao");
                // The route starts at once only when there is a GPS fix and that fix lies in the
                // same region as the destination. Otherwise the car and view are first moved to a
                // fixed point inside the region.
                if (LocationService.bestLocation != null && CTopWnd.isInQingDao(LocationService.bestLocation.getLongitude(), LocationService.bestLocation.getLatitude())) {
                    Debuglog.i("isINQing", "isInQingDao gpslocation=has");
                    jumpToNavigation(eLat, eLng, naviType, tempStart);
                } else {
                    Debuglog.i("isINQing", "isInQingDao gpslocation=" + LocationService.bestLocation);
                    LocationService.gotoMapToThree = 1;
                    LocationService.isShowTipActivity = false;
                    BoobuzMap.setMapPosType(Constant.map_pos_custom);
                    // Runs on the map thread: it limits the road data to the given lng/lat box,
                    // places the car and the view at the fixed point, and only then opens
                    // navigation, so routing starts from that point.
                    BoobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetRDataLimit(119.509f, 121.061f, 35.576f, 37.148f);
                            MPoint mPoint = MathLib.LatLon2Mercat(Constant.qingdao_lat, Constant.qingdao_lon);
                            CTopWnd.SetCarPosition(mPoint.x, mPoint.y);
                            CTopWnd.SetPosition(mPoint.x, mPoint.y);
                            jumpToNavigation(eLat, eLng, naviType, tempStart);
                        }
                    });
                }
            } else if (CTopWnd.isInJiuJiang(eLng, eLat)) {
                if (LocationService.bestLocation != null && CTopWnd.isInJiuJiang(LocationService.bestLocation.getLongitude(), LocationService.bestLocation.getLatitude())) {
                    jumpToNavigation(eLat, eLng, naviType, tempStart);
                } else {
                    LocationService.isShowTipActivity = false;
                    LocationService.gotoMapToThree = 2;
                    BoobuzMap.setMapPosType(Constant.map_pos_custom);
                    // Same steps as the other region with its own bounds and point, plus a
                    // BoobuzMap.update before navigation is opened.
                    BoobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetRDataLimit(113.937f, 116.895f, 28.688f, 30.080f);
                            MPoint mPoint = MathLib.LatLon2Mercat(Constant.jiujiang_lat, Constant.jiujiang_lon);
                            CTopWnd.SetCarPosition(mPoint.x, mPoint.y);
                            CTopWnd.SetPosition(mPoint.x, mPoint.y);
                            BoobuzMap.update();
                            jumpToNavigation(eLat, eLng, naviType, tempStart);
                        }
                    });
                }
            } else {
                Toast.makeText(this, "当前位置不知道导航", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Wraps the destination as a NaviPoi and maps the int to NaviType.valueOf, then opens the
     * route page. tempStart may be null when startNavi got no start string. The callbacks only
     * log.
     */
    private void jumpToNavigation(double eLat, double eLng, int naviType, NaviPoi tempStart) {
        NaviPoi naviPoi = new NaviPoi("", new LatLngPoint(eLat, eLng));
        NaviType naviType1 = NaviType.valueOf(naviType);
        AmapNaviParams params = new AmapNaviParams(tempStart, naviPoi, null, naviType1, false, true, MapPageType.NAVI);
        AmapNaviPage.getInstance().showRouteActivity(this, params, new INaviInfoCallback() {
            @Override
            public void onInitNaviFailure() {
                Debuglog.i("Inavicallback", "onInitNaviFailure");
            }

            @Override
            public void onGetNavigationText(String s) {

            }

            @Override
            public void onStartNavi() {
                Debuglog.i("Inavicallback", "onStartNavi");
            }

            @Override
            public void onCalculateRouteSuccess() {
                Debuglog.i("Inavicallback", "onCalculateRouteSuccess");
            }

            @Override
            public void onCalculateRouteFailure() {
                Debuglog.i("Inavicallback", "onCalculateRouteFailure");
            }

            @Override
            public void onExitPage() {
                Debuglog.i("Inavicallback", "onExitPage");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }

        // Each getMap result is discarded; the lines issue three map updates in a row after
        // resuming.
        if (mMapView != null) {
            mMapView.getMap();
            BoobuzMap.update();
            mMapView.getMap();
            BoobuzMap.update();
            mMapView.getMap();
            BoobuzMap.update();
        }
        // 调用register方法注册传感器监听
        goNavi = false;
        // A new full wake lock is created and acquired on every resume, and it is released in
        // onPause, so the screen stays on only while this screen is in front. ON_AFTER_RELEASE
        // keeps the screen lit briefly after release.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).
                newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                        "activity");
        mWakeLock.acquire();
        // The sensor helper, the receiver and the AR mode are set up on every resume and torn down
        // in onPause. This keeps registrations paired one to one.
        sensorUtil = new DireSensorUtil(this);
        sensorUtil.registerSensorListener(direListener);
        registerReceiver();
        openAr();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }

        // Zero resources turn off the transition animation for this pause.
        overridePendingTransition(0, 0);
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        // 调用unregister方法注销传感器监听
        if (sensorUtil != null) {
            sensorUtil.unregisterSensorListener();
            sensorUtil = null;
        }
        // Safe to call when nothing is registered, because the helper checks for a null receiver.
        unregisterReceiver();
        // AR mode releases the camera here; onResume opens it again.
        if (isArOpen) {
            closeAr();
            isArOpen = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            // Leaves satellite mode, which was switched on in onCreate, before the map view is
            // destroyed.
            mMapView.getMap().exitSatelliteMap();
            mMapView.onDestroy();
        }
    }


    private LinearLayout ll_go_here, ll_voice;
    private AnimationDrawable voiceAnimation;
    private ImageView ivLoudSpeak;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Starts car navigation to the selected POI with a null start point. Nothing happens if no
        // POI is selected, for example after the card was hidden by a second tap.
        if (id == R.id.ll_go_here) {
            //nav
            if (currSearchItem != null) {
                LatLngPoint latLngPoint = MathLib.Mercat2LatLon(currSearchItem.m_fx, currSearchItem.m_fy);
                NaviPoi naviPoi = new NaviPoi("", new LatLngPoint(latLngPoint.getLatitude(), latLngPoint.getLongitude()));
                AmapNaviParams params = new AmapNaviParams(null, naviPoi, null, NaviType.CAR, false, true, MapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(this, params, new INaviInfoCallback() {
                    @Override
                    public void onInitNaviFailure() {
                        Debuglog.i("Inavicallback", "onInitNaviFailure");
                    }

                    @Override
                    public void onGetNavigationText(String s) {

                    }

                    @Override
                    public void onStartNavi() {
                        Debuglog.i("Inavicallback", "onStartNavi");
                    }

                    @Override
                    public void onCalculateRouteSuccess() {
                        Debuglog.i("Inavicallback", "onCalculateRouteSuccess");
                    }

                    @Override
                    public void onCalculateRouteFailure() {
                        Debuglog.i("Inavicallback", "onCalculateRouteFailure");
                    }

                    @Override
                    public void onExitPage() {
                        Debuglog.i("Inavicallback", "onExitPage");
                    }
                });
            }
        } else if (id == R.id.ll_voice) {
            // Toggles speech: a tap while speaking stops speech and the animation; otherwise
            // poiVoice is spoken. The completion listener is set before speaking so the end of
            // this utterance stops the animation.
            if (TTSManager.getInstance().JavaIsSpeaking()) {
                TTSManager.getInstance().JavaStopTTS();
                stopVoiceAnim();
            } else {
                Debuglog.i("mainActivity", "======onStart: 开始");
                TTSManager.getInstance().setTtsComplete(ttsListener);
                TTSManager.getInstance().JavaSpeak(poiVoice, 0);
                // A new Handler made inside onClick uses the UI looper, so the animation starts
                // right after the click handling returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startVoiceAnim();
                    }
                });
            }
        } else if (id == R.id.map_img) {
            // Builds the web page URL from the current map centre, zoom and angle. For example
            // centre lng 120.38 and lat 36.07 give "vrmap?lng=120.38&lat=36.07&zoom=…&bearing=…".
            MPoint mPoint = CTopWnd.GetPosition();
            LatLngPoint latLngPoint = MathLib.Mercat2LatLon(mPoint.x, mPoint.y);
            double latitude = latLngPoint.getLatitude();
            double longitude = latLngPoint.getLongitude();
            Intent intent = new Intent(mContext, jsWebActivity.class);
            intent.putExtra("url", "vrmap?lng=" + longitude + "&lat=" + latitude + "&zoom=" + CTopWnd.GetLevel() + "&bearing=" + CTopWnd.GetAngle());
            mContext.startActivity(intent);
        }
    }


    private DireSensorUtil sensorUtil;
    /**
     * True while AR mode is on. It gates heading updates and stops openAr from starting the camera
     * a second time.
     */
    private boolean isArOpen = false;

    private DireSensorUtil.DirectionListener direListener = new DireSensorUtil.DirectionListener() {
        @Override
        public void onDirection(final int dir, float angle) {
            // Each heading reading is applied only in AR mode. Any queued angle runnable is
            // removed before the new one is queued, so the map thread applies only the latest
            // reading.
            if (isArOpen) {
                CTopWnd.SetCompassMode(1);
                CTopWnd.OnClick(0, 0);
                ChangeARMapAngleRunnable.removeFromHandle();
                ChangeARMapAngleRunnable changeARMapAngleRunnable = new ChangeARMapAngleRunnable(dir, (int) angle, mMapView.getCompassImg(), 1);
                ChangeARMapAngleRunnable.addRunnable(changeARMapAngleRunnable);
                BoobuzMap.postMapRunnable(changeARMapAngleRunnable);
            }
        }
    };


    /**
     * 打开ar
     */
    private void openAr() {
        // Needs the inflated layout; before the permission callback has bound rlCameraContainer,
        // this does nothing.
        if (isArOpen)
            return;
        if (rlCameraContainer != null)
            checkCameraPermission();
    }

    private void closeAr() {
        if (mCameraContainer != null)
            mCameraContainer.releaseCamera();
        // Assumes the layout was inflated, because rlCameraContainer is dereferenced without a
        // check.
        rlCameraContainer.removeAllViews();
        // Runs first on the map thread: it turns off navigation mode, makes the GL surface opaque
        // again with RGB_565, and clears flags. It resets style, centre (0.5, 0.5) and level 6
        // only when goNavi is false, then refreshes.
        BoobuzMap.postMapRunnableAtFront(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetNavigationMode(0);
                CTopWnd.getmGLSurfaceview().getHolder().setFormat(PixelFormat.RGB_565);
                MapLogic.removeAllFlagsNoRefresh();
                if (!goNavi) {
                    CTopWnd.OnMapViewStyleChanged(Constant.view_style_map);
                    CTopWnd.SetCenterRatio(0.5f, 0.5f);
                    CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
                }
                MapLogic.refreshMap();
            }
        });

    }

    private void checkCameraPermission() {
        requestPermissionWithReason("", new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean success, List<String> successList, List<String> failList, int requestKey) {
                // A grant turns AR on: the camera preview is added at index 0 under any other
                // children, replacing earlier children. Then the map is switched to a translucent
                // surface so the preview shows through.
                if (success) {
                    isArOpen = true;
                    rlCameraContainer.setVisibility(View.VISIBLE);
                    mCameraContainer = new CameraContainer(mContext);// 相机容器对象
                    mCameraContainer.setPreviewSizeListener(new CameraView.PreviewSizeListener() {
                        @Override
                        public void previewSize(float width, float height) {
                            // The preview reports its size once known, and only then can the
                            // container be sized to match its aspect ratio.
                            setCameraContainerParams(width, height);
                        }
                    });
                    if (rlCameraContainer.getChildCount() > 0) {
                        rlCameraContainer.removeAllViews();
                    }
                    rlCameraContainer.addView(mCameraContainer, 0);
                    BoobuzMap.postMapRunnableAtFront(new Runnable() {
                        @Override
                        public void run() {
                            CTopWnd.SetLevel(1);
                            CTopWnd.SetPosStyle(Constant.map_pos_following);
                            CTopWnd.OnMapViewStyleChanged(Constant.view_style_navi);
                            CTopWnd.SetNaviMode(1);
                            CTopWnd.SetNavigationMode(1);
                            CTopWnd.getmGLSurfaceview().getHolder().setFormat(PixelFormat.TRANSLUCENT);
                            // Puts the map centre at 65% of the screen height instead of the
                            // middle, leaving more map visible above the position.
                            CTopWnd.SetCenterRatio(0.5f, 0.65f);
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
                } else {
                    // AR stays off and a camera tip dialog is shown only when the denial lists at
                    // least one failed permission.
                    if (failList != null && failList.size() > 0) {
                        isArOpen = false;
                        PermissionDialogUtil.CameraPermissionTipDialog(MainActivity.this);
                    }
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * 设置容器参数
     *
     * @param w 宽
     * @param h 高
     */
    private void setCameraContainerParams(float w, float h) {
        // Takes the decor view height as the long side and scales the short side by the preview's
        // short-to-long ratio, whatever the preview orientation. Example: height 1920 with a
        // 1280x720 or 720x1280 preview gives 1920*720/1280 = 1080, so the container becomes 1080
        // wide and 1920 tall. The parent must be a FrameLayout for the cast to hold.
        int containerHeight = this.getWindow().getDecorView().getHeight();// 先竖屏
        int containerWidth = 0;
        FrameLayout.LayoutParams paramsParent = (FrameLayout.LayoutParams) rlCameraContainer
                .getLayoutParams();
        if (h > w) {
            containerWidth = (int) (containerHeight * w / h);
        } else {
            containerWidth = (int) (containerHeight * h / w);
        }
        paramsParent.width = containerWidth;
        paramsParent.height = containerHeight;
        rlCameraContainer.setLayoutParams(paramsParent);
    }


    private PowerManager.WakeLock mWakeLock;

    private GpsStatusChangeReceiver gpsStatusChangeReceiver;

    /**
     * A new receiver is built on each resume and listens for the GPS status action. onPause
     * unregisters it and drops it.
     */
    private void registerReceiver() {
        gpsStatusChangeReceiver = new GpsStatusChangeReceiver(gpsStatusListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_GPS_STATUS_CHANGE);
        registerReceiver(gpsStatusChangeReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (gpsStatusChangeReceiver != null) {
            unregisterReceiver(gpsStatusChangeReceiver);
            gpsStatusChangeReceiver = null;
        }
    }

    /**
     * The last reported status. A status different from it is stored and posts
     * CHANGE_COMPASS_IMG to mHandler with argument 1 for status 1, or -1 for any other status.
     */
    private int lastGpsStatus = 4;
    private GpsStatusChangeReceiver.GpsStatusChangeListener gpsStatusListener = new GpsStatusChangeReceiver.GpsStatusChangeListener() {
        @Override
        public void gpsStatusChange(int gpsStatus) {
            if (lastGpsStatus != gpsStatus) {
                lastGpsStatus = gpsStatus;
                if (gpsStatus == 1) {
                    mHandler.sendMessage(mHandler.obtainMessage(CHANGE_COMPASS_IMG, Integer.valueOf(1)));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(CHANGE_COMPASS_IMG, Integer.valueOf(-1)));
                }
            }
        }
    };

    public void startVoiceAnim() {
        // Replaces the icon with the animation drawable and starts it. The cast requires that
        // resource to be an AnimationDrawable.
        ivLoudSpeak.setImageResource(R.drawable.information_voice_anim);
        voiceAnimation = (AnimationDrawable) ivLoudSpeak.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Safe to call before any animation has started; it always restores the static speaker icon.
     */
    public void stopVoiceAnim() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        ivLoudSpeak.setImageResource(R.drawable.voice_stop);
    }

    /**
     * Speech completion is forwarded through mHandler, so stopVoiceAnim runs on the UI thread and
     * not on the thread that reports completion.
     */
    private TTSManager.ttsComplete ttsListener = new TTSManager.ttsComplete() {
        @Override
        public void notificationTtsComplete() {
            mHandler.sendEmptyMessage(TTS_COMPLETE);
        }
    };


}
