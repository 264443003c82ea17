/*
 * Wraps a native map engine reached through static CTopWnd calls and one shared CTopWnd instance,
 * and offers app code map state, overlays, location, satellite view and navigation. All instances
 * share one background HandlerThread and its Handler, created by the first constructor. Most
 * setters post a Runnable to that thread, which changes engine state, calls Apply, then redraws
 * through JavaUpdate. Getters such as getLevel or getPosition query the engine directly on the
 * caller's thread instead. A static counter of live instances decides when first-time engine setup
 * runs and when gesture handling is removed.
 */
package com.synoria.mapapi.map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.common.NaviPoi;
import com.common.NaviType;
import com.common.PointType;
import com.common.jnibean.ImageLoadData;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.SMapEleBean;
import com.common.jnibean.SegNodeId;
import com.synoria.CTopWnd;
import com.synoria.GestureDetector.GestureUtil;
import com.synoria.bean.CameraInfoBean;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.MapRect;
import com.synoria.bean.ScreenScaleBean;
import com.synoria.mapapi.LocationService;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.SharedPreferencesUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CusGLSurfaceView;
import com.synoria.views.MapView;
import com.dorlanor.OnlineMapJniMethods;
import com.dorlanor.utils.OnlineMapLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoobuzMap {
	/**
	 * Number of instances constructed minus those destroyed. A value of zero in the constructor
	 * triggers engine setup, and reaching zero in destroy removes the gesture handle.
	 */
	private static int mMapViewCount;
	/**
	 * Both bounds are in the public level scale, 1 to 27. The engine uses the inverted scale, 28
	 * minus this value; see getBoobuzMaxLevel and getBoobuzMinLevel.
	 */
	private float mapMaxLevel = Constant.MAX_LEVEL;// 最大比例尺
	private float mapMinLevel = Constant.MIN_LEVEL;// 最小比例尺
	private Context mContext;
	/**
	 * Handler of the shared map thread. It stays null until the first constructor runs, so the
	 * static post helpers drop work silently before then.
	 */
	public static Handler zorroHandler = null;
	private static HandlerThread msgloopthread = null;
	public MapView mapView;
	/**
	 * Shared engine window, created together with the map thread and kept for the life of the
	 * process.
	 */
	public static CTopWnd topWnd = null;
	private ShowLocalAddressListener showLocalAddressListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMapScrollListener onMapScrollListener;
	private OnMapPanListener onMapPanListener;
	private OnMapRotateListener onMapRotateListener;
	private OnMapDoubleClickListener onMapDoubleClickListener;
	private OnMapTouchListener onMapTouchListener;
	private OnMapZoomListener onMapZoomListener;
	private MapUiSettings uiSettings;
	/**
	 * Gates recenter, and gates showing the car when location display is enabled. onNewLocation
	 * sets it true on every fix.
	 */
	private boolean bLocationFixed = true;
	/**
	 * Remembers whether the car marker should show, so onNewLocation can re-enable it on each fix.
	 */
	private boolean bDisplayCar = false;
	// =======================多个同步回调接口===========================

	public interface ShowLocalAddressListener {
		void showLocalAddress();
	}

	/**
	 * 地图视图发生改变时的回调接口。
	 */
	public interface OnCameraChangeListener {
		/**
		 * 当地图视图发生改变时调用此接口。
		 * 
		 * @param cameraInfoBean
		 *            地图视图的新状态。
		 */
		public void onCameraChange(CameraInfoBean cameraInfoBean);
	}

	public interface OnMapZoomListener {
		void onMapZooming();
	}

	public interface OnMapTouchListener {

		void onTouch(MotionEvent motionEvent, int nCount);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick();
	}

	public interface OnMapRotateListener {
		void onMapRotating();
	}

	public interface OnMapPanListener {
		void onMapPan();

		void onMapPanEnd();
	}

	public interface OnMapScrollListener {
		public void onMapScrolling();
	}

	public interface OnMapClickListener {
		public void onMapClick(double lat, double lon);
		public void onClickMarker(int id);
	}

	public interface OnMapLongClickListener {
		public void onMapLongClick(double lat, double lon);
		public void onLongMarked(int id);
	}

	public interface RouteDataCallback {
		void callback(String[] route);
	}

	/**
	 * Only an instance created while the count is zero initialises the engine. It creates the
	 * thread, handler and CTopWnd if they do not exist yet, pushes language, screen size and
	 * display defaults, then queues engine start-up on the map thread. After all instances are
	 * destroyed, the thread and topWnd survive, so a new first instance skips creation but repeats
	 * the setup.
	 */
	public BoobuzMap(Context context) {
		// Kept for preferences only; the application context outlives the first screen.
		mContext = context.getApplicationContext();
		Log.i("initmap", "BoobuzMap初始化, count="+mMapViewCount);
		if (mMapViewCount == 0) {
			if(msgloopthread == null)
			{
				msgloopthread = new HandlerThread("boobuz-map");
				msgloopthread.start();
				zorroHandler = new Handler(msgloopthread.getLooper());
				topWnd = new CTopWnd();
			}
			topWnd.setMapLanguage(context);
			setScreenInfo(context);

			CTopWnd.SetIndoorDisplay(false);
			CTopWnd.SetCarDisplay(false);
			CTopWnd.setPrefValue(Constant.SETTING_SPONSOR_POI_HIGHLEVEL_DISPLAY, 0, false);
			SharedPreferencesUtils.putBoolean(mContext, "showLocalNameState", false);
			// initNavSystem and its follow-up steps run as the first queued task. Every task
			// posted afterwards by any instance therefore runs against an initialised engine.
			zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					topWnd.initNavSystem();
                    CTopWnd.setPrefValue(Constant.SETTING_POI_PHOTO_ON_MAP, 0, false);
                    CTopWnd.setPrefValue(Constant.SETTING_SHOW_LOCAL_ADDR, 0, false);
					CTopWnd.SetChinaMapClose(false);
					CTopWnd.ClearMapOverlayElements();
					// Stores the admin area of the engine's initial center.
					onCameraCenterChange();
					Tools.checkResource(SynoriaApplication.getApp(), SynoriaApplication.getSdkDatapath(),true);
					initRoutePlanPreference();
					LocationService.startGpsService();
					Debuglog.i("initmap", "HandleInit initNavSystem");
				}
			});
		}
		// The increment comes after the zero check, so a second instance sees 1 and skips setup.
		mMapViewCount++;
		uiSettings = new MapUiSettings();
	}

	/**
	 * Has no effect before the first constructor has created topWnd.
	 */
	public void setGLSurfaceview(CusGLSurfaceView cusGLSurfaceView) {
		if(topWnd != null) {
			topWnd.setmGLSurfaceview(cusGLSurfaceView);
		}
	}

	/**
	 * The context must be an Activity, because it is cast to read display metrics. Width and
	 * height go to the engine in pixels, and density in dpi.
	 */
	private void setScreenInfo(Context context) {
		if(topWnd != null) {
			DisplayMetrics dm = Tools.getScreenInfo((Activity) context);
			topWnd.SetScreenSize(dm.widthPixels,dm.heightPixels);
			topWnd.SetRealDPI(dm.densityDpi);
		}
	}

	/**
	 * Sends the engine a click at 0,0 for every destroyed instance. Only the last one removes
	 * gesture callbacks, and the map thread keeps running.
	 */
	public void destroy() {
		mMapViewCount--;
		CTopWnd.OnClick(0, 0);
		if (mMapViewCount == 0) {
			GestureUtil.removeFromHandle();
		}
	}

	/**
	 * All static post helpers target the shared map thread and ignore the request if no instance
	 * has been created yet.
	 */
	public static void postMapRunnable(Runnable r) {
		if (zorroHandler != null)
			zorroHandler.post(r);
	}
	public static void postMapRunnableDelayed(Runnable r, int delay) {
		if (zorroHandler != null)
			zorroHandler.postDelayed(r,delay);
	}
	/**
	 * Posting to the front lets mode switches such as satellite view run before tasks that are
	 * already waiting.
	 */
	public static void postMapRunnableAtFront(Runnable r) {
		if (zorroHandler != null)
			zorroHandler.postAtFrontOfQueue(r);
	}
	public static void removeMapRunnable(Runnable r)
	{
		if (zorroHandler != null)
			zorroHandler.removeCallbacks(r);
	}

	/**
	 * Passing null clears every pending task and message on the map thread, including ones posted
	 * by other instances.
	 */
	public static void removeCallbacksAndMessages()
	{
		if (zorroHandler != null)
			zorroHandler.removeCallbacksAndMessages(null);
	}
	// ==========================添加覆盖物===================================
	public final void addOverlay(BoobuzOverlayOptions options) {
		// Only BoobuzMarkerOptions become engine elements; null and other option types are
		// ignored. If the icon yields no bitmap data, nothing is posted. A marker without a
		// position keeps the SMapEleBean default coordinates.
		if (options != null){
			if (options instanceof BoobuzMarkerOptions) {
				final BoobuzMarkerOptions markerOption = (BoobuzMarkerOptions) options;
				final SMapEleBean sMapEleBean = new SMapEleBean();
				final ImageLoadData data = markerOption.getIcon().getBitmapBytesInfo();
                if(data == null) return;
				sMapEleBean.width = data.nWidth;
				sMapEleBean.height = data.nHeight;
				sMapEleBean.icon = data.byteData;
				sMapEleBean.id = markerOption.getId();
                sMapEleBean.type = Constant.POITYPE_USERDEFINE;
				sMapEleBean.subType = markerOption.getSubType();
				if (markerOption.getPosition() != null) {
					// Position x and y are copied as they are, without the LatLon2Mercat
					// conversion that setPosition applies.
					sMapEleBean.x = markerOption.getPosition().x;
					sMapEleBean.y = markerOption.getPosition().y;
				}
				sMapEleBean.name = markerOption.getTitle();
				// Every user marker goes to display layer 20 with type POITYPE_USERDEFINE.
				sMapEleBean.displaylayer = 20;
				// The bean is built on the caller's thread. Fill, Apply and redraw then run
				// together in one map-thread task, so the element is in place before the redraw.
				postMapRunnable(new Runnable() {
					@Override
					public void run() {
						CTopWnd.FillMapOverlayElements(new SMapEleBean[] { sMapEleBean });
						CTopWnd.Apply();
						topWnd.JavaUpdate(0);
					}
				});
			}
		}
	}

	/**
	 * Sends all markers in one FillMapOverlayElements call. The array has one slot per input
	 * entry, and i counts the filled slots. A marker whose icon yields no bitmap data ends the
	 * whole call before anything is posted. Names are left empty instead of using the title.
	 */
	public final void addOverlays(List<BoobuzOverlayOptions> options) {
		if (options != null) {
			Iterator<BoobuzOverlayOptions> iterator = options.iterator();
			final SMapEleBean[] sMapEleBeanList = new SMapEleBean[options.size()];
			int i = 0;
			while (iterator.hasNext()) {
				BoobuzOverlayOptions next = iterator.next();
				if (next instanceof BoobuzMarkerOptions) {
					final BoobuzMarkerOptions markerOption = (BoobuzMarkerOptions) next;
					final SMapEleBean sMapEleBean = new SMapEleBean();
					final ImageLoadData data = markerOption.getIcon().getBitmapBytesInfo();
					if (data == null) return;
					sMapEleBean.width = data.nWidth;
					sMapEleBean.height = data.nHeight;
					sMapEleBean.icon = data.byteData;
					sMapEleBean.id = markerOption.getId();
					sMapEleBean.type = Constant.POITYPE_USERDEFINE;
					sMapEleBean.subType = markerOption.getSubType();
					if (markerOption.getPosition() != null) {
						sMapEleBean.x = markerOption.getPosition().x;
						sMapEleBean.y = markerOption.getPosition().y;
					}
					sMapEleBean.name = "";
					sMapEleBean.displaylayer = 20;
					sMapEleBeanList[i] = sMapEleBean;
					i = i+1;
				}
			}
			postMapRunnable(new Runnable() {
				@Override
				public void run() {
					CTopWnd.FillMapOverlayElements(sMapEleBeanList);
					CTopWnd.Apply();
					topWnd.JavaUpdate(0);
				}
			});
		}
	}

	/**
	 * Creates the settings on first access if the field is null.
	 */
	public final MapUiSettings getMapUiSetting() {
		if (uiSettings == null) {
			uiSettings = new MapUiSettings();
		}
		return uiSettings;
	}

	/**
	 * 地图旋转后更新指南针角度
	 */
	public final void rotateMapChangeCompassAngle( ) {
				// mapView is a public field that this class does not assign, so the owner must set
				// it. setAngle also calls this from the map thread.
				mapView.rotateMapChangeCompassAngle() ;
	}

	/**
	 * 清除所有覆盖物
	 */
	public final void clearAllOverlay() {
		// The engine is shared, so this clears overlay elements added through any instance.
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.ClearMapOverlayElements();
				CTopWnd.Apply();
				topWnd.JavaUpdate(0);

			}
		});
	}

	/**
	 * Only sets the position style; no Apply or redraw follows.
	 */
	public final static void setMapPosType(final int type) {
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetPosStyle(type);

			}
		});
	}

	/**
	 * 将地图中心移回定位点
	 */
	public final void recenter() {
		// Cancels pending gesture work first. If a fix is known, it then centers the engine on the
		// car, switches to position style 1, schedules a camera report, applies, redraws and
		// stores the admin area of the new center.
		GestureUtil.removeFromHandle();
		if (bLocationFixed) {
			postMapRunnable(new Runnable() {
				@Override
				public void run() {
					MPoint carPos = CTopWnd.GetCarPosition();
					CTopWnd.SetPosition(carPos.x, carPos.y);
					CTopWnd.SetPosStyle(Constant.map_pos_following);
					onCameraChange();
					CTopWnd.Apply();
					updateMap();
					Tools.saveCenterAdminId(carPos.x, carPos.y);
				}
			});
		}
	}

	/**
	 * Posts straight to zorroHandler, so it needs an instance to exist. The report is built 200 ms
	 * later on the map thread from the engine state at that moment.
	 */
	public void onCameraChange() {
			zorroHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CameraInfoBean cameraInfoBean = new CameraInfoBean();
					MPoint position = CTopWnd.GetPosition();
					// If the engine center still equals the point last given to setPosition or
					// SetCarPosition, the stored latitude and longitude are reported exactly as
					// given. Any other center is converted back from Mercator.
					if(position!=null&&point!=null&&position.x==point.x&&position.y==point.y){
						cameraInfoBean.setLat(latitude);
						cameraInfoBean.setLng(longitude);
					}else{
						LatLngPoint latLng = MathLib.Mercat2LatLon(position.x, position.y);
	
							cameraInfoBean.setLat(latLng.getLatitude());
							cameraInfoBean.setLng(latLng.getLongitude());
					}
					// Level, angle and rectangle are read on the map thread, so they match the
					// center read just above.
					cameraInfoBean.setLevel(getLevel());
					cameraInfoBean.setDegree(getAngle());
					cameraInfoBean.setMapRect(getMapRect());
					if (getOnCameraChangeListener() != null) {
						getOnCameraChangeListener().onCameraChange(cameraInfoBean);
					}

					if (getShowLocalAddressListener() != null) {
						getShowLocalAddressListener().showLocalAddress();
					}
				}

			},200);

	}

	/**
	 * Reads the engine center on the calling thread. The constructor calls it from the map thread
	 * right after initNavSystem.
	 */
	public void onCameraCenterChange() {
			MPoint point = CTopWnd.GetPosition();
			Tools.saveCenterAdminId(point.x,point.y);
	}

	/**
	 * 设置允许的最大比例尺
	 */
	public final boolean setMaxLevel(float maxlevel) {
		// Accepts values up to 27 and keeps the old maximum otherwise. The stored value is read
		// only by getBoobuzMinLevel.
		if (maxlevel <= Constant.MAX_LEVEL) {
			mapMaxLevel = maxlevel;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置允许的最小比例尺
	 */
	public final boolean setMinLevel(float minlevel) {
		// Accepts values of 1 and above and keeps the old minimum otherwise. The stored value is
		// read only by getBoobuzMaxLevel.
		if (minlevel >= Constant.MIN_LEVEL) {
			mapMinLevel = minlevel;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取或设置当前比例尺
	 */
	public final float getLevel() {
		// The engine counts levels in reverse, so engine level 1 reads as 27 and engine level 27
		// reads as 1.
		return Constant.LEVEL_INVERT_TOTAL - CTopWnd.GetLevel();
	}

	/**
	 * Checks the public range 1 to 27 at once and returns true as soon as the change is queued,
	 * before it takes effect. For example, level 20 reaches the engine as 8. Out-of-range values
	 * post nothing, and mapMinLevel and mapMaxLevel are not consulted.
	 */
	public final boolean setLevel(final float level) {
		if (level >= Constant.MIN_LEVEL && level <= Constant.MAX_LEVEL) {
			postMapRunnable(new Runnable() {
				@Override
				public void run() {
					CTopWnd.SetLevel(Constant.LEVEL_INVERT_TOTAL - level);
					CTopWnd.Apply();
					updateMap();
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取最大比例尺
	 */
	public final float getBoobuzMaxLevel() {
		// With the defaults (minimum 1, maximum 27) this returns 27 and getBoobuzMinLevel returns
		// 1. After setMinLevel(5) it returns 23.
		return Constant.LEVEL_INVERT_TOTAL - mapMinLevel;
	}

	/**
	 * 获取最小新比例尺
	 */
	public final float getBoobuzMinLevel() {
		return Constant.LEVEL_INVERT_TOTAL - mapMaxLevel;
	}

	/**
	 * 获取当前显示的地图中心所在的经纬度。
	 */
	public final LatLngPoint getPosition() {
		// The engine keeps its center in Mercator coordinates; the conversion runs on the caller's
		// thread.
		MPoint mercator = CTopWnd.GetPosition();
		return MathLib.Mercat2LatLon(mercator.x, mercator.y);
	}

	/**
	 * 获取定位点（车辆位置）的经纬度。
	 */
	public final LatLngPoint getCarPosition() {
		MPoint mercator = CTopWnd.GetCarPosition();
		return MathLib.Mercat2LatLon(mercator.x, mercator.y);
	}

	/**
	 * 设置地图中心点，并记录该点的经纬度。
	 */
	private double latitude,longitude;
	/**
	 * Last latitude, longitude and Mercator point given to setPosition or SetCarPosition. They are
	 * written on the caller's thread and compared by onCameraChange on the map thread.
	 */
	private MPoint point;
	/**
	 * Converts to Mercator immediately. Setting the center, Apply, redraw, the delayed camera
	 * report and saving the admin area then follow in that order on the map thread.
	 */
	public final void setPosition(final double latitude, final double longitude) {
		final MPoint mercator = MathLib.LatLon2Mercat(latitude, longitude);
		this.latitude = latitude;
		this.longitude = longitude;
		point = mercator;
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetPosition(mercator.x, mercator.y);
				CTopWnd.Apply();
				topWnd.JavaUpdate(0);
				onCameraChange();
				Tools.saveCenterAdminId(mercator.x,mercator.y);
			}
		});
	}

	/**
	 * Same flow as setPosition, but it moves the car marker. It also overwrites the remembered
	 * point, so onCameraChange reports the stored values only while the engine center matches the
	 * car.
	 */
	public final void SetCarPosition(final double latitude, final double longitude) {
		final MPoint mercator = MathLib.LatLon2Mercat(latitude, longitude);
		this.latitude = latitude;
		this.longitude = longitude;
		point = mercator;
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetCarPosition(mercator.x, mercator.y);
				CTopWnd.Apply();
				topWnd.JavaUpdate(0);
				onCameraChange();
				Tools.saveCenterAdminId(mercator.x,mercator.y);
			}
		});
	}

	public final void setMode(final int mode) {
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetMode(mode);
				CTopWnd.Apply();
				updateMap();
			}
		});
	}

	/**
	 * Reads the engine directly, so right after setMode it can return the previous mode until the
	 * queued task has run.
	 */
	public final int getMode() {
		return CTopWnd.GetMode();
	}

	/**
	 * 获取地图是否为卫星模式。
	 */
	public final boolean getOrthoMode() {
		return CTopWnd.GetOrthoMode();
	}

	/**
	 * 获取或设置地图显示的角度
	 */
	public final float getAngle() {
		// The engine stores the angle in radians; it is returned in degrees.
		float radia = CTopWnd.GetAngle();
		return Tools.radia2Degree(radia);
	}

	public final void setAngle(final float angle) {
		// Degrees are converted to radians on the caller's thread. The compass update runs on the
		// map thread after the redraw.
		final float radian = Tools.degree2Radia(angle);
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetAngle(radian);
				CTopWnd.Apply();
				topWnd.JavaUpdate(0);
				rotateMapChangeCompassAngle();
			}
		});

	}


	/**
	 * 设置是否显示室内地图
	 */
	public final void setIndoorMapDisplay(final boolean bDisplay) {
		// The indoor flag and the floor info load run on the caller's thread; only Apply and
		// redraw are queued.
		CTopWnd.SetIndoorDisplay(bDisplay);
		if(bDisplay)
			mapView.loadFloorInfo();
		postMapRunnable(new Runnable() {
			@Override
			public void run() {

				CTopWnd.Apply();
				topWnd.JavaUpdate(0);
			}
		});
	}

	/**
	 * 显示楼层信息按钮
	 */

	public final void loadFloorInfo(){
		mapView.loadFloorInfo();
	}

	/**
	 * 设置是否显示Poi
	 */
	public final void setPoiIsShow(final boolean isShow) {

		postMapRunnable(new Runnable() {
			@Override
			public void run() {
					// Sets the flag, applies and redraws five times within one map-thread task.
					for(int i = 0;i<5 ;i++)
					{
						CTopWnd.SetPoiDisplay(isShow);
						CTopWnd.Apply();
						updateMap();
					}

			}
		});

	}

	/**
	 * 控制著名POI照片显示
     */
	public final void setFamousPoiPhotoDisplay(final boolean isShow) {

		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.setPrefValue(Constant.SETTING_POI_PHOTO_ON_MAP, isShow ? 1 : 0, false);
				for(int i = 0;i<5 ;i++)
				{
					CTopWnd.Apply();
					updateMap();
				}

			}
		});

	}
	/**
	 * 设置品牌poi 显示
	 */
	public final void setBrandPoiDisplayInHighLevel(final boolean isShow) {

		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				// The constructor also sets preference 14 to 0 during setup.
				CTopWnd.setPrefValue(Constant.SETTING_SPONSOR_POI_HIGHLEVEL_DISPLAY, isShow ? 1 : 0, false);
				CTopWnd.Apply();
				updateMap();

			}
		});

	}

	/**
	 * 设置是否显示定位
	 */
	public final void setMyLocationDisplay(final boolean bDisplayCar) {
		// Stores the flag at once. Hiding always queues SetCarDisplay(false). Showing queues
		// SetCarDisplay(true) only when bLocationFixed is set; otherwise the stored flag lets
		// onNewLocation show the car on the next fix.
		this.bDisplayCar = bDisplayCar;
		if (!bDisplayCar) {
			postMapRunnable(new Runnable() {
				@Override
				public void run() {
						CTopWnd.SetCarDisplay(false);
						CTopWnd.Apply();
						updateMap();

				}
			});
		} else {
			if (this.bDisplayCar&&bLocationFixed)
				postMapRunnable(new Runnable() {
					@Override
					public void run() {
							CTopWnd.SetCarDisplay(true);
							CTopWnd.Apply();
							updateMap();

					}
				});
		}
	}


	/**
	 * Queues Apply followed by a redraw. Before the first constructor, zorroHandler is null and
	 * nothing happens.
	 */
	public final static void update() {
		if (zorroHandler != null) {
			zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					CTopWnd.Apply();
					if (topWnd != null) {
						topWnd.JavaUpdate(0);
					}
				}
			});
		}
	}

	/**
	 * Reports whether the map thread's message queue has no task ready to run.
	 */
	@TargetApi(23)
	public static boolean isQueueEmpty(){
      if (Build.VERSION.SDK_INT>=21) {
		  return zorroHandler.getLooper().getQueue().isIdle();
	  }
		return true;
	}

	/**
	 * Posts an update only when the map thread is idle, so repeated requests do not pile up tasks.
	 * Below API 23 the queue is not checked, and an update is always posted.
	 */
	public final static void requestJavaUpdate() {
		boolean isQueIdle = Build.VERSION.SDK_INT<23 ? true : isQueueEmpty();
		if (isQueIdle) {
			update();
		}
	}
	/**
	 * Redraws at once on the calling thread without Apply, which is why posted tasks call Apply
	 * themselves before it.
	 */
	public final static void updateMap() {
		if (topWnd != null) {
			topWnd.JavaUpdate(0);
		}
	}

	/**
	 * location must be non-null, and its fields are read on the map thread when the task runs.
	 * Accuracy is truncated to int, so 12.7 becomes 12.
	 */
	public final static void setExtraGPSData(final boolean bValid,
			final Location location) {
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				CTopWnd.SetSaveGPSData(bValid, location.getTime(), location.getAltitude(), location.getSpeed(), location.getBearing(), 0.0f, location.getLatitude(), location.getLongitude(), false, false, (int) location.getAccuracy());
			}
		});
	}

	/**
	 * On the map thread, feeds the fix and heading into the engine's GPS data, then calls
	 * setPosition and SetCarPosition. Those queue their own tasks, which run after this task's
	 * SetCarAngle and Apply. Each of them schedules a camera report 200 ms later, so one fix
	 * yields two onCameraChange reports.
	 */
	public final void onNewLocation(final LatLngPoint latLng, final float fHeading) {
		bLocationFixed = true;
		postMapRunnable(new Runnable() {
			@Override
			public void run() {
				if(bDisplayCar)
					CTopWnd.SetCarDisplay(true);
				CTopWnd.SetSaveGPSData(true, 0, 0.0, 0f, fHeading, 0.0f, latLng.getLatitude(), latLng.getLongitude(), true, false, 0);
				setPosition(latLng.getLatitude(), latLng.getLongitude());
				SetCarPosition(latLng.getLatitude(), latLng.getLongitude());
				CTopWnd.SetCarAngle(Tools.degree2Radia(fHeading));
				CTopWnd.Apply();
				updateMap();

			}
		});
	}
	// ==============================卫星图方法==================================
	/**
	 * 显示卫星图
	 */
	public final void showSatelliteMap() {

		// Runs ahead of queued tasks, so the satellite switch is not delayed behind pending
		// redraws.
		BoobuzMap.postMapRunnableAtFront(new Runnable() {
			@Override
			public void run() {
					CTopWnd.SetOrthoMode(true);
					updateMap();
			}
		});
	}

	/**
	 * 退出卫星图
	 */
	public final void exitSatelliteMap() {
		BoobuzMap.postMapRunnableAtFront(new Runnable() {
			@Override
			public void run() {
					CTopWnd.SetOrthoMode(false);
					updateMap();
			}
		});
	}

	// =============================导航方法================================
	/**
	 * 显示路径
	 */
	public final void showNavigationPath() {
		// update posts one more task, so Apply and the redraw happen after this task ends.
		BoobuzMap.postMapRunnableAtFront(new Runnable() {
			@Override
			public void run() {
				CTopWnd.ShowNavigationPath();
				update();
			}
		});
	}

	/**
	 * Fetches the route list on the map thread and calls the callback there, not on the caller's
	 * thread.
	 */
	public final void getRoutePlanList(final RouteDataCallback callback) {
		zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				String[] routePlan = CTopWnd.GetRoutePlanList();
				if (callback != null) {
					callback.callback(routePlan);
				}
			}
		});
	}

	/**
	 * 获取当前地图窗口范围
     */
	public final MapRect getMapRect(){
		// The engine returns two Mercator corners: index 0 becomes bottom-left and index 1 becomes
		// top-right. A null result from the engine gives null.
		MPoint[] mapRect = CTopWnd.GetMapRect();
		if(mapRect!=null){
			MapRect rect = new MapRect();
			LatLngPoint latLngPointL = MathLib.Mercat2LatLon(mapRect[0].x, mapRect[0].y);
			LatLngPoint latLngPointR = MathLib.Mercat2LatLon(mapRect[1].x, mapRect[1].y);
			rect.leftBottomlng = latLngPointL.getLongitude();
			rect.leftBottomlat = latLngPointL.getLatitude();
			rect.rightToplng = latLngPointR.getLongitude();
			rect.rightToplat = latLngPointR.getLatitude();
			return rect;
		}

		return null;
	}

	/**
	 * Enters navigation view and passes the inverse of isSimulationNav to OnNaviSimu.
	 * loadOnlineNavigation posts a separate task, so the online data request starts only after
	 * this task finishes.
	 */
	private final void initNavi(final boolean isSimulationNav, boolean isPort, float fLandScapeRatio) {
		zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				Debuglog.i("initNavi", "initNavi");
				CTopWnd.OnNaviSimu(!isSimulationNav, true);
				CTopWnd.SetCarDisplay(true);
				loadOnlineNavigation();
				CTopWnd.SetMode(1);
				CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
				CTopWnd.SetPosStyle(Constant.map_pos_following);
				// The starting ratios are always replaced. Portrait gives 0.5 and 0.83; landscape
				// gives fLandScapeRatio and 0.85.
				float x_ratio = 0.5f;
				float y_ratio = 0.85f;
				if (isPort) {
					x_ratio = 0.5f;
					y_ratio = 0.83f;
				} else {
					x_ratio = fLandScapeRatio;
					y_ratio = 0.85f;
				}

				CTopWnd.SetCompassMode(0);
				CTopWnd.SetCenterRatio(x_ratio, y_ratio);
				CTopWnd.SetRecalculateAllowed(true);
				// Search center and current admin area come from the engine center after the mode,
				// level and style changes above.
				MPoint startPoint = CTopWnd.GetPosition();
				CTopWnd.SetSearchCenter(startPoint.x, startPoint.y);
				CTopWnd.SetCurAdmin(startPoint.x, startPoint.y);
				CTopWnd.OnMapViewStyleChanged(Constant.view_style_navi);

				CTopWnd.ShowNavigationPath();
				update();
			}
		});
	}

	/**
	 * Same view setup as the private overload, but without the simulation switch, car display or
	 * online data load.
	 */
	public final void initNavi(final boolean isPort, final float fLandScapeRatio) {
		zorroHandler.post(new Runnable() {
			@Override
			public void run() {

				CTopWnd.SetMode(1);
				CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
				CTopWnd.SetPosStyle(Constant.map_pos_following);
				float x_ratio = 0.5f;
				float y_ratio = 0.85f;
				if (isPort) {
					x_ratio = 0.5f;
					y_ratio = 0.83f;
				} else {
					x_ratio = fLandScapeRatio;
					y_ratio = 0.85f;
				}

				CTopWnd.SetCompassMode(0);
				CTopWnd.SetCenterRatio(x_ratio, y_ratio);
				CTopWnd.SetRecalculateAllowed(true);
				MPoint startPoint = CTopWnd.GetPosition();
				CTopWnd.SetSearchCenter(startPoint.x, startPoint.y);
				CTopWnd.SetCurAdmin(startPoint.x, startPoint.y);
				CTopWnd.OnMapViewStyleChanged(Constant.view_style_navi);

				CTopWnd.ShowNavigationPath();
				update();

			}
		});

	}

	/**
	 * 在线算路时，按路径上的segId/nodeId加载在线导航数据
	 */
	private void loadOnlineNavigation() {
		// Runs only for a valid itinerary that was calculated online. It collects the segment and
		// node ids along the virtual path, sends them as two comma-separated lists, and hands a
		// successful byte response to the engine. A failure or an unsuccessful response leaves the
		// engine's online data unchanged.
		zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				if (CTopWnd.hasValidPathForItinerary()) {
					if (OnlineMapJniMethods.IsOnlineCalcPath()) {
						// 获取路径上的segnodeIds
						SegNodeId[] segNodeIds = OnlineMapJniMethods.GetVirPathSegNodeIds();
						if (segNodeIds != null && segNodeIds.length > 0) {
							StringBuffer segIds = new StringBuffer();
							StringBuffer nodeIds = new StringBuffer();
							for (SegNodeId segNodeId : segNodeIds) {
								segIds.append(segNodeId.nSegId);
								segIds.append(",");

								nodeIds.append(segNodeId.nNodeId);
								nodeIds.append(",");

							}
							// The length check above guarantees a trailing comma to drop. For
							// example, ids 10 and 11 give "10,11,", which becomes "10,11".
							String strSgeIds = segIds.substring(0,segIds.length() - 1).toString();
							String strNodeIds = nodeIds.substring(0,nodeIds.length() - 1).toString();
							OnlineMapLogic.getInstance().searchBysegIdsbytes(strSgeIds, strNodeIds,
									new OnlineMapLogic.OnlineMapCallback() {

								@Override
								public void onFailure(Exception e,
														String strContent) {
								}

								@Override
								public void onSuccess(final Object response,
														boolean success) {
									if (success) {
										// The response is applied through a new map-thread task,
										// so the engine call runs on the map thread whatever
										// thread delivers the callback.
										zorroHandler.post(new Runnable() {
													@Override
													public void run() {
														OnlineMapJniMethods.SetOnlineNavData((byte[]) response);
													}
												});

									}
								}
							});
						}
					}
				}
			}
		});

	}

	/**
	 * On the map thread, sets the display area if one is given, forces gestures on, and switches
	 * style and navigation mode. It then registers start, waypoints and destination as path points
	 * and starts the calculation. Any exception, such as a missing destination or more than six
	 * waypoints, goes to onCalculateRouteFailure with its message. Points registered before the
	 * exception remain set.
	 */
	private final void startRoutePathCalculation(final NaviPoi from, final NaviPoi to, final ArrayList<NaviPoi> stopBoobuzMarkerList, final NaviType naviType, final ScreenScaleBean scale, final CalculateRouteCallback calculateRouteCallback) {
		zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				Debuglog.i("initmap" , "startRoutePathCalculation");
				if (scale != null) {
					CTopWnd.SetRoutePlanDisplayArea(scale.getTopScale(), scale.getBottomScale(), scale.getLeftScale(), scale.getRightScale());
				}
                getMapUiSetting().setAllGesturesEnabled(true);//执行规划时地图可强制可拖动
				CTopWnd.OnMapViewStyleChanged(Constant.view_style_route_plan);
				CTopWnd.SetPosStyle(Constant.map_pos_custom);
				CTopWnd.SetNaviMode(naviType.getValue());
				CTopWnd.SetCompassMode(1);
				try {
					// Without a start coordinate, the engine center moves to the car position and
					// no explicit start point is registered.
					if (from == null || from.getCoordinate() == null) {
						MPoint curPos = CTopWnd.GetCarPosition();
						CTopWnd.SetPosition(curPos.x, curPos.y);
					} else {
						LatLngPoint latLng = from.getCoordinate();
						MPoint startPos = MathLib.LatLon2Mercat(latLng.getLatitude(), latLng.getLongitude());
						CTopWnd.SetPosition(startPos.x, startPos.y);
						CTopWnd.SetCarPosition(startPos.x, startPos.y);
						CTopWnd.SetPathCalPoint(startPos.x, startPos.y, 0, PointType.PTStart.getValue(), from.getName(), "", "", "");
					}
					if (stopBoobuzMarkerList != null && stopBoobuzMarkerList.size() > 0) {
						if (stopBoobuzMarkerList.size() > 6) {
							throw new Exception("The maximum number of waypoints is 6");
						}
						// Waypoints get point types 1 to n in list order. Each is first placed as
						// flag 8 and marked invalid.
						for (int i = 0; i < stopBoobuzMarkerList.size(); i++) {
							NaviPoi markerPoint = stopBoobuzMarkerList.get(i);
							LatLngPoint latLng = markerPoint.getCoordinate();
							MPoint mPoint = MathLib.LatLon2Mercat(latLng.getLatitude(), latLng.getLongitude());
							CTopWnd.SetFlagPosition(8, mPoint.x, mPoint.y);//设置途经点,在SetPathCalPoint之前
							CTopWnd.SetFlagValid(8, false);
							CTopWnd.SetPathCalPoint(mPoint.x, mPoint.y, 0, i + 1, markerPoint.getName(), "", "", "");
						}

					}
					if (to == null || to.getCoordinate() == null) {
						throw new Exception("No set end point");
					} else {
						LatLngPoint latLng = to.getCoordinate();
						MPoint endPos = MathLib.LatLon2Mercat(latLng.getLatitude(), latLng.getLongitude());
						CTopWnd.SetPathCalPoint(endPos.x, endPos.y, 0, PointType.PTDest.getValue(), to.getName(), "", "", "");
					} if (CTopWnd.startRoutePlanPathCalculation()) {
						Debuglog.i("initmap" , "startRoutePathCalculation success");
						if (calculateRouteCallback != null) {
							calculateRouteCallback.onCalculateRouteSuccess();
						}

					} else {
						Debuglog.i("initmap" , "startRoutePathCalculation failed");
						if (calculateRouteCallback != null) {
							calculateRouteCallback.onCalculateRouteFailure("calculate route path failed");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (calculateRouteCallback != null) {
						calculateRouteCallback.onCalculateRouteFailure(e.getMessage());
					}
				}
			}
		});
	}


/**
 * 路径规划偏好设置
 */
	private void initRoutePlanPreference () {

		//设置不避开收费
		SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_TOLLNAME, 0);
		// Each route option is written to preferences and pushed to the engine side by side. The
		// constructor calls this on the map thread during start-up.
		CTopWnd.SetPathOption(Constant.OptionParamType_Car, Constant.PATHOPT_TOLL, 0);
		//设置使用大路
		SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
		CTopWnd.SetPathOption(Constant.OptionParamType_Car, Constant.PATHOPT_HIGHWAY, 2);
		//设置不避开轮渡

		SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_FERRYNAME, 0);
		CTopWnd.SetPathOption(Constant.OptionParamType_Car, Constant.PATHOPT_FERRY, 0);

		// moto_sp_use_name, moto_default_values and route_option_type are read with the same
		// index, so the last two need at least as many entries as the first.
		for (int i = 0; i < Constant.moto_sp_use_name.length; i++) {
			SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.moto_sp_use_name[i], Constant.moto_default_values[i]);
			CTopWnd.SetPathOption(Constant.OptionParamType_MotroCycle, Constant.route_option_type[i], Constant.moto_default_values[i]);
		}
	}


	/**
	 * Jumps ahead of queued tasks to reset the view: style 2, engine level 6, mode 0, angle 0,
	 * center ratio 0.5/0.5 and no recalculation. It then leaves simulation using the inverse flag.
	 * finishCallback runs on the map thread before the final update is queued.
	 */
	public void exitNavi(final boolean isSimulationNav, final FinishCallback finishCallback) {

		Debuglog.i("exitNavi", "exitNavistart");

		zorroHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {

				Debuglog.i("exitNavi", "exitNavi");
				CTopWnd.OnMapViewStyleChanged(Constant.view_style_map);
				CTopWnd.SetLevel(Constant.DETAIL_LEVEL);
				CTopWnd.SetMode(0);
				CTopWnd.SetCompassMode(1);
				CTopWnd.SetAngle(0.0f);
				CTopWnd.SetPosStyle(Constant.map_pos_following);
				CTopWnd.SetCenterRatio(0.5f, 0.5f);
				CTopWnd.SetRecalculateAllowed(false);
				CTopWnd.ExitNaviSimu(!isSimulationNav);
				if (finishCallback != null) finishCallback.onFinish();
				update();
			}
		});

	}

	/**
	 * Reads guidance data directly on the caller's thread.
	 */
	public GuidanceInfoBean getGuidanceInfo() {
		return CTopWnd.GetGuidanceInfo();
	}

	/**
	 * Listeners are plain fields. Setting the camera or local-address listener to null stops the
	 * matching callback inside onCameraChange.
	 */
	public final void setShowLocalAddressListener(ShowLocalAddressListener showLocalAddressListener) {
		this.showLocalAddressListener = showLocalAddressListener;
	}

	public final ShowLocalAddressListener getShowLocalAddressListener() {
		return showLocalAddressListener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
		this.onCameraChangeListener = onCameraChangeListener;
	}

	public final OnCameraChangeListener getOnCameraChangeListener() {
		return onCameraChangeListener;
	}

	public final OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}

	public final void setOnMapClickListener(OnMapClickListener onMapClickListener) {
		this.onMapClickListener = onMapClickListener;
	}

	public final OnMapLongClickListener getOnMapLongClickListener() {
		return onMapLongClickListener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
		this.onMapLongClickListener = onMapLongClickListener;
	}

	public final void setOnMapScrollListener(OnMapScrollListener onMapScrollListener) {
		this.onMapScrollListener = onMapScrollListener;
	}

	public final OnMapScrollListener getOnMapScrollListener() {
		return onMapScrollListener;
	}

	public final void setOnMapZoomListener(OnMapZoomListener onMapZoomListener) {
		this.onMapZoomListener = onMapZoomListener;
	}

	public final OnMapZoomListener getOnMapZoomListener() {
		return onMapZoomListener;
	}

	public final OnMapPanListener getOnMapPanListener() {
		return onMapPanListener;
	}

	public final void setOnMapPanListener(OnMapPanListener onMapPanListener) {
		this.onMapPanListener = onMapPanListener;
	}

	public final void setOnMapRotateListener(OnMapRotateListener onMapRotateListener) {
		this.onMapRotateListener = onMapRotateListener;
	}

	public final OnMapRotateListener getOnMapRotateListener() {
		return onMapRotateListener;
	}

	public final OnMapDoubleClickListener getOnMapDoubleClickListener() {
		return onMapDoubleClickListener;
	}

	public final void setOnMapDoubleClickListener(OnMapDoubleClickListener onMapDoubleClickListener) {
		this.onMapDoubleClickListener = onMapDoubleClickListener;
	}

	public final OnMapTouchListener getOnMapTouchListener() {
		return onMapTouchListener;
	}

	public final void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
		this.onMapTouchListener = onMapTouchListener;
	}
	/**
	 * Notified by exitNavi on the map thread after the navigation view has been reset.
	 */
	public interface FinishCallback {
		void onFinish();
	}

	/**
	 * Receives the result of startRoutePathCalculation on the map thread. The failure message is
	 * either the exception message or a fixed text when the engine reports failure.
	 */
	public interface CalculateRouteCallback {
		void onCalculateRouteSuccess();

		void onCalculateRouteFailure(String message);
	}

}
