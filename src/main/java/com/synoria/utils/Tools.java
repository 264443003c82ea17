/*
 * Keeps an on-disk resource folder named "9" in step with a zip archive and its companion
 * "9.version" file. createAFolder and unZipAZip install the archive bundled in the app's assets.
 * checkResource, getVersion and checkVersion fetch a newer archive over the network when the
 * remote version number is higher. The shared-preference flag "isAFloderUnzipping" is set before
 * an unzip and cleared after it, so a run that was cut off is deleted and redone on the next
 * check. A finished install posts runnables that refresh the native map. The remaining static
 * helpers cover unit and angle conversion, screen metrics, connectivity, bitmap shaping, distance
 * text, device ids, and an admin-area cache keyed by map grid cells.
 */
package com.synoria.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.JniMethods;
import com.common.jnibean.GridXYZ;
import com.synoria.CTopWnd;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.views.MapStyle;
import com.synoria.views.MapStyleBean;
import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.dorlanor.ZipExtractor;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.utils.CommonSynoriaHttpUtils;
import com.dorlanor.utils.OnlineMapLogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Tools {
    /**
     * One Toast is shared by every showToast call, so a new message replaces the visible text
     * instead of queuing another toast; it keeps the Context from the first call.
     */
    private static Toast toast;

    /**
     * Grid cells from the last successful admin lookup; saveCenterAdminId skips the network query
     * when the current point maps to an equal list.
     */
    private static List<GridXYZ> lastGridXYZ = new ArrayList<>();
    /**
     * Ids from the last successful admin lookup; they are rewritten in the lookup callback and
     * read later inside map runnables, so a repeated grid reuses them.
     */
    private static int nAdminId = 0;
    private static int nProvinceId = 0;
    private static int nPackageId = 0;
    /**
     * Wall-clock milliseconds since the epoch, on the same scale as System.currentTimeMillis.
     */
    public static long getCurrTime(){
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 10.3 dp gives
     * 20.6 + 0.5 = 21.1, which becomes 21.
     */
    public static int dp2Px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2Px with the same rounding: 21 px at density 2.0 gives 10.5 + 0.5 = 11.
     */
    public static int px2Dp(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue / scale + 0.5f);
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display and returns only its
     * density bucket.
     */
    public static int getScreenDPI(Activity activity) {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // 初始化分辨率
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    public static DisplayMetrics getScreenInfo(Activity activity) {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // 初始化分辨率
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * Maps an angle in radians to degrees in the 0 to 360 range for the usual inputs.
     */
    public static float radia2Degree(float radia) {
        float nRet = 0.0f;

        // Negative angles within one turn are shifted up by 360: -π/2 gives 360 - 90 = 270.
        if (radia < 0 && radia > -2 * Math.PI) {
            nRet = (float) (360.0 + Math.toDegrees(radia));
        } else if (radia < -2 * Math.PI) {
            // Below -2π one full turn is added before converting, then 360 is added: -7 becomes
            // about -0.717 rad, which is about 318.9.
            nRet = (float) (360.0 + Math.toDegrees((float) (radia + 2 * Math.PI)));
        } else if (radia > 2 * Math.PI) {
            // Above 2π the remainder of one turn is kept: 7 rad leaves about 0.717 rad, about
            // 41.07 degrees. Exactly ±2π falls through to the plain conversion below.
            nRet = (float) Math.toDegrees((float) (radia % (2 * Math.PI)));
        } else {
            nRet = (float) Math.toDegrees(radia);
        }
        return nRet;
    }

    /**
     * Degrees to radians: 180 gives π.
     */
    public static float degree2Radia(float degree) {
        return (float)(degree / 180.0 * Math.PI);
    }

    /**
     * rotate an imageview from current degree with angle
     * @param degree
     * @param imageView
     */
    public static void setIconRotate(int degree, ImageView imageView) {

        // Centring the pivot makes the icon turn about its middle; the size is read now, so a view
        // that has not been laid out yet still has a 0 pivot.
        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);
        // setRotation sets an absolute angle, so repeated calls with the same degree leave the
        // icon where it is rather than adding turns.
        imageView.setRotation(degree);

    }

    /**
     * Turns a radian heading into the opposite sense of rotation: π/2 becomes 90 degrees, so the
     * result is 270; 0 gives 360.
     */
    public static int compassDegree(float radia)
    {
        return (int) ( 360 - Tools.radia2Degree(radia));
    }
    /**
     * If the Wi-Fi NetworkInfo lookup throws, for example because the info is null, the method
     * answers true.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiOk() {
        ConnectivityManager connectMgr = (ConnectivityManager) SynoriaApplication.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi;
        try {
            isWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnected();
        } catch (Exception ex) {
            isWifi = true;
        }
        return isWifi;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        Context appContext = SynoriaApplication.getApp();
        // Before the application object is set there is no Context to ask, so it reports offline.
        if (appContext == null) {
            return false;
        }
        ConnectivityManager conn_mgr = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is treated as not connected.
        NetworkInfo net_info = conn_mgr.getActiveNetworkInfo();
        if(net_info!= null){
            return net_info.isAvailable();
        }
        return false;
    }

    /**
     * Appends one line to fileName under a fixed folder on external storage. The folder is created
     * on demand, and any failure is only printed, so the caller never sees an error.
     */
    public static void addDebuglogFile(String strLog, String fileName) {

        try {
            File fldDataPath = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.synoria.worldlist/shareDB/");
            if (!fldDataPath.exists()) {
                fldDataPath.mkdirs();
            }
            String filePath = fldDataPath.getAbsolutePath();
            File file = new File(filePath, fileName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            String strDate = sdf.format(new Date(System.currentTimeMillis()));
            // Each entry is the message, a comma, and a millisecond timestamp on its own line.
            strLog = strLog + ", " + strDate + "\n";
            // The second argument true opens the file in append mode, so earlier entries stay.
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(strLog.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A missing file and an empty file both give 0.
     */
    public static long getFileSize(String path){
        File file=new File(path);
        if (file.exists()){
            return file.length();

        }else {
            return 0;
        }
    }
    public static void checkVersion(final Context mContext){
        String path=SynoriaApplication.getSdkDatapath();
        // The installed version is read from the "9" folder, and the candidate version from the
        // data root, where getVersion renames the freshly downloaded version file. A missing or
        // unreadable file counts as version 0.
        int aFolderVersion=getAFolderVersion(path+"/9");
        int afileVersion=getAFolderVersion(path);
        if (afileVersion>aFolderVersion){
            // downloadResFile replaces the folder once the new archive is here.
            downloadResFile(path);
        }
    }
    /*检查一些资源文件是否存在*/
    public static void checkResource(final Context mContext, final String path, boolean checkVersion){
        // Paths are built by plain concatenation (path+"9"), so path is expected to end with a
        // separator.
        Debuglog.i("downloadFile", "checkResource=" + path);
        // A true flag means an earlier unzip did not finish; the partial folder is removed so the
        // check below triggers a full download.
        if (SharedPreferencesUtils.getBoolean(mContext, "isAFloderUnzipping")) {
            delFolder(path+"9");
        }
        File file=new File(path+"9");
        if (!file.exists()){
            // downloadResFile is synchronous network and disk work, so it blocks the calling
            // thread until the install ends or fails.
            downloadResFile(path);
        }else{
            Debuglog.i("downloadFile", "checkResource exist=" + file.getAbsolutePath() + ",file lengt=" + file.list().length);
            // Only an existing folder is version-checked; a fresh download already brings the
            // current archive.
            if(checkVersion)
                getVersion(mContext);
        }
    }
    public static void getVersion(final Context context){
        String path=SynoriaApplication.getSdkDatapath();
        final String tempPath=path+"9.tempversion";
        final String verPath=path+"9.version";
        final File temp=new File(tempPath);
        final File file=new File(verPath);
        // An old temporary file is removed first so the size check below compares only the new
        // download.
        if (temp.exists()){
            temp.delete();
        }
        // The downloaded file is written under a temporary name and promoted only after it checks
        // out, so an interrupted transfer never replaces a good version file.
        CommonSynoriaHttpUtils.downloadFile(Constant.DOWNLOADURL + "9.version", Constant.DOWNLOADURL + "9.version", new FileCallback(path, "9.tempversion") {
            @Override
            public void onSuccess(Response<File> response) {
                if(response.isSuccessful() && response.code() == 200) {
                    File rcvFile = response.body();
                    // The file on disk must match the received file's length before it is trusted.
                    if(rcvFile.exists() && Tools.getFileSize(tempPath) == rcvFile.length()) {
                        temp.renameTo(file);
                        // The download blocks, so it runs off the main thread.
                        new Thread() {
                            public void run() {
                                checkVersion(context);
                            }
                        }.start();
                    }
                }
            }
        });
    }
    /*下载并解压资源文件*/
    public static void downloadResource(final String unZipPath){
	// The archive is fetched asynchronously into unZipPath as "9.zip" and unpacked in the success
	// callback. Unlike downloadResFile, this path neither sets the unzipping flag nor deletes the
	// old folder before extracting; it only clears the flag afterwards.
	CommonSynoriaHttpUtils.downloadFile(Constant.DOWNLOADURL + "9.zip", Constant.DOWNLOADURL + "9.zip", new FileCallback(unZipPath, "9.zip") {
            @Override
            public void onSuccess(Response<File> response) {
		// Only an HTTP 200 counts as success; any other response is ignored without a log entry.
		if(response.isSuccessful() && response.code() == 200) {
	            File zipFile = response.body();
	            if (zipFile.exists()){
	                try {
	                    Debuglog.i("downloadFile", "zipFile=" + zipFile.length()/(1024 * 1024));
	                    // Extraction goes straight into unZipPath, so entries in the archive
	                    // decide the folder layout.
	                    ZipExtractor.unzip(zipFile, unZipPath);
	                    if (zipFile.exists()){
	                        Debuglog.i("downloadFile", "unZipPath=" + unZipPath);
	                        zipFile.delete();
	                    }
	                    SharedPreferencesUtils.putBoolean(SynoriaApplication.getInstance(), "isAFloderUnzipping", false);
	                    // Native map calls run on the map's own queue. The configuration is first
	                    // marked as downloaded, then after 100 ms Apply and updateMap run ten
	                    // times in a row.
	                    BoobuzMap.postMapRunnable(new Runnable() {
	                        @Override
	                        public void run() {
		                    CTopWnd.SetMapConfigureDownloaded();
		                    BoobuzMap.postMapRunnableDelayed(new Runnable() {
		                        @Override
		                        public void run() {
				            for (int i = 0; i < 10; ++i) {
				                CTopWnd.Apply();
				                BoobuzMap.updateMap();
				            }
		                        }
		                    }, 100);
	                        }
	                    });
	                } catch (IOException e) {
	                    e.printStackTrace();
	                    // A failed extraction still removes the archive so that a half-used zip is
	                    // not left on disk.
	                    if (zipFile.exists()){
	                        zipFile.delete();
	                    }
	                }
	            }
		}
            }
            @Override
            public void onError(Response<File> response){
                super.onError(response);
                Debuglog.i("downloadFile", "error=" + response.message());
            }
        });
    }

    /*下载资源文件*/
    public static void downloadResFile(final String unZipPath){
        // Uses a blocking OkHttp call, so this method must not run on the main thread; getVersion
        // starts it from a worker thread through checkVersion.
        OkHttpClient client=new OkHttpClient();
        InputStream input = null;
        FileOutputStream output=null;
        try {
            String zipFileName=unZipPath+"9.zip";
            Request request=new Request.Builder().url(Constant.DOWNLOADURL + "9.zip").build();
            okhttp3.Response response = client.newCall(request).execute();
            // A non-success response is closed and the method returns, leaving the existing folder
            // untouched.
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            // The body is copied in 4 KB chunks straight to the zip file, so the whole archive is
            // never held in memory.
            input= response.body().byteStream();
            byte[] buffer =new byte[1024*4];
            int current;
            output=new FileOutputStream(zipFileName);
            while ((current=input.read(buffer))!=-1){
                output.write(buffer,0,current);
            }
            output.flush();
            input.close();
            output.close();
            File file=new File(zipFileName);
            Debuglog.i("downloadFile","zipFile="+file.length()/(1024*1024));
            // The old folder goes only now; the flag marks an unzip that may not finish.
            SharedPreferencesUtils.putBoolean(SynoriaApplication.getInstance(), "isAFloderUnzipping", true);
            delFolder(unZipPath+"9");
            // The flag set above stays true if unzip throws, so the next checkResource call
            // deletes the partial folder and downloads again.
            ZipExtractor.unzip(file, unZipPath);
            if (file.exists()){
                Debuglog.i("downloadFile","unZipPath="+unZipPath);
                file.delete();
            }
            SharedPreferencesUtils.putBoolean(SynoriaApplication.getInstance(), "isAFloderUnzipping", false);
            // Same refresh sequence as downloadResource: mark the configuration downloaded, then
            // after 100 ms apply and redraw ten times.
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetMapConfigureDownloaded();
                    BoobuzMap.postMapRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for(int i = 0;i<10;++i) {
                                CTopWnd.Apply();
                                BoobuzMap.updateMap();
                            }
                        }
                    },100);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams may already be closed on the success path; closing again is harmless,
            // and on failure this is the only place they are released.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null)
                    input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**解压资源文件到指定目录
     *
     * @param zipFile
     * @param unZipPath
     */
    public static void  unZipResource(File zipFile, String unZipPath , Context mContext) {
        // The flag is raised before any file is written so an interrupted run can be detected
        // later.
        SharedPreferencesUtils.putBoolean(mContext, "isAFloderUnzipping", true);

        File file = new File(unZipPath + "/9");
        // Extraction happens only when the "9" folder is absent; an existing folder is left as it
        // is.
        if (!file.exists()) {
            file.mkdirs();
            ZipFile zFile=null;
            try {
                zFile = new ZipFile(zipFile);
                Enumeration<?> emu = zFile.entries();
                ZipEntry entry = null;
                byte[] buffer=new byte[1024*1024];
                while (emu.hasMoreElements()) {
                    entry = (ZipEntry) emu.nextElement();
                    if (entry.isDirectory()) {
                        // resolveZipEntry rejects entry names that would land outside unZipPath;
                        // directory entries are created one level at a time with mkdir.
                        resolveZipEntry(unZipPath, entry.getName()).mkdir();
                        continue;
                    }

                    // Each file entry is copied through a shared 1 MB buffer until read returns 0
                    // or less.
                    File future = resolveZipEntry(unZipPath, entry.getName());
                    future.createNewFile();
                    FileOutputStream fos = new FileOutputStream(future);
                    InputStream input = zFile.getInputStream(entry);
                    int count;
                    while ((count=input.read(buffer))>0){
                        fos.write(buffer,0,count);
                    }
                    input.close();
                    fos.close();
                }
                // The archive is deleted only after every entry has been written; then the flag is
                // cleared and the map is told the configuration is ready.
                zFile.close();
                zipFile.delete();
                SharedPreferencesUtils.putBoolean(mContext, "isAFloderUnzipping", false);
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.SetMapConfigureDownloaded();
                        for(int i = 0;i<10;++i)
                            BoobuzMap.updateMap();
                    }
                });
            } catch (IOException e) {
            }
        }
    }
    /**
     * Copies the style's raw resource, and an optional second style resource, into a config
     * folder, then points the native map at them. Any IOException is printed and the map is not
     * updated.
     */
    public static void copyResource(Context mContext, final MapStyle mapStyle){
        if(mapStyle == null)
            return;
        final String mapFileDir = SynoriaApplication.getSdkDatapath()+"/config/";
        File mapFileDirFile = new File(mapFileDir);
        if(!mapFileDirFile.exists()) {
            mapFileDirFile.mkdirs();
        }
        // The static flag makes this cleanup happen once per process: the first call deletes a
        // nested "config" folder under mapFileDir and resets the flag.
        if(SynoriaApplication.firstDeleteStyleConfig) {
            SynoriaApplication.firstDeleteStyleConfig = false;
            delFolder(mapFileDir + "/config");
        }
        MapStyleBean bean =  mapStyle.getMapStyleBean();
        if(bean==null)
            return;

        final String fileName = bean.getFileName();
        int id = bean.getId();

        // An existing file with the same name is deleted first so the copy always starts from an
        // empty file.
        File file=new File(mapFileDirFile,fileName);
        if (file.exists()){
            file.delete();
        }
        InputStream inputStream;
        FileOutputStream fileOutputStream;
        try {
            byte[] buffer = new byte[1024*1024];
            int count;
            file.createNewFile();
            // The bean's id is used as a raw resource id.
            inputStream = mContext.getResources().openRawResource(id);
            fileOutputStream = new FileOutputStream(file);
            while ((count=inputStream.read(buffer))>0){
                fileOutputStream.write(buffer,0,count);
            }
            // When a second style exists, the first pair of streams is closed and the same buffer
            // and variables are reused for the second copy; the final close below then closes
            // whichever pair is open.
            if(mapStyle.getAdnMapStyleBean()!=null) {
                inputStream.close();
                fileOutputStream.close();
                MapStyleBean adnStyleBean = mapStyle.getAdnMapStyleBean();
                file = new File(mapFileDir, adnStyleBean.getFileName());
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                inputStream = mContext.getResources().openRawResource(adnStyleBean.getId());
                fileOutputStream = new FileOutputStream(file);
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
            }
            inputStream.close();
            fileOutputStream.close();
            // Posted at the front of the map queue so the new colour scripts are in place before
            // work already waiting; an empty second path tells the native side there is no second
            // script.
            BoobuzMap.postMapRunnableAtFront(new Runnable() {
                @Override
                public void run() {
                    JniMethods.SetMapColorScriptPath(mapFileDir + fileName, mapStyle.getAdnMapStyleBean() == null ? "" :
                            mapFileDir + mapStyle.getAdnMapStyleBean().getFileName());
                    for(int i  = 0 ; i< 5;++i) {
                        BoobuzMap.updateMap();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**copy 可离线安装的zip包
     *
     * @param mContext
     * @param unZipPath
     */
    public static void createAFolder(Context mContext, String unZipPath) {
        // A leftover flag from an interrupted unzip means the folder may be partial, so it is
        // removed before deciding what to do.
        if (SharedPreferencesUtils.getBoolean(mContext, "isAFloderUnzipping")) {
            delFolder(unZipPath+"/9");
        }
        SharedPreferencesUtils.putBoolean(mContext, "isAFloderUnzipping", true);

        File file = new File(unZipPath + "/9");
        // unZipAZip only extracts into a folder that does not exist yet, which is why the outdated
        // folder is deleted before the second call.
        if (!file.exists()) {
            unZipAZip(file, unZipPath);
        }else if (getAVersionCode()>getAFolderVersion(unZipPath+"/9")){
            delFolder(unZipPath+"/9");
            unZipAZip(file, unZipPath);
        }
        // The flag is cleared on every path, including when no extraction was needed.
        SharedPreferencesUtils.putBoolean(mContext, "isAFloderUnzipping", false);
    }

    /**删除路径下文件夹
     *
     * @param path
     */
    public static void delFolder(String path){
       // Deletes a directory tree depth-first: children first, then the directory itself. A path
       // that is missing or is a plain file is left alone.
       File file= new File(path);
        if (file.exists() && file.isDirectory()){
            if (file.listFiles().length==0){
                file.delete();
            }else {
                File[] filess=file.listFiles();
                int len=file.listFiles().length;
                for (int i=0;i<len;i++){
                    // Subdirectories are emptied by recursion because File.delete only removes
                    // empty directories.
                    if (filess[i].isDirectory()){
                        delFolder(filess[i].getAbsolutePath());
                    }
                    filess[i].delete();
                }
                file.delete();
            }
        }
    }
    /**解压当前方法
     *
     * @param file
     * @param unZipPath
     */
    public static void unZipAZip(File file, String unZipPath){
        // Nothing happens if the target already exists; createAFolder relies on this and deletes
        // the folder first when it wants a fresh copy.
        if (!file.exists()) {
            file.mkdirs();
            AssetManager assetManager = SynoriaApplication.getInstance().getResources().getAssets();
            InputStream inputStream;
            try {
                inputStream=assetManager.open("9.zip");
                ZipInputStream zipInputStream=new ZipInputStream(inputStream);
                ZipEntry zipEntry= zipInputStream.getNextEntry();
                FileOutputStream fileOutputStream;
                byte[] buffer=new byte[1024*1024];
                int count;
                // ZipInputStream walks the bundled archive in order; read returns data only for
                // the current entry, so each inner loop stops at that entry's end.
                while (zipEntry!=null){
                    if (!zipEntry.isDirectory()){
                        File futureFile=resolveZipEntry(unZipPath, zipEntry.getName());
                        futureFile.createNewFile();
                        fileOutputStream=new FileOutputStream(futureFile);
                        while ((count=zipInputStream.read(buffer))>0){
                            fileOutputStream.write(buffer,0,count);
                        }
                        fileOutputStream.close();
                    }else {
                        resolveZipEntry(unZipPath, zipEntry.getName()).mkdir();
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }
                zipInputStream.close();
                // After extraction the bundled version file is copied into the "9" folder under
                // the SDK data root, so later comparisons in createAFolder and checkVersion see
                // the version just installed.
                copyAssetFile("9.version",SynoriaApplication.getSdkDatapath()+"9/","9.version");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves an entry name under unZipPath and refuses any name whose canonical path leaves that
     * folder.
     */
    private static File resolveZipEntry(String unZipPath, String entryName) throws IOException {
        File target = new File(unZipPath + File.separator + entryName);
        // Canonical paths resolve ".." and symbolic links, so "a/b.txt" stays inside while "../x"
        // resolves to the parent and is rejected with an IOException.
        String basePath = new File(unZipPath + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        // The separator-terminated prefix stops a sibling such as "/data/90" from passing as
        // inside "/data/9"; a name that resolves to the base itself is allowed.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return target;
    }

    /**复制类似的方法
     *
     * @param originFileName
     * @param newFileDirPath
     * @param newFileName
     */
    public static void copyAssetFile(String originFileName, String newFileDirPath, String newFileName) {
        // Replaces the target with a fresh copy of the named asset, written in 7168-byte chunks.
        // Errors are printed and leave no exception for the caller.
        String filePath = newFileDirPath + newFileName;

        File futureFile = new File(filePath);
        if (futureFile.exists()) {
            futureFile.delete();
        }

        try {
            File newFile = new File(filePath);
            // If the earlier delete did not succeed, this check skips the copy and the old file
            // stays.
            if (!newFile.exists()) {
                InputStream is = SynoriaApplication.getInstance().getResources().getAssets().open(originFileName);
                FileOutputStream fos = new FileOutputStream(filePath);

                byte[] buffer = new byte[7168];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**获得当前安装的版本内容
     *
     * @return
     */
    public static int getAVersionCode(){
        // Reads the version number bundled with the app from the first line of the "9.version"
        // asset.
        AssetManager assetManager=SynoriaApplication.getInstance().getAssets();
        InputStream inputStream;
        BufferedReader bufferedReader;
        int  versionCode=0;
        try {
            inputStream=assetManager.open( "9.version");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuffer stringBuffer = new StringBuffer();
            // A missing asset, an empty file (readLine gives null) or a non-numeric line all fall
            // into the catch and leave the result at 0.
            stringBuffer.append(bufferedReader.readLine().toString().trim());
            bufferedReader.close();
            versionCode= Integer.parseInt(stringBuffer.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
      return  versionCode;
    }
    /**方法已经存在的文件包内容
     *
     * @param path
     * @return
     */
    public static int getAFolderVersion(String path){
        // Same parsing as getAVersionCode but from a "9.version" file in the given folder; a
        // missing file or a bad first line gives 0.
        int reVal=0;
        File versionFile=new File(path,"9.version");
        if (versionFile.exists()){
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile),
                        "UTF-8"));
                String versionCode=bufferedReader.readLine();
                bufferedReader.close();
                reVal= Integer.valueOf(versionCode.trim());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }

            }
        }
        return reVal;
    }
    public static void saveCenterAdminId(final float pointX, final float pointY){
        Map<Integer, String> adminMap = new HashMap<>();
        // The native call returns the grid cells under the point; they are copied into new objects
        // so the list kept in lastGridXYZ does not hold the native results.
        GridXYZ[] gridXYZs = JniMethods.GetGridNumsByPt(pointX, pointY);
        final List<GridXYZ> gridXYZList = new ArrayList<>();
        for (int i = 0; i < gridXYZs.length; i++) {
            GridXYZ gridXYZ = new GridXYZ();
            gridXYZ.setX(gridXYZs[i].getX());
            gridXYZ.setY(gridXYZs[i].getY());
            gridXYZ.setZ(gridXYZs[i].getZ());
            gridXYZList.add(gridXYZ);
        }
        // List.equals compares element by element with GridXYZ.equals. On a match the cached ids
        // are sent again with the new point, and no network request is made.
        if(gridXYZList.equals(lastGridXYZ)) {
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    JniMethods.SetOnlineAdminCache(nAdminId, nProvinceId, nPackageId,pointX, pointY,"","");
                }
            });
            return;
        }
        // The cell list is sent as JSON to the online admin search; the reply arrives in the
        // callback below.
        String xyz = new Gson().toJson(gridXYZList);
        OnlineMapLogic.getInstance().asyncSearchAdminAPIByGeoGrid(xyz, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object obj, boolean notified) {
                BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) obj;
                Map<String, AdminBean> map = (Map<String, AdminBean>) basePoiSearcBean.getObj();
                if (map != null) {
                    AdminBean adminBean = map.get("admin");
                    if (adminBean != null) {
                        // The ids are narrowed from long to int. Fields that the reply lacks keep
                        // their previous values, and the package id is set only when the array is
                        // non-empty.
                        nAdminId = (int) adminBean.getId();
                        nProvinceId = (int) adminBean.getProvinceId();
                        long[] arrIds = adminBean.getPackageIds();
                        if (arrIds != null && arrIds.length > 0)
                            nPackageId = (int) arrIds[0];
                    }
                }
                // The native cache update, Apply and redraw all run on the map queue, reading the
                // static ids just written.
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        JniMethods.SetOnlineAdminCache(nAdminId, nProvinceId, nPackageId,pointX, pointY,"","");
                        CTopWnd.Apply();
                        BoobuzMap.updateMap();
                    }
                });
                // The grid is recorded only after a successful reply. A failure leaves lastGridXYZ
                // unchanged, so the next call with the same cells asks the server again.
                lastGridXYZ.clear();
                lastGridXYZ.addAll(gridXYZList);

            }

            @Override
            public void onFailure(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Base folder set by SetUtilDataPathForZip; getTopPoiPhotoFolderPath appends "/11/" to it, so
     * the setter must run first.
     */
    public static String appDataPath = "";
    public static void SetUtilDataPathForZip(String dataPath) {
        appDataPath = dataPath;
    }
    public static String getTopPoiPhotoFolderPath() {
        return appDataPath + "/11/";
    }


    /**
     *
     * @param storageDir
     * @param onlineName
     * @param isThumb
     * @return
     */
    public static String getOnlinePicUrl(String storageDir, String onlineName, boolean isThumb) {
        // Builds a picture URL from the link prefix in Constant, the storage folder and the name.
        // Any exception, such as a null or empty storageDir, returns "".
        try {
            String fileUrl = null;
            if (isThumb) {
                // Thumbnails replace the folder's last character with "s/": "ab/" becomes "abs/",
                // so the folder is expected to end with "/".
                storageDir = storageDir.substring(0,storageDir.length()-1) + "s/";
                fileUrl = Constant.yelpPicLink1 + storageDir + onlineName;
            }
            else {
                fileUrl = Constant.yelpPicLink1 + storageDir + onlineName;
            }
            // Every "WEBP" in the URL is turned into "JPG", and ".jpg" is always appended: "abs/x"
            // becomes "abs/x.jpg".
            fileUrl = fileUrl.replace("WEBP", "JPG");
            fileUrl += ".jpg";
            return fileUrl;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tries sources in order and tags each with its own prefix: telephony device id, then Wi-Fi
     * MAC, then ANDROID_ID, then a random UUID. The random fallback differs on every call.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String dId;
        dId = telephonyManager.getDeviceId();
        if (!TextUtils.isEmpty(dId)) {
            return "E" + dId;
        }
        dId = GetWifiMacAddress(context);
        if (!TextUtils.isEmpty(dId)) {
            return "BCDE" + dId;
        }
        // ANDROID_ID is used unless it equals the one fixed constant checked here, in which case
        // the code falls through to a random UUID.
        dId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!"9774d56d682e549c".equals(dId)) {
            return "AUU" + dId;
        }
        // Maybe the empty UUID has been returned. So, still return a
        // random
        // one.
        dId = UUID.randomUUID().toString();
        return "AUR" + dId;
    }

    /**
     * Returns "" when there is no WifiManager, no connection info, or the MAC lookup throws.
     */
    private static String GetWifiMacAddress(Context context) {
        String strMacAddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            try {
                // Colons are removed and letters upper-cased, so "aa:bb:cc" becomes "AABBCC".
                strMacAddress = wifiInfo.getMacAddress().replace(":", "")
                        .toUpperCase();
            } catch (Exception e) {
            }
        }
        return strMacAddress;
    }

    /**
     * Removes everything from the last dot onward: "a.b.png" gives "a.b", ".png" gives "", and a
     * name with no dot is returned unchanged.
     */
    public static String cutPicName(String strName){
        Debuglog.i("cutPicName", "name=" + strName);
        int index = strName.lastIndexOf(".");
        if(index>=0){
            strName = strName.substring(0,index);
        }
        return strName;
    }

    /**
     * The Context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics(); // 初始化分辨率
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获得屏幕宽度
        return displayMetrics.widthPixels;
    }
    public static int getScreenHeight(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics(); // 初始化分辨率
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获得屏幕高度
        return displayMetrics.heightPixels;
    }

    /**
     * Only enlarges: each axis scales up to its target when the bitmap is smaller and otherwise
     * stays 1.0, so a 100x50 bitmap with a 200x40 target becomes 200x50. Non-positive sizes return
     * the input bitmap.
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height){
        Log.i("bitmap","width" + width);
        Log.i("bitmap","height" + height);
        Matrix m = new Matrix();
        int widthOri = bitmap.getWidth();
        int heightOri = bitmap.getHeight();
        Log.i("bitmap","bitWid" + widthOri);
        Log.i("bitmap", "bitHei" + heightOri);
        if(widthOri <= 0 || heightOri <= 0 || height <= 0 || width <= 0){
            return bitmap;
        }

        float sx = width > widthOri ? (float)width/widthOri : 1.0f;
        float sy = height > heightOri ? (float)height/heightOri : 1.0f;
        m.postScale(sx, sy); //长和宽放大缩小的比例
        Log.i("bitmap", "scalX" + sx);
        Log.i("bitmap","scalY" + sy);
        // createBitmap with a matrix returns a new bitmap, with filtering on for smoother scaling.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,widthOri,heightOri,m,true);
        Log.i("bitmap","afterX"+resizeBmp.getWidth());
        Log.i("bitmap","afterY"+resizeBmp.getHeight());
        return resizeBmp;
    }
    /**
     * Rounds chosen corners of a bitmap into a new ARGB_8888 bitmap of the same size; pixels is
     * the corner radius.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, boolean topLeft,
                                       boolean topRight, boolean bottomLeft, boolean bottomRight) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The colour only needs to be opaque: the shape drawn here becomes the mask, and SRC_IN
        // below keeps the bitmap's pixels only where this paint left alpha.
        paint.setColor(0xffff0000);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // For each corner to stay square, a rectangle is filled that reaches into that corner and
        // stops pixels short of the opposite edges, squaring it without touching the others.
        if(!topLeft) {
            canvas.drawRect(0, 0, bitmap.getWidth() - pixels, bitmap.getHeight() - pixels, paint);
        }

        if(!topRight) {
            canvas.drawRect(pixels, 0, bitmap.getWidth(), bitmap.getHeight() - pixels, paint);
        }

        if(!bottomLeft) {
            canvas.drawRect(0, pixels, bitmap.getWidth() - pixels, bitmap.getHeight(), paint);
        }

        if(!bottomRight) {
            canvas.drawRect(pixels, pixels, bitmap.getWidth(), bitmap.getHeight(), paint);
        }

        // SRC_IN draws the source bitmap only where the canvas already has alpha, clipping it to
        // the mask drawn above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    //Get distance by unit, 0: metric,例如m,km ；1：imperial，例如mile；2：imperial feet，例如ft
    public static UnitValueBean GetDistanceValue(Context context, int nDistance){
        // Builds the number text, unit text and "number unit" text for a distance given in metres.
        String strValue = "";
        String strUnit = "";
        int unitType = 0;
        // unitType is set to 0 just above, so the metric case is the one taken.
        switch (unitType)
        {
            case 0:
            {
                // The metric case splits the distance into tens of kilometres, whole kilometres
                // and tenths of a kilometre, truncating every part.
                int nTenKm = nDistance / 10000;
                int nMeter = nDistance % 10000;
                int nKm = nMeter / 1000;
                int nKm0 = nMeter % 1000 / 100;
                if (nTenKm != 0)
                {
                    // At 10 km and above whole kilometres are shown: 12345 m gives 1*10 + 2 = "12"
                    // km.
                    strValue = (nTenKm * 10 + nKm) + "";
                    strUnit = context.getString(R.string.sUnitKm);
                }
                else if (nKm != 0)
                {
                    // From 1 km to 10 km one decimal is shown unless it is zero: 2345 m gives
                    // "2.3" km, 2045 m gives "2" km.
                    if (nKm0 == 0)
                        strValue = nKm + "";
                    else
                        strValue = nKm + "." + nKm0;
                    strUnit = context.getString(R.string.sUnitKm);
                }
                else
                {
                    // Under 1 km the metres are rounded down to a multiple of 5: 847 m gives "845"
                    // m.
                    strValue = nDistance / 5 * 5 + "";
                    strUnit = context.getString(R.string.sUnitM);
                }
                break;
            }
            case 1:
            {
                int nTenMile = nDistance / 16093;
                double dRest = nDistance % 16093;
                int nMile = (int)(dRest / 1609.35);
                int nMile0 = (int)(dRest % 1609.35) / 161;
                int nYd = (int)(nDistance / 0.914);
                if (nTenMile != 0)
                {
                    strValue = (nTenMile * 10 + nMile) + "";
                    strUnit = context.getString(R.string.sUnitMi);
                }
                else if (nMile == 0 && nMile0 == 0)
                {
                    nYd = nYd / 5 * 5;
                    strValue = nYd + "";
                    strUnit = context.getString(R.string.sUnitYd);
                }
                else if (nMile0 == 0)
                {
                    strValue = nMile + "";
                    strUnit = context.getString(R.string.sUnitMi);
                }
                else
                {
                    strValue = nMile + "." + nMile0;
                    strUnit = context.getString(R.string.sUnitMi);
                }
                break;
            }
            case 2:
            {
                int nTenMile = nDistance / 16093;
                double dRest = nDistance % 16093;
                int nMile = (int)(dRest / 1609.35);
                int nMile0 = (int)(dRest % 1609.35) / 161;
                int nFoot = (int)(nDistance / 0.305);
                if (nTenMile != 0)
                {
                    strValue = (nTenMile * 10 + nMile) + "";
                    strUnit = context.getString(R.string.sUnitMi);
                }
                else if (nMile == 0 && nMile0 == 0)
                {
                    nFoot = nFoot / 5 * 5;
                    strValue = nFoot + "";
                    strUnit = context.getString(R.string.sUnitFt);
                }
                else if (nMile0 == 0)
                {
                    strValue =  nMile + "";
                    strUnit = context.getString(R.string.sUnitMi);
                }
                else
                {
                    strValue = nMile + "." + nMile0;
                    strUnit = context.getString(R.string.sUnitMi);
                }
                break;
            }
        }
        UnitValueBean unitValueBean = new UnitValueBean();
        unitValueBean.m_strNumber = strValue;
        unitValueBean.m_strUnit = strUnit;
        unitValueBean.m_strNumberWithUnit = strValue + " " + strUnit;
        return unitValueBean;
    }
    /**
     * 手机是否开启位置服务，如果没有开启那么所有app将不能使用定位功能
     */
    public static boolean isOpenLocation(Context context) {
        // API 19 and above read the single location-mode setting; a missing setting leaves the
        // mode OFF, so the answer is false.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            // Older releases list the allowed providers; any non-empty list counts as location on.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    /**
     * Looks up a string resource named "s" plus the type number, so type 12 looks for "s12";
     * getIdentifier returns 0 when there is no such resource.
     */
    public static int getPoiTypeTextId(Resources resources, int poiType, String packageName) {
        return resources.getIdentifier("s" + poiType, "string", packageName);
    }
    public static void displayPoiBrandPic(Context ctx, String logoName, ImageView imageView) {
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.onlineIconLink);
        sb.append(logoName);
        // Names starting with "poiphoto_" load as .jpg and all others as .png, appended to the
        // icon link prefix from Constant.
        sb.append(logoName.startsWith("poiphoto_") ? ".jpg" : ".png");
        // The same drawable serves as placeholder and error image, so a failed load keeps the
        // loading picture.
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.poiphoto_loading_s)
                .error(R.drawable.poiphoto_loading_s);
        Glide.with(ctx)
                .load(sb.toString())
                .apply(options)
                .into(imageView);
    }
    /**
     * 打开Gps设置界面
     */
    public static void openLocation(Context context) {
        // Opens the system location settings screen using the given Context.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }
    public static boolean isInStackTop(Context ctx, String className) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE);
        // Only the top task is requested, and its top activity's fully qualified class name is
        // compared with className.
        List<ActivityManager.RunningTaskInfo> rankList = am.getRunningTasks(1);
        if (rankList != null) {
            return className.equals(rankList.get(0).topActivity.getClassName());
        }
        return false;
    }
    public static void showToast(Context ctx, String info) {
        try {
            // The first call creates the shared toast; later calls just swap its text and show it
            // again, and any exception is only printed.
            if (toast == null) {
                toast = Toast.makeText(ctx, info, Toast.LENGTH_SHORT);
            } else {
                toast.setText(info);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
