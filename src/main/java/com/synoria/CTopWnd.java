/*
 * A JNI bridge between the app and the native library "zorrogps". Static native methods let Java
 * drive the engine's map view, GPS input, routing, simulation and overlays. Instance methods are
 * called back from the native side for strings, sounds, speech, network status, POI photo
 * downloads and redraw requests. The GL surface view is held in a static field, so
 * `setmGLSurfaceview` must run before `JavaUpdate` or `JavaGetFillMapPolygonElements`, and
 * `initNavSystem` must run before the engine is used. Results that arrive on network threads are
 * posted through `BoobuzMap.postMapRunnable` before they call back into native code, and render
 * handshakes use static flags in `SynoriaApplication` and `BoobuzMapRenderer`.
 */
package com.synoria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;

import com.common.jnibean.ImageLoadData;
import com.common.jnibean.IndoorMapBean;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.MapPhotoPOI;
import com.common.jnibean.PolyBean;
import com.common.jnibean.SMapEleBean;
import com.common.jnibean.SearchResultItem;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.RoadbookInfoBean;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.BoobuzMapDelegate;
import com.synoria.mapapi.map.BoobuzMapRenderer;
import com.synoria.mapapi.polygon.PolygonOptions;
import com.synoria.mapapi.polyline.PolylineOptions;
import com.synoria.mapnavi.navi.AmapNaviPage;
import com.synoria.mapnavi.navi.MapNavi;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.GPSDataDef;
import com.synoria.utils.MathLib;
import com.synoria.utils.SharedPreferencesUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.Utils;
import com.synoria.views.CusGLSurfaceView;
import com.synoria.views.MapView;
import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.ComplexPoibean;
import com.dorlanor.utils.CommonSynoriaHttpUtils;
import com.dorlanor.utils.OnlineMapLogic;
import com.melritix.TTSManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CTopWnd
{
    /**
     * The static initializer loads the native library when the class is first used, so every
     * native method below can be linked before it is called.
     */
    static
        {
        System.loadLibrary("zorrogps");
        }

    private static native void SetGPSData(boolean bUseBearing,long tempTime, double altitude, float speed, float bearing, float accuracy, double latitude,double longitude, boolean isSetupGLOk,boolean isNavi,int gpsJourneyCount);
    /**
     * Passes the fix to the engine unchanged. Only when `bUseBearing` is true does it read the
     * engine's last fix back and persist it, so fixes without a bearing never overwrite the stored
     * position.
     */
    public static void SetSaveGPSData(boolean bUseBearing,long tempTime, double altitude, float speed, float bearing, float accuracy, double latitude,double longitude, boolean isSetupGLOk,boolean isNavi,int gpsJourneyCount)
    {
        SetGPSData(bUseBearing,tempTime, altitude, speed, bearing, accuracy, latitude, longitude, isSetupGLOk,isNavi,gpsJourneyCount);
        if(bUseBearing)
        {
            GPSDataDef gpsDataDef = GetLastGPS();
            if(gpsDataDef != null)
            {
                // The stored string is latitude and longitude joined by a semicolon, e.g. lat
                // 36.07 and long 120.38 give "36.07;120.38". A reader of this preference has to
                // split on ';' in that order.
                String content = "" + gpsDataDef.GetLat() + ";" + gpsDataDef.GetLong();
                SharedPreferencesUtils.setLastGpsData(SynoriaApplication.getInstance(),content);
            }
        }
    }

    //qingdao
    public static boolean isInQingDaoOrJiuJiang(double longitude,double latitude){
        // Tests two fixed longitude/latitude rectangles with strict bounds, so a point exactly on
        // an edge is outside. For example, lon 120.3 and lat 36.0 fall inside the first box. A
        // match also sets `LocationService.gotoMapToThree` to -1 as a side effect. A miss leaves
        // that field untouched.
        if(longitude>119.509&&longitude<121.061&&latitude>35.5757&&latitude<37.1485){
            LocationService.gotoMapToThree = -1;
            return true;
        }else if (longitude>113.937&&longitude<116.895&&latitude>28.688&&latitude<30.08) {
            LocationService.gotoMapToThree = -1;
            return true;
        }else{
            return false;
        }
    }
    public static boolean isInQingDao(double longitude,double latitude){
        // Uses the same first rectangle as `isInQingDaoOrJiuJiang`, with the same strict bounds
        // and the same side effect on `gotoMapToThree` when the point is inside.
        if(longitude>119.509&&longitude<121.061&&latitude>35.5757&&latitude<37.1485){
            LocationService.gotoMapToThree = -1;
            return true;
        }else{
            return false;
        }
    }
    public static boolean isInJiuJiang(double longitude,double latitude){
        // Uses the same second rectangle as `isInQingDaoOrJiuJiang`, with strict bounds. It sets
        // `gotoMapToThree` to -1 only when the point is inside.
        if(longitude>113.937&&longitude<116.895&&latitude>28.688&&latitude<30.080){
            LocationService.gotoMapToThree = -1;
            return true;
        }else{
            return false;
        }
    }
    public static native GPSDataDef GetLastGPS();
    public static native void HandleSimuTimer();
    public static void javaHandleSimuTimer(){
        HandleSimuTimer();
    }
    private native void HandleInit(String resgpath,String uigpath);
    private native void HandleUnInit();
    public native void HandleOnSize(int w, int h);
    public native void SetRealDPI(int iDpi);

    /**
     * Both the resource path and the UI path given to the native init are the SDK data directory.
     * The zip utility path is set only after the native init returns.
     */
    public void initNavSystem()
    {
        String sdkDatapath = SynoriaApplication.getSdkDatapath();
        Debuglog.i("initmap", "HandleInit");
        HandleInit(sdkDatapath, sdkDatapath);
        Debuglog.i("initmap", "HandleInit finish");
        Tools.SetUtilDataPathForZip(sdkDatapath);
    }
    public void unInitNavSystem()
    {
        HandleUnInit();
    }

    /**
     * This field is static but is set through an instance method, so every `CTopWnd` shares one
     * view, and the last call to `setmGLSurfaceview` wins. It stays null until that setter is
     * called.
     */
    private static CusGLSurfaceView mGLSurfaceview;
    /**
     * Holds the time at which `JavaUpdate` requested a frame. It is the start of that method's
     * 5-second wait.
     */
    private long lastTime;
    public void setmGLSurfaceview(CusGLSurfaceView mGLSurfaceview1) {
        mGLSurfaceview = mGLSurfaceview1;
    }
    public static CusGLSurfaceView getmGLSurfaceview(){
        return mGLSurfaceview;
    }

    public static native void ChangeMapAnimation(float fX, float fY,
            float fAngle,float fLevel, int nTime);
    /**
     * Raises `isFilterMapReFresh` only for the duration of the native animation call and lowers it
     * afterwards. Code that reads the flag during the call sees true.
     */
    public static void javaChangeMapAnimation(float fX, float fY,
                                          float fAngle,float fLevel, int nTime) {
        SynoriaApplication.isFilterMapReFresh = true;
        ChangeMapAnimation(fX, fY, fAngle, fLevel, nTime);
        SynoriaApplication.isFilterMapReFresh = false;
    }

    public static native void SetSearchedPoiId(long poiId);

    public void SetScreenSize(int width, int height) {
        HandleOnSize(width,height);
    }
    /**
     * Quitting only tears down the native system. It does not release the media player or the GL
     * view.
     */
    public void QuitApplication() {
        unInitNavSystem();
    }


    //c call java
    public int JavaGetVersionCode() {
        return 196;
    }

    /**
     * Reduces the device locale to "cn", "fr" or "en", with every other language falling to "en",
     * and then maps that choice to a number. For example, a German locale "de" becomes "en" and
     * then 8.
     */
    public void setMapLanguage(Context mContext) {

        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        if (lang.equals("zh")) {
            lang = "cn";
        } else if (lang.equals("fr")) {
            lang = "fr";
        } else {
            lang = "en";
        }
        int countryCode = Constant.langChinese;
        if (lang.equals("cn"))
            countryCode = Constant.langChinese;
        else if (lang.equals("fr"))
            countryCode = Constant.langFrench;
        else
            countryCode = Constant.langEnglish;

        // Stores the number under preference item 2. Passing true for `isSave` asks the engine to
        // save it as well as apply it.
        setPrefValue(Constant.SETTING_LANGUAGE, countryCode, true);
    }
    public void JavaAddMiles(int m, int isCarCallBack) {

    }
    public void JavaSetDayNightTime(int nStartH, int nEndH) {

    }

    /**
     * Notify UI that top poi photo now ready
     * @param aID Top poi id
     */
    public static native void NotifyTopPoiPhotoReady(long aID);
    /**
     * Called from native code with the POIs whose photos the map wants. The array is sent as JSON
     * to an online search, and each returned POI then has its photo either reused from disk or
     * downloaded. Either path ends with `NotifyTopPoiPhotoReady` on the map thread. A failed
     * search does nothing.
     */
    public void JavaDownloadPoiPhotoForMap(MapPhotoPOI[] poiPhoto) {
        Gson mGson = new Gson();
        String json = mGson.toJson(poiPhoto);
        OnlineMapLogic.getInstance().asyncSearchPoiByPositionNames(json, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object result,boolean isSuccess) {
                if(isSuccess) {
                    BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) result;
                    // The result object is cast to a map, and its "pois" entry is cast to a list
                    // of `ComplexPoibean`. A null or empty list skips all work.
                    final Map<String,Object> map = (Map<String, Object>) basePoiSearcBean.getObj();
                    List<ComplexPoibean> photolist = (List<ComplexPoibean>) map.get("pois");

                    if(photolist != null && photolist.size() > 0){
                        for(final ComplexPoibean poibean:photolist) {
                            final long poiId = poibean.getId();
                            // The cache name combines the POI id and its review number, e.g. id
                            // 1234 and review number 7 give "1234_7.peng". A changed review number
                            // therefore misses the old file and triggers a fresh download.
                            final String tempFileName = poiId+"_"+poibean.getGuidebase().getReviewNumber()+".peng";
                            File picFile = new File(Tools.getTopPoiPhotoFolderPath()+tempFileName);
                            if(!picFile.exists()){
                                // The POI id is also the request tag, so a POI whose download is
                                // still in flight is skipped rather than fetched twice.
                                if(CommonSynoriaHttpUtils.isExistTagRequest(poiId+"")){
                                    continue;
                                }
                                String url = Tools.getOnlinePicUrl(poibean.getGuidebase().getPhotoPath(), "" + poibean.getGuidebase().getMainPhoto(), true);
                                // The file is downloaded straight to the final cache path. It is
                                // only kept there if the steps below rewrite it.
                                CommonSynoriaHttpUtils.downloadFile(url, poiId + "", new FileCallback(Tools.getTopPoiPhotoFolderPath(), tempFileName) {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if(response.isSuccessful() && response.code() == 200){
                                            File tempFile = response.body();
                                            if(tempFile.exists()) {
                                                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                                // The raw download is deleted once it is decoded.
                                                // `composPic` then writes the composed image at that
                                                // same path, so if decoding or composing fails no
                                                // file remains and the next request retries.
                                                tempFile.delete();
                                                if (bitmap != null) {
                                                    boolean bSucceed = Utils.composPic(SynoriaApplication.getInstance(), bitmap, Tools.getTopPoiPhotoFolderPath()+tempFileName, false);
                                                    if (bSucceed) {
                                                        // The notify and redraw are posted to the map's
                                                        // runnable queue because this callback runs on the
                                                        // download's thread.
                                                        BoobuzMap.postMapRunnable(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                NotifyTopPoiPhotoReady(poiId);
                                                                BoobuzMap.updateMap();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        response.code();
                                    }



                                });
                            }else{
                                // A cached photo only needs the notify. Unlike the download path,
                                // no `updateMap` call follows.
                                BoobuzMap.postMapRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotifyTopPoiPhotoReady(poiId);
                                    }
                                });
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e, String errorMsg) {

            }
        });
    }

    public void JavaProcessComment() {

    }

    /**
     * Looks up an Android string resource by name. A missing resource returns the possibly
     * prefixed name itself, e.g. "3d_view" becomes "s3d_view". Any exception returns the empty
     * string instead.
     */
    public String JavaGetStringbyName(String keyName) {
        String Text = "";

        try {
            String str = keyName;
            // `str` keeps the original name, so at most one of the ten digit checks matches, and
            // an "s" is prefixed only once to a name that begins with a digit.
            for (int i = 0; i < 10; i++) {
                if (str.startsWith(i + ""))
                    keyName = "s" + keyName;
            }
            Debuglog.i("JavaGetStringbyName", "resName=" + keyName);
            int id = SynoriaApplication.getInstance().getResources().getIdentifier(keyName, "string", SynoriaApplication.getInstance().getPackageName());
            if(id == 0) {
                return keyName;
            }
            else {
                Text = SynoriaApplication.getInstance().getResources().getString(id);
            }
        } catch (Exception e) {
        }

        return Text;
    }
    /**
     * The language index is ignored. The result always comes from the current app locale through
     * `JavaGetStringbyName`.
     */
    public String JavaGetStringbyNameLanguage(String keyName,int iLanguage) {
        return JavaGetStringbyName(keyName);
    }

    /**
     * Resolves every name into a result array of the same length. Unlike the single lookup, a
     * missing resource or an exception yields "" rather than the name, and a null or empty input
     * returns an empty array.
     */
    public String[] JavaGetMultiString(String[] keyName,int iLanguage) {
        if(keyName == null || keyName.length == 0)
            return new String[0];

        String[] values = new String[keyName.length];
        for(int i=0; i<keyName.length;i++){
            try
            {
                String name = keyName[i];
                // `name` is reassigned here, so after one "s" is prefixed no later digit check can
                // match, and the prefix is added at most once.
                for (int ii = 0; ii < 10; ii++) {
                    if (name.startsWith(ii + ""))
                        name = "s" + name;
                }

                int id = SynoriaApplication.getInstance().getResources().getIdentifier(name, "string", SynoriaApplication.getInstance().getPackageName());
                if(id == 0) {
                    values[i] = "";
                }
                else {
                    values[i] = SynoriaApplication.getInstance().getString(id);
                }
            }
            catch (Exception e)
            {
                values[i] = "";
            }
        }

        return values;
    }


    public String JavaGetStringPinyin(String strSrc) {
        return "pinyin";
    }

    public boolean JavaIsSdCardAPK() {
        return true;
    }

    /**
     * Returns true for every date. The arguments are not read.
     */
    public boolean JavaIsExpired(int nYear, long nMonth, int nDate) {
        return true;
    }

    public void JavaAskForLastGPSData() {

    }

    public boolean JavaIsNoShiftTrack() {
        return false;
    }

    public void JavaOnNewShiftedPos(float longitude, float latitude,
                                    float fAngle, boolean bShifted, int iShiftMethod, int iSpeed) {


    }

    public void JavaSaveLastGPSData() {

    }

    public void JavaAskAvoidHW(String strHW) {

    }
    public void JavaSetUnitByMap(int iUnit) {

    }

    public void JavaUnInitTTS() {

    }

    //prefer
    public static native void setPrefValue(int preItemNum, int preItemChoiceValue, boolean isSave);


    public static native String GetAddressFromDBstr(String aggr);

    public static native int GetNavigationMode();

    public static native void SetNavigationMode(int modes);

    public static native void SetSearchCenter(float x, float y);

    public static native void SetPosStyle(int nPos);

    public static native int GetPosStyle();

    public static native void SetTheme(int theme);

    public static native void CopyFromNavigationPath();

    public static native void SetOrthoMode(boolean bIs3D);

    public static native boolean GetOrthoMode();

    public static native void SetCenterRatio(float xRatio, float yRatio);

    public static native void SetRDataLimit(float mLeft, float mTop, float mRight, float mBottom);

    public static native void SetChinaMapClose(boolean b);

    public static native void SetCarPosition(float X, float Y);

    public static native void SetCarAngle(float iAngle);

    public static native void SetCarType(int iType);

    public static native void SetAngle(float angle);

    public static native void SetLevel(float level);

    public static native void SetPosition(float X, float Y);

    public static native void SetMode(int iMode);

    public static native void SetCompassMode(int iMode);

    public static native boolean ReCalculatePath(int typePath, boolean bUseHighway);

    public static native void SetPathOption(int option, int value, int extra);

    public static native void SetupGraphics(int width, int height, int dpix, int dpiy);

    public static native boolean RenderFrame(boolean bSetupGraphicsOk);

    public static native MPoint GetCarPosition();

    public static native float GetCarAngle();

    public static native String[] GetRoutePlanList();

    public static native int GetCurrentPathIndex();

    public static native float GetAngle();

    public static native float GetLevel();

    public static native MPoint GetPosition();

    public static native int GetMode();

    public static native RoadbookInfoBean[] GetRoadbookInfo();

    public static native GuidanceInfoBean GetGuidanceInfo();

    public static native void SetPoiDisplay(boolean isPoiDisplay);

    public static native void SetCarDisplay(boolean isCarDisplay);

    public static native void SetIndoorDisplay(boolean isIndoorDisplay);

    public static native boolean SimulateToCityCenter();

    public static native MPoint MecatToScreen(float x, float y);

    public static native MPoint ScreenToMecat(int x, int y);

    public static native void OnClick(int x, int y);

    public static native int GetNextPtType();

    public static native boolean SetPathCalPoint(float x, float y, long time, int which, String strName, String strAddress, String strCityName, String strCountryName);

    public static native boolean hasValidPathForItinerary();

    public static native int SimuControl(int op);

    public static native String GetPathDescription();

    public static native void OnDoubleClick(int x, int y);

    public static native IndoorMapBean GetIndoorMapBymapCenter();

    public static native void OnNaviSimu(boolean isMoments, boolean isShowNavigationPath);

    public static native void ExitNaviSimu(boolean isChangeMode);

    public static native MPoint GetMapOffsetByScreenPoint(int screenCentreX, int screenCentreY, int OffSetScreenX, int OffSetScreenY);

    public static native void ShowNavigationPath();

    public static native void SetIndoorMapFloor(int buildingId, int floor);

    public static native SearchResultItem[] SelectMapPoint(int x, int y);

    public static native void releaseOpenGL();

    public static native void SetCurAdmin(float x, float y);

    public static native MPoint[] GetMapRect();

    public static native void SetMapConfigureDownloaded();

    public static native boolean startRoutePlanPathCalculation();

    public static native void SetFlagValid(int which, boolean isValid);

    public static native void RemoveAllFlags();

    public static native void SetFlagPosition(int which, float x, float y);

    public static native void SetNaviMode(int iMode);

    public static native void SetPoiShowType(int iType);

    public static native void SetRecalculateAllowed(boolean bRecalculateAllowed);

    public static native void SetRoutePlanDisplayArea(float dLeft, float dTop, float dRight, float dBotton);

    public static native boolean ProcessClickForRoutePlan(int iType, float xClick, float yClick, long total, String keyName);

    public static native void Apply();

    public static native SearchResultItem[] SelectMapStreetPoint(int x, int y, boolean bOnRoad);

    public static native void EnableMapOverlayElements();

    public static native void SetNewMapStateAinmation(float adMapCenterX, float adMapCenterY, float dPixcelRatio, float adRotAngle, int anTotalTime);

    public static native void DisableMapOverlayElements();

    public static native void ShowNavigationWholePathOnMap();

    public static native void ClearMapOverlayElements();

    public static native void OnMapViewStyleChanged(int wayPattern);

    public static native void OnMapStartZooming(float adClickX);

    public static native void OnMapZoom(float adDistance);

    public static native void OnMapEndZoom();

    public static native void OnMapStartPanning();

    public static native void OnMapPan(float adAngle);

    public static native void OnMapEndPanning();

    public static native void OnMapStartRotating(float adX);

    public static native void OnMapRotating(float adAngle);

    public static native void OnMapEndRotating();

    public static native void OnMapStartScroll(int dx, int dy);

    public static native void FillMapOverlayElements(SMapEleBean[] strcSMapElePtrs);

    public static native void OnMapScroll(float dx, float dy, int miliseconds);

    public static native void OnMapMoveTo(float adCenterX, float adCenterY);

    public static native void OnMapEndScroll(int dx, int dy, int miliseconds);

    public static native ImageLoadData LoadImageAndConvertToRGBA(String filepath);

    public static native ImageLoadData LoadImageBufferAndConvertToRGBA(byte[] imgBuffer, int imgTypeCode);

    public static native void OnMapGlViewSizeChanged(int width, int height, int aOldWidth, int aOldHeight);

    public static native void ChangeMapZoomAndRotaionAnimation(float adMapCenterX, float adMapCenterY, float dPixcelRatio, float adRotAngle, int anTotalTime);

    public static native boolean IsShowLocalAddressBtn();

    public native static boolean SetBirdeyeAngleDynamic(float newAngle);

    /**
     * Reports a path-calculation result as a broadcast with action "action.calculate.path.state"
     * and the error code in the "state" extra.
     */
    public void JavaOnLinePathCalEvent(int iErrorCode) {
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_CALCULATE_PATH_STATE);
        intent.putExtra("state", iErrorCode);
        SynoriaApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * Non-null while a sound is playing. `JavaPlaySound` uses it as a busy flag, and the
     * completion listener or `releaseMediaPlayer` resets it.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Plays one file at a time. A request that arrives while a sound is still playing is dropped,
     * not queued. `prepare` runs synchronously on the calling thread before playback starts.
     */
    public void JavaPlaySound(String filePath) {
        if(mMediaPlayer != null) {
            return;
        }
        try {
            Debuglog.d("JavaPlaySound", "JavaPlaySound");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            // On completion the player releases itself and clears the field, which lets the next
            // `JavaPlaySound` call proceed.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Debuglog.d("JavaPlaySound", "onPlaySoundCompletion");
                    mp.release();
                    mMediaPlayer = null;
                }
            });
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            releaseMediaPlayer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaPlayer();
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaPlayer();
        }
    }

    // Frees a player that failed to start so later sounds can still play
    private void releaseMediaPlayer() {
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Loads the TTS speaker only when the inner voice is enabled, but reports true in either case.
     */
    public boolean JavaLoadSpeaker(String language,String speed,String voice,String platformId,String appKey) {
        Debuglog.i("JavaLoadSpeaker", "JavaLoadSpeaker");
        if(MapNavi.getInstance().getIsUseInnerVoice()) {
            TTSManager.getInstance().javaLoadSpeaker(this, language, speed, voice, platformId, appKey);
        }
        return true;
    }
    /**
     * The text always goes to the navigation-page callback when one is registered. It is spoken
     * aloud only when the inner voice is enabled.
     */
    public void JavaSpeak(String outString,int type)
    {
        Debuglog.i("JavaLoadSpeaker", "JavaLoadSpeaker="+outString);
        if(MapNavi.getInstance().getIsUseInnerVoice()) {
            TTSManager.getInstance().JavaSpeak(outString,type);
            if(AmapNaviPage.getInstance().getCallback() != null) {
                AmapNaviPage.getInstance().getCallback().onGetNavigationText(outString);
            }
        }else{
            if(AmapNaviPage.getInstance().getCallback() != null) {
                AmapNaviPage.getInstance().getCallback().onGetNavigationText(outString);
            }
        }
    }

    public boolean JavaIsSpeaking()
    {
        return TTSManager.getInstance().JavaIsSpeaking();
    }

    /**
     * Returns 1 for Wi-Fi, 2 for any other connected network and 0 for none. Wi-Fi is tested
     * first, so a device with both counts as 1.
     */
    public int JavaGetNetworkStatus()
    {
        if(Tools.isWifiOk())
            return  1;
        else if(Tools.isNetworkConnected())
            return 2;
        return 0;
    }

    public String JavaGetDeviceIDString()
    {
        // Reads `ANDROID_ID` from the system settings store using the application's content
        // resolver.
        return  Settings.System.getString(SynoriaApplication.getInstance().getContentResolver(), Settings.System.ANDROID_ID);
    }
    public void JavaAddUserDis(int nDis,int isCar,long nGPSTime)
    {
        Debuglog.i("purchase", "nDis-->"+nDis+",nGPSTime-->"+nGPSTime);
    }

    public void JavaMultiUpdate() {
        BoobuzMap.update();
    }

    /**
     * Synchronized, so native threads asking for a redraw are serialized. Nothing happens until
     * the GL view has been recreated, which also means the static view must already be set.
     */
    public synchronized void JavaUpdate(int force)
    {
        Debuglog.i("downloadDataFlow","JavaUpdate");
        if(mGLSurfaceview.isViewReCreate){
            if (SynoriaApplication.isFilterMapReFresh) {
                if(!BoobuzMapRenderer.bRendering){
                    BoobuzMapRenderer.isSystem = false;
                    BoobuzMapRenderer.bRendering = true;
                    BoobuzMapRenderer.isCorrect = false;
                    mGLSurfaceview.requestRender();
                }
            }
            else {
                // A frame already in flight ends the call early instead of requesting a second
                // one.
                if (BoobuzMapRenderer.bRendering)
                    return;

                // These flags are cleared or raised before `requestRender`, so the renderer can
                // clear `bRendering` and raise `isCorrect` when it finishes.
                BoobuzMapRenderer.isSystem = false;
                BoobuzMapRenderer.bRendering = true;
                BoobuzMapRenderer.isCorrect = false;
                mGLSurfaceview.requestRender();
                lastTime = System.currentTimeMillis();
                // Wait for the renderer to finish the frame, giving up after 5 seconds
                while (BoobuzMapRenderer.bRendering) {
                    if (System.currentTimeMillis() - lastTime > 5000) {
                        BoobuzMapRenderer.bRendering = false;
                    }
                }

                // `isCorrect` is only read after the wait ends. If the timeout rather than the
                // renderer ended it, no broadcast is sent unless the renderer had set the flag.
                if (BoobuzMapRenderer.isCorrect) {
                    Intent intent = new Intent();
                    intent.setAction(Constant.ACTION_RE_RUNN_SURFACE);
                    SynoriaApplication.getInstance().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Reports rendering as busy exactly when `BoobuzMap`'s queue is not empty.
     */
    public boolean isRendering()
    {
        return !isQueueEmpty();
    }

    public boolean isQueueEmpty()
    {
        // Defaults to true, so on API levels below 21, or if the queue check throws, the queue
        // counts as empty and `isRendering` reports false.
        Boolean bRet = true;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                bRet = BoobuzMap.isQueueEmpty();
            }
        }catch (Throwable exp){
            exp.printStackTrace();
        }
        return bRet;
    }

    /**
     * Collects the map's user polygons and polylines into beans for the native overlay renderer,
     * converting each lat/lon point to Mercator. Polygons come first, as type 3, and polylines
     * follow as type 2. A null `MapView` yields an empty array.
     */
    public static synchronized PolyBean[] JavaGetFillMapPolygonElements() {
        MapView mapView = mGLSurfaceview.getMapView();
        List<PolyBean> polyBeans = new ArrayList<>();
        if (mapView != null) {
            BoobuzMapDelegate mapDelegate = mapView.getMapDelegate();
            for (PolygonOptions polygonOptions : mapDelegate.getPolygonOptions()) {
                PolyBean polyBean = new PolyBean();
                polyBean.type = 3;
                // Widths below 1.0 are raised to 1.0, e.g. a stroke width of 0.5 becomes 1.0,
                // while 3.0 stays 3.0.
                polyBean.width = polygonOptions.getStrokeWidth() > 1.0 ? polygonOptions.getStrokeWidth() : 1.0F;
                polyBean.fillColor = polygonOptions.getFillColor();
                polyBean.strokeColor = polygonOptions.getStrokeColor();
                ArrayList<MPoint> points = new ArrayList<>();
                for (LatLngPoint point : polygonOptions.getPoints()) {
                    points.add(MathLib.LatLon2Mercat(point.getLatitude(), point.getLongitude()));
                }
                polyBean.poly = points;
                ArrayList<ArrayList<MPoint>> holes = new ArrayList<>();
                // Each hole ring is converted point by point into its own list, in the same order
                // as the polygon's holes.
                for (ArrayList<LatLngPoint> hole : polygonOptions.getHoles()) {
                    ArrayList<MPoint> holePoints = new ArrayList<>();
                    for (LatLngPoint point : hole) {
                        holePoints.add(MathLib.LatLon2Mercat(point.getLatitude(), point.getLongitude()));
                    }
                    holes.add(holePoints);
                }
                polyBean.hole = holes;
                polyBeans.add(polyBean);
            }
            for (PolylineOptions polylineOptions : mapDelegate.getPolylineOptions()) {
                PolyBean polyBean = new PolyBean();
                polyBean.type = 2;
                // Polylines use the same 1.0 minimum width. They set no fill colour or holes, so
                // those fields keep their defaults.
                polyBean.width = polylineOptions.getWidth() > 1.0 ? polylineOptions.getWidth() : 1.0F;
                polyBean.strokeColor = polylineOptions.getColor();
                ArrayList<MPoint> points = new ArrayList<>();
                for (LatLngPoint point : polylineOptions.getPoints()) {
                    points.add(MathLib.LatLon2Mercat(point.getLatitude(), point.getLongitude()));
                }
                polyBean.poly = points;
                polyBeans.add(polyBean);
            }
        }
        return polyBeans.toArray(new PolyBean[polyBeans.size()]);
    }

    public void JavaProcessTMC(final int nMsgID)
    {
        // The native handler runs from the map's runnable queue instead of on the calling thread.
        // The same pattern is used for SHP and GPRS messages below.
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                ProcessTMCData(nMsgID);
            }
        });
    }

    public void JavaProcessSHP(final int edgeid,final byte direction)
    {
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                ProcessSHPData(edgeid,direction);
            }
        });
    }
    public void JavaProcessGPRS(final int nMsgType) {
        BoobuzMap.postMapRunnable(new Runnable() {
            @Override
            public void run() {
                ProcessGPRSData(nMsgType);
            }
        });
    }
    /**
     * These are the native handlers that the three posted runnables above invoke with their
     * captured arguments.
     */
    public native void ProcessTMCData(int nMsgID);
    public native void ProcessSHPData(int edgeid, byte direction);
    public native void ProcessGPRSData(int nMsgType);
    public static native void HandleTest(int functionID, int subFunctionID);
}
