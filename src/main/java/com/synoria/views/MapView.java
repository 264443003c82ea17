/*
 * A map widget: a native-drawn map surface with an overlay of controls for compass, recenter,
 * zoom, 2D/3D switch, indoor floor picker and a local-name switch. Construction inflates the
 * layout and creates a CusGLSurfaceView. It hands that surface to one static BoobuzMap shared by
 * every MapView, and registers a broadcast receiver that re-attaches the surface. Much of the
 * native work (CTopWnd, JniMethods) is queued on boobuzMap through postMapRunnable and its
 * variants. Results come back to the UI through mHandler messages or runOnUiThread. The host must
 * forward onResume, onPause and onDestroy, and onResume is where a style given to setStyle
 * actually gets applied.
 */
package com.synoria.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.JniMethods;
import com.common.jnibean.IndoorMapBean;
import com.common.jnibean.IndoorMapFloorBean;
import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.GestureDetector.GestureUtil;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.BoobuzMapDelegate;
import com.synoria.mapapi.map.BoobuzMapOptions;
import com.synoria.mapapi.polygon.Polygon;
import com.synoria.mapapi.polygon.PolygonOptions;
import com.synoria.mapapi.polyline.Polyline;
import com.synoria.mapapi.polyline.PolylineOptions;
import com.synoria.mapnavi.R;
import com.synoria.runnable.ReRunnSurfaceReceiver;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SharedPreferencesUtils;
import com.synoria.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The clickable controls all register this view as their listener, so every tap lands in onClick,
 * which branches on the view id.
 */
public final class MapView extends FrameLayout implements View.OnClickListener {

    private final String TAG = MapView.class.getSimpleName();

    private Context mContext;

    /**
     * Static and created only when null in initMap, so a second MapView reuses the existing map;
     * that map's mapView field points at the view that resumed last.
     */
    private static BoobuzMap boobuzMap;

    private BoobuzMapDelegate delegate;

    private View mapcontrol_container;
    private View floorLayoutContainer;
    private FrameLayout mapContainer;
    private LinearLayout floorLayout;

    private RelativeLayout localAddress;
    private ImageView compassImg;
    private ImageView recenterImg;
    private ImageView boobuzLogoImg;//加载boobuz logo
    private View localSwitchView;

    private View ll_zoom_control;
    private View ll_zoom_in;
    private View ll_zoom_out;

    private View ll_2d3dSwitch;

    private TextView tv_2d3dSwitch;

    private ImageView localImg;

    private CusGLSurfaceView glSurfaceView;

    /**
     * Holds the last queued 2D/3D toggle so a new tap can remove it from the map queue if it has
     * not run yet.
     */
    private Runnable modeChangeRunnable;

    /**
     * Set by setStyle and read by onResume; null means onResume leaves the color script as it is.
     */
    private MapStyle mapStyle;

    private ReRunnSurfaceReceiver receiver;



    public MapView(Context context) {
        super(context);
        initMapView(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMapView(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView(context);
    }

    /**
     * Order matters: initMap must run before any boobuzMap call below. mHandler and
     * surfaceListener are field initializers, which run before any constructor body, so they are
     * already set when the listeners and receiver here use them.
     */
    private void initMapView(Context context) {
        setBackgroundColor(Color.BLUE);
        mContext = context;
        delegate = new BoobuzMapDelegate();
        // Inflated without attaching so every child can be looked up first; the whole tree is
        // added with addView at the end.
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_view, this, false);
        mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        initMap(null);
        // Queued on the map thread, like the other JniMethods calls, and clears the color script
        // paths just as onDestroy and setDefaultStyle do.
        boobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                JniMethods.SetMapColorScriptPath("", "");
            }
        });

        glSurfaceView = new CusGLSurfaceView(mContext, this);
        boobuzMap.setGLSurfaceview(glSurfaceView);

        // The callback may run off the UI thread, so it only reads the native flag and sends it to
        // mHandler, which updates the switch view.
        boobuzMap.setShowLocalAddressListener(new BoobuzMap.ShowLocalAddressListener() {
            @Override
            public void showLocalAddress() {
                boolean isShowLocalBtn = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendMessage(mHandler.obtainMessage(IS_SHOW_LOCAL_ADRESS_BTN, isShowLocalBtn));
            }
        });

        // Index 0 keeps the surface beneath any other children of mapContainer.
        mapContainer.addView(glSurfaceView, 0);

        // The receiver reacts to the "re_runn_surface" action by running
        // surfaceListener.onReRefresh.
        receiver = new ReRunnSurfaceReceiver(surfaceListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_RE_RUNN_SURFACE);
        mContext.registerReceiver(receiver, filter);

        mapcontrol_container = view.findViewById(R.id.mapcontrol_container);

        floorLayoutContainer = view.findViewById(R.id.floor_layout_container);
        floorLayout = (LinearLayout) view.findViewById(R.id.floor_layout);

        localAddress = (RelativeLayout) view.findViewById(R.id.rl_local_switch_ll);
        compassImg = (ImageView) view.findViewById(R.id.compass_img);
        recenterImg = (ImageView) view.findViewById(R.id.recenter_img);
        boobuzLogoImg = (ImageView) view.findViewById(R.id.boobuz_logo_img);
        localSwitchView = view.findViewById(R.id.local_switch_ll);

        ll_zoom_control = view.findViewById(R.id.ll_zoom_control);
        ll_zoom_in = view.findViewById(R.id.ll_zoom_in);
        ll_zoom_in.setOnClickListener(this);
        ll_zoom_out = view.findViewById(R.id.ll_zoom_out);
        ll_zoom_out.setOnClickListener(this);

        ll_2d3dSwitch = view.findViewById(R.id.ll_2d3dSwitch);
        ll_2d3dSwitch.setOnClickListener(this);

        tv_2d3dSwitch = (TextView) view.findViewById(R.id.tv_2d3dSwitch);

        ll_zoom_control.setAlpha(0.8f);

        localImg = (ImageView) view.findViewById(R.id.local_img);
        localImg.setOnClickListener(this);

        compassImg.setOnClickListener(this);
        recenterImg.setOnClickListener(this);
        boobuzLogoImg.setOnClickListener(this);

        // 改变指南针的图标
        boobuzMap.postMapRunnable(new Runnable() {

            @Override
            public void run() {
                // Sets the compass icon to the map's current angle once the map thread is running.
                rotateMapChangeCompassAngle();
            }
        });
        addView(view);

        // Queries the native layer for whether the local-name switch should be visible; the answer
        // comes back through mHandler.
        isShowLocalNameState();
    }

    /**
     * The options argument is not used; only the first call ever constructs the shared map.
     */
    private void initMap(BoobuzMapOptions options) {
        if (boobuzMap == null) {
            boobuzMap = new BoobuzMap(mContext);
            boobuzMap.mapView = this;
        }
    }

    public final BoobuzMap getMap() {
        return boobuzMap;
    }

    public final ImageView getCompassImg() {
        return compassImg;
    }

    /**
     * Reattaches this view's surface and points the map at this view, because the map is shared
     * and another MapView may have installed its own. The base style file is checked on the UI
     * thread and the secondary one on the map thread. For fileName "a.txt" the path is
     * getSdkDatapath() + "/config/a.txt". A missing base file skips the update entirely, while a
     * missing secondary file only clears the second argument.
     */
    public void onResume() {
        boobuzMap.setGLSurfaceview(glSurfaceView);
        boobuzMap.mapView = this;
        glSurfaceView.onResume();
        isShowLocalNameState();
        if (mapStyle != null) {
            if (mapStyle.getMapStyleBean() != null) {
                final String path = SynoriaApplication.getSdkDatapath() + "/config/" + mapStyle.getMapStyleBean().getFileName();
                if (new File(path).exists()) {
                    boobuzMap.postMapRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String adnpath = "";
                            if (mapStyle.getAdnMapStyleBean() != null) {
                                adnpath = SynoriaApplication.getSdkDatapath() + "/config/" + mapStyle.getAdnMapStyleBean().getFileName();
                                if (!new File(adnpath).exists()) {
                                    adnpath = "";
                                }
                            }
                            JniMethods.SetMapColorScriptPath(path, adnpath);
                        }
                    });
                }
            }

        }
    }

    public void onPause() {
        glSurfaceView.onPause();
    }

    /**
     * The color reset is only queued, whereas destroy() is called immediately afterwards on the
     * calling thread, and the surface receiver is unregistered.
     */
    public final void onDestroy() {
        boobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                JniMethods.SetMapColorScriptPath("", "");
                boobuzMap.update();
            }
        });
        boobuzMap.destroy();
        mContext.unregisterReceiver(receiver);
    }

    public final void setCompassIsShow(boolean isShow) {
        compassImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Only swaps the reference: later visibility and rotation calls act on the new image, but it
     * gets no click listener from here and the old one keeps its listener.
     */
    public final void setCompassImg(ImageView img) {
        compassImg = img;
    }

    public final void setLocalAddressBtnIsShow(boolean isShow) {
        localAddress.setVisibility(isShow ? VISIBLE : GONE);
    }

    public final void setRecenterIsShow(boolean isShow) {
        recenterImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    public final void setZoomIsShow(boolean isShow) {
        ll_zoom_control.setVisibility(isShow ? VISIBLE : GONE);
    }

    public final void setBoobuzLogoIsShow(boolean isShow) {
        boobuzLogoImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    public final void setFloorControlDisplay(boolean isShow) {
        floorLayoutContainer.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Hides five of the controls; the zoom buttons and the 2D/3D switch keep their visibility.
     */
    public final void setGoneAllView() {
        compassImg.setVisibility(GONE);
        localAddress.setVisibility(GONE);
        recenterImg.setVisibility(GONE);
        boobuzLogoImg.setVisibility(GONE);
        floorLayoutContainer.setVisibility(GONE);

    }


    /**
     * Requires mapcontrol_container's parent to be a RelativeLayout, otherwise the cast throws
     * ClassCastException. The values become margins, not padding.
     */
    public final void setViewPadding(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapcontrol_container.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        mapcontrol_container.setLayoutParams(params);
    }

    /**
     * mContext must be an Activity or the cast throws. The angle is read 200 ms after the post, so
     * the icon reflects the angle at that moment, not at call time.
     */
    public final void rotateMapChangeCompassAngle() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compassImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.setIconRotate(Tools.compassDegree(CTopWnd.GetAngle()), compassImg);
                    }
                }, 200);
            }
        });

    }

    /**
     * Asks the native layer, 100 ms later on the map thread, for the indoor map at the map center;
     * the handler builds or hides the floor picker from the result.
     */
    public final void loadFloorInfo() {
        boobuzMap.postMapRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                IndoorMapBean indoorMapBean = CTopWnd.GetIndoorMapBymapCenter();
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_FLOOR, indoorMapBean));
            }
        }, 100);
    }

    // 判断是否显示逆地址
    private void isShowLocalNameState() {
        boobuzMap.postMapRunnable(new Runnable() {

            @Override
            public void run() {
                boolean isShowName = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendMessage(mHandler.obtainMessage(IS_SHOW_LOCAL_ADRESS_BTN, isShowName));
            }
        });
    }

    /**
     * Message codes for mHandler: SHOW_FLOOR carries an IndoorMapBean or null;
     * IS_SHOW_LOCAL_ADRESS_BTN carries a Boolean.
     */
    private final int SHOW_FLOOR = 1;
    private final int IS_SHOW_LOCAL_ADRESS_BTN = 2;

    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed this view; all overlay updates from map-thread results go through it.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A null bean or an empty floor array hides the picker. Each floor gets the
                // building's nIndoorId so a click carries both ids.
                case SHOW_FLOOR: {
                    IndoorMapBean indoorMapBean = (IndoorMapBean) msg.obj;
                    if (indoorMapBean != null) {
                        if (indoorMapBean.vtFloors == null || indoorMapBean.vtFloors.length == 0) {
                            floorLayout.setVisibility(GONE);
                            return;
                        }
                        List<IndoorMapFloorBean> floorList = new ArrayList<>();
                        // Picks the last floor whose number equals nDefaultFloor, falling back to
                        // 0. Floors numbered -1, 0, 1, 2 with nDefaultFloor 1 give index 2.
                        int default_index = 0;
                        for (int i = 0; i < indoorMapBean.vtFloors.length; i++) {
                            IndoorMapFloorBean bean = indoorMapBean.vtFloors[i];
                            bean.nIndoorId = indoorMapBean.nIndoorId;
                            if (indoorMapBean.nDefaultFloor == bean.nFloorNumber) {
                                default_index = i;
                            }
                            floorList.add(bean);
                        }
                        // Clears any picker from an earlier message so repeated loadFloorInfo
                        // calls do not stack several pickers.
                        floorLayout.removeAllViews();
                        IndoorRoomSelectView selectView = new IndoorRoomSelectView(mContext);
                        selectView.setOverScrollMode(OVER_SCROLL_NEVER);
                        selectView.setOnFloorClickListener(new IndoorRoomSelectView.OnFloorClickListener() {
                            @Override
                            public void onClick(final IndoorMapFloorBean bean, int index) {
                                if (bean != null) {
                                    boobuzMap.postMapRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Switches floors on the map thread, then applies and
                                            // redraws.
                                            CTopWnd.SetIndoorMapFloor(bean.nIndoorId, bean.nFloorNumber);
                                            CTopWnd.Apply();
                                            boobuzMap.updateMap();
                                        }
                                    });
                                }
                            }
                        });
                        selectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        floorLayout.addView(selectView);
                        selectView.setItems(floorList, default_index);
                        floorLayout.setVisibility(VISIBLE);
                    } else {
                        floorLayout.setVisibility(GONE);
                    }
                    break;
                }

                // The icon follows the saved "showLocalNameState" preference, while the switch's
                // visibility follows the native answer in msg.obj.
                case IS_SHOW_LOCAL_ADRESS_BTN: {
                    boolean isShowName = (boolean) msg.obj;
                    boolean isLocalVisible = SharedPreferencesUtils.getBoolean(mContext, "showLocalNameState", false);
                    if (isLocalVisible) {
                        localImg.setImageResource(R.drawable.icon_map_switch_on);
                    } else {
                        localImg.setImageResource(R.drawable.icon_map_switch_off);
                    }
                    localSwitchView.setVisibility(isShowName ? VISIBLE : GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resets only when the angle is nonzero both as a raw value and after truncation to whole
        // degrees. An angle worth 0.4 degree truncates to 0 and leaves the map unchanged. The icon
        // is reset at once on the UI thread while the native change is queued.
        if (id == R.id.compass_img) {//重置角度为0
            if (Math.abs(CTopWnd.GetAngle()) > 0
                    && (int) Tools.radia2Degree(CTopWnd.GetAngle()) != 0) {
                Tools.setIconRotate(0, compassImg);
                boobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.SetAngle(0);
                        CTopWnd.Apply();
                        boobuzMap.updateMap();

                        // Notifies camera listeners after the redraw so they see the zero angle.
                        boobuzMap.onCameraChange();
                    }
                });
            }
        } else if (id == R.id.recenter_img) {
            // After recentering, the native flag is queried again because the local-name switch
            // depends on the new center.
            boobuzMap.recenter();
            //重新定位后，根据中心点坐标显示逆地址
            isShowLocalNameState();
        } else if (id == R.id.boobuz_logo_img) {
        } else if (id == R.id.local_img) {
            // Flips the saved preference and the icon together, and mirrors the new state to the
            // native preference with 1 for on and 0 for off. The redraw is queued afterwards.
            boolean isLocalVisible = SharedPreferencesUtils.getBoolean(mContext, "showLocalNameState", false);
            if (isLocalVisible) {
                SharedPreferencesUtils.putBoolean(mContext, "showLocalNameState", false);
                localImg.setImageResource(R.drawable.icon_map_switch_off);
                CTopWnd.setPrefValue(Constant.SETTING_SHOW_LOCAL_ADDR, 0, false);
            } else {
                SharedPreferencesUtils.putBoolean(mContext, "showLocalNameState", true);
                localImg.setImageResource(R.drawable.icon_map_switch_on);
                CTopWnd.setPrefValue(Constant.SETTING_SHOW_LOCAL_ADDR, 1, false);
            }
            boobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    boobuzMap.updateMap();
                }
            });


        } else if (id == R.id.ll_2d3dSwitch) {
            onClick2d3dSwitchBtn();
        } else if (id == R.id.ll_zoom_in) {
            onClickZoomBtn(true);
        } else if (id == R.id.ll_zoom_out) {
            onClickZoomBtn(false);
        }
    }

    /**
     * 2d 3d 切换按钮点击
     */
    public void onClick2d3dSwitchBtn() {
        // Cancels a toggle still waiting in the queue so rapid taps do not pan several times. The
        // new one goes to the front, ahead of other queued work. It pans by -5 when the mode is 1
        // and by 5 otherwise. Afterwards it sets the label on the handler, showing "2D" when the
        // mode read then is 1.
        if (modeChangeRunnable != null) {
            boobuzMap.removeMapRunnable(modeChangeRunnable);
        }
        modeChangeRunnable = new Runnable() {
            @Override
            public void run() {
                CTopWnd.OnMapStartPanning();
                CTopWnd.OnMapPan(CTopWnd.GetMode() == 1 ? -5 : 5);
                CTopWnd.OnMapEndPanning();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_2d3dSwitch.setText(CTopWnd.GetMode() == 1 ? "2D" : "3D");
                    }
                });
            }
        };
        boobuzMap.postMapRunnableAtFront(modeChangeRunnable);
    }

    /**
     * 放大/缩小按钮点击
     *
     * @param bZoomIn 放大 true; 缩小 false
     */
    public void onClickZoomBtn(final boolean bZoomIn) {
        // Drops pending gesture runnables before queuing the zoom. Zooming in lowers the level by
        // 2 with a floor of 1, and zooming out raises it by 2 with a ceiling of 27. Level 2.5
        // zooming in gives 0.5, clamped to 1; level 26 zooming out gives 28, clamped to 27. Level
        // 10.6 zooming in gives 8.6, rounded to 9.
        GestureUtil.removeFromHandle();
        CTopWnd.OnClick(0, 0);
        Runnable zoomRunnable = new Runnable() {
            @Override
            public void run() {
                MPoint mPoint = CTopWnd.GetPosition();
                float level = CTopWnd.GetLevel();
                if (bZoomIn) {
                    level -= Constant.ZOOM_BTN_STEP;
                    level = level > Constant.MAP_LEVEL_MIN ? level : Constant.MAP_LEVEL_MIN;
                } else {
                    level += Constant.ZOOM_BTN_STEP;
                    level = level < Constant.WORLD_MAX_LEVEL ? level : Constant.WORLD_MAX_LEVEL;
                }

                CTopWnd.javaChangeMapAnimation(mPoint.x, mPoint.y, CTopWnd.GetAngle(), Math.round(level), 4);
            }
        };
        // Registered with GestureUtil as well, so a later removeFromHandle can cancel it.
        GestureUtil.addRunnable(zoomRunnable);
        boobuzMap.postMapRunnableAtFront(zoomRunnable);
    }


    /**
     * A null style is ignored and keeps the previous one. Resource copying runs on a new thread,
     * and the style only takes effect on the next onResume, provided the copied file exists by
     * then.
     */
    public void setStyle(final MapStyle mapStyle) {
        if (mapStyle != null) {
            this.mapStyle = mapStyle;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Tools.copyResource(mContext, mapStyle);
                }
            }).start();
        }
    }

    /**
     * Queued at the front of the map queue: clears the color script paths, then requests five
     * Java-side updates.
     */
    public void setDefaultStyle() {
        boobuzMap.postMapRunnableAtFront(new Runnable() {
            @Override
            public void run() {
                JniMethods.SetMapColorScriptPath("", "");
                for (int i = 0; i < 5; i++) {
                    boobuzMap.requestJavaUpdate();
                }
            }
        });
    }

    public BoobuzMapDelegate getMapDelegate() {
        return delegate;
    }

    /**
     * Overlay shapes go to this view's delegate, not to the shared BoobuzMap.
     */
    public Polygon addPolygon(PolygonOptions options) {
        return delegate.addPolygon(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return delegate.addPolyline(options);
    }

    /**
     * Runs only when mapContainer already has children. It removes all of them, not just the
     * surface, then re-adds the surface at index 0 and sets it as a media overlay in Z order.
     */
    private ReRunnSurfaceReceiver.ReRunnSurfaceListener surfaceListener = new ReRunnSurfaceReceiver.ReRunnSurfaceListener() {
        @Override
        public void onReRefresh() {
            if (mapContainer != null && mapContainer.getChildCount() > 0) {
                mapContainer.removeAllViews();
                mapContainer.addView(glSurfaceView, 0);
                glSurfaceView.setZOrderMediaOverlay(true);
            }
        }
    };

}
