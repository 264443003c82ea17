/*
 * Gathers the map app's static helpers: display and angle conversions, connectivity and location
 * checks, bitmap and icon handling, and the upkeep of the downloaded map resource folder and style
 * files. Resource upkeep runs as a chain: checkResource downloads the folder outright when it is
 * absent, otherwise fetches a server version file, renames it once complete and then on a worker
 * thread calls checkMapResourceVersion, which compares versions and calls downloadAndUnzip. A
 * preference flag set around the delete-and-unzip step lets the next checkResource discard a
 * half-extracted folder. applyMapStyle and refreshAdminByPoint end by posting work to the map
 * through BoobuzMap, and refreshAdminByPoint keeps its last grid cells and region ids in static
 * fields between calls.
 */
package com.synoria.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.JniMethods;
import com.common.jnibean.GridXYZ;
import com.synoria.CTopWnd;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.AppResourceIds;
import com.synoria.views.MapStyle;
import com.synoria.views.MapStyleBean;
import com.dorlanor.ZipExtractor;
import com.dorlanor.utils.CommonSynoriaHttpUtils;
import com.dorlanor.net.OnlineMapApi;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 地图相关工具类
 */
public final class MapUtils {


    /**
     * 设置基础路径
     *
     * @param basePath 基础路径
     */
    public static void setBasePath(String basePath) {
        MapUtils.basePath = basePath;
    }

    public static String basePath = "";

    /**
     * basePath starts empty, so before setBasePath runs this yields just "/11/".
     */
    public static String getSubResourcePath() {
        return basePath + "/11/";
    }




    /**
     * dp转px
     *
     * @param context  context
     * @param dipValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    public static int pxToDp(Context context, float pxValue) {
        // Inverse of dpToPx with the same rounding: 28 px at density 2.75 gives about 10.18 + 0.5,
        // cast to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕密度
     *
     * @param activity activity
     * @return 屏幕密度
     */
    public static int getDensityDpi(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * 获取屏幕显示参数
     *
     * @param activity activity
     * @return dm
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }





    /**
     * 弧度转角度
     *
     * @param radians 弧度
     * @return 角度
     */
    public static float radiansToDegrees(float radians) {
        // Negative angles above -2π are shifted into 0..360, e.g. -π/2 gives 360 - 90 = 270; an
        // angle of exactly -2π matches neither negative branch and returns -360.
        if (radians < 0 && radians > -2 * Math.PI) {
            return (float) (360 + Math.toDegrees(radians));
        } else if (radians < -2 * Math.PI) {
            // Below -2π the angle is first reduced with %, which keeps the sign, and then shifted,
            // e.g. -5π/2 becomes -π/2 and then 270.
            radians = (float) (radians % (2 * Math.PI));
            return (float) (360 + Math.toDegrees(radians));
        }
        // Above 2π only the reduction applies, e.g. 3π becomes π and gives 180; exactly 2π is not
        // reduced and gives 360.
        if (radians > 2 * Math.PI) {
            radians = (float) (radians % (2 * Math.PI));
        }
        return (float) Math.toDegrees(radians);
    }

    /**
     * 旋转view
     *
     * @param degree    角度
     * @param imageView view
     */
    public static void rotateView(int degree, ImageView imageView) {
        // The pivot sits at the centre so the view turns in place; width and height read 0 until
        // the view has been laid out, which puts the pivot at the top-left corner.
        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);
        imageView.setRotation(degree);
    }

    /**
     * 获取反向角度
     * @param radians 弧度
     * @return int
     */
    public static int getReverseAngle(float radians) {
        // Mirrors the angle from radiansToDegrees and truncates, e.g. π/2 gives 360 - 90 = 270 and
        // -π/2 gives 360 - 270 = 90.
        return (int) (360 - MapUtils.radiansToDegrees(radians));
    }

    /**
     * 判断wifi是否连接
     *
     * @return boolean
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SynoriaApplication.getApp().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnect  = false;
        // Any exception thrown here, including from a null NetworkInfo when the device reports no
        // Wi-Fi entry, is swallowed and the result stays false.
        try {
            isConnect  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }catch (Exception e){
        }
        return isConnect;
    }

    /**
     * 判断网络是否可用
     *
     * @return boolean
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable() {
        // Returns false when the application context is missing or there is no active network;
        // otherwise it reports whether the active network is available, not whether it is
        // connected.
        Context appContext = SynoriaApplication.getApp();
        if (appContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件路径
     * @return long
     */
    public static long getFileLength(String filePath) {
        File file = new File(filePath);
        long fileLength = 0;
        // A missing path gives 0, so callers cannot tell an absent file from an empty one.
        if (file.exists()) {
            fileLength = file.length();
        }
        return fileLength;
    }

    /**
     * 检查地图资源版本
     */
    public static void checkMapResourceVersion() {
        // The installed version is read from inside the extracted folder and the server version
        // from the file checkResource saved in the data path; a missing or unreadable file counts
        // as 0, so with no server file nothing is downloaded.
        String dataPath = SynoriaApplication.getSdkDatapath() ;
        int nResLocalVersion = readLocalVersion(dataPath + "/9");
        int nResServerVersion = readLocalVersion(dataPath);

        // Only a strictly greater server number triggers the download; equal versions leave the
        // folder as it is.
        if (nResServerVersion > nResLocalVersion) {
            // downloadAndUnzip deletes the old folder once the new archive is here.
            downloadAndUnzip(dataPath);
        }
    }

    /**
     * 检查地图资源
     * @param context context
     * @param cacheFolder 缓存文件夹
     */
    public static void checkResource(Context context, String cacheFolder) {
        LogUtil.log("downloadFile", "checkResource=" + cacheFolder);
        // A flag left true means an earlier downloadAndUnzip deleted the folder but did not finish
        // extracting, so the partial folder is removed and the branch below fetches it again.
        if (SharedPreferencesUtils.getBoolean(context, "isAFloderUnzipping")) {
            MapUtils.deleteDirectory(cacheFolder + "9");
        }
        File fileA = new File(cacheFolder + "9");
        if (!fileA.exists()) {
            // With no folder the archive is fetched right away on the caller's thread, since
            // downloadAndUnzip blocks on the network.
            downloadAndUnzip(cacheFolder);
        } else {
            LogUtil.log("downloadFile", "checkResource exist=" + fileA.getAbsolutePath() + ",file lengt=" + fileA.list().length);
            String externalTMPPath = SynoriaApplication.getSdkDatapath();
            final String newVersionTMP = externalTMPPath + "9.tempversion";
            final String newVersionTMPFull = externalTMPPath + "9.version";
            final File newVersionFile = new File(newVersionTMP);
            final File newVersionFileFull = new File(newVersionTMPFull);
            // A leftover temporary file from an earlier attempt is removed so the length check
            // below compares only the new download.
            if(newVersionFile.exists()){
                newVersionFile.delete();
            }
            // 下载服务器版本文件，下载完整后替换为版本文件并检查是否需要更新
            final String url="http://mdownload.maps.example/zip/9.version";
            CommonSynoriaHttpUtils.executeGet(url, "http://mdownload.maps.example/zip/9.version",
                    new com.lzy.okgo.callback.FileCallback(externalTMPPath, "9.tempversion") {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<File> fileModel) {
                            // The renamed file becomes the server version that
                            // checkMapResourceVersion reads; it is replaced only after an HTTP 200
                            // and a matching length, so a partial download is never read as a
                            // version.
                            if (fileModel.isSuccessful() && fileModel.code() == 200) {
                                File file = fileModel.body();
                                if (file.exists() && MapUtils.getFileLength(newVersionTMP) == file.length()) {
                                    newVersionFile.renameTo(newVersionFileFull);
                                    // The download blocks, so it runs off the main thread.
                                    new Thread() {
                                        public void run() {
                                            MapUtils.checkMapResourceVersion();
                                        }
                                    }.start();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Downloads the archive with a blocking OkHttp call, writes it next to the target folder, then
     * replaces the folder with the extracted contents and tells the map the configuration is
     * ready. On a non-success response the old folder is kept and nothing changes; an exception is
     * only printed, and if it strikes after the flag is set the flag stays true for checkResource
     * to handle.
     */
    private static void downloadAndUnzip(String unZipPath) {
        String fileName = "9";
        // 下载开始
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String zipFilePath = unZipPath + fileName + ".zip";
        final Request request = new Request.Builder()
                .url("http://mdownload.maps.example/zip/" + fileName + ".zip")
                .build();
        try {
            okhttp3.Response response = new OkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            inputStream = response.body().byteStream();
            outputStream = new FileOutputStream(zipFilePath);
            // Copies the body in 4 KB chunks so the whole archive is never held in memory.
            byte[] buff = new byte[4096];
            int len;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            File zipFile = new File(zipFilePath);
            LogUtil.log("downloadFile", "zipFile=" + zipFile.length() / 1048576);
            // The old folder goes only now; the flag marks an unzip that may not finish.
            SharedPreferencesUtils.putBoolean(SynoriaApplication.getInstance(), "isAFloderUnzipping", true);
            deleteDirectory(unZipPath + fileName);
            ZipExtractor.unzip(zipFile, unZipPath);
            if (zipFile.exists()) {
                LogUtil.log("downloadFile", "unZipPath=" + unZipPath);
                zipFile.delete();
            }
            // Cleared only after extraction succeeded and the zip was removed.
            SharedPreferencesUtils.putBoolean(SynoriaApplication.getInstance(), "isAFloderUnzipping", false);
            // Runs on the map's own queue: the downloaded configuration is marked, and 100 ms
            // later Apply and updateMap run ten times in a row to refresh the map.
            BoobuzMap.postMapRunnable(new Runnable() {

                @Override
                public void run() {
                    CTopWnd.SetMapConfigureDownloaded();
                    BoobuzMap.postMapRunnableDelayed(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < 10; i++) {
                                CTopWnd.Apply();
                                BoobuzMap.updateMap();
                            }
                        }
                    }, 100);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the streams here too for the case where an exception skipped the closes in
            // the try block.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a directory tree depth first, emptying each subfolder before deleting it; a path
     * that is missing or not a directory is left untouched, and failed deletes are ignored.
     */
    private static void deleteDirectory(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isDirectory()) {
            if (f.listFiles().length == 0) {
                f.delete();
            } else {
                File delFile[] = f.listFiles();
                int i = f.listFiles().length;
                for (int j = 0; j < i; j++) {
                    if (delFile[j].isDirectory()) {
                        deleteDirectory(delFile[j].getAbsolutePath());
                    }
                    delFile[j].delete();
                }
                f.delete();
            }
        }
    }

    /**
     * 读取本地地图资源版本号
     *
     * @return 版本号
     */
    private static int readLocalVersion(String dataPath) {
        int version = 0;
        File f = new File(dataPath, "9.version");
        if (f.exists()) {
            BufferedReader bReader = null;
            try {
                bReader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                // Only the first line is read and trimmed; an empty file makes readLine return
                // null and, like a non-number, ends in the catch with the version left at 0.
                String line = bReader.readLine();
                bReader.close();
                version = Integer.valueOf(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bReader != null) {
                    try {
                        bReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return version;
    }

    /**
     * 应用地图皮肤
     *
     * @param context    context
     * @param mapStyle   地图皮肤
     */
    public static void applyMapStyle(final Context context, final MapStyle mapStyle) {
        // A null style does nothing; otherwise the style files are copied from raw resources into
        // the config folder, replacing earlier copies, before the map is pointed at them.
        if (mapStyle == null) {
            return;
        }
        final String configFolder = SynoriaApplication.getSdkDatapath()
                + "/config/";

        File mapStyleFolder = new File(configFolder);
        if (!mapStyleFolder.exists()) {
            mapStyleFolder.mkdirs();
        }
        // Once per process the nested config folder is cleared, guarded by the application flag
        // that is reset right here.
        if (SynoriaApplication.firstDeleteStyleConfig) {
            SynoriaApplication.firstDeleteStyleConfig = false;
            MapUtils.deleteDirectory(configFolder+"/config");
        }

        MapStyleBean mainBean = mapStyle.getMapStyleBean();
        if (mainBean != null) {

            final String styleFileName = mainBean.getFileName();
            int rawId = mainBean.getId();
            File mainFile = new File(mapStyleFolder, styleFileName);
            if (mainFile.exists()) {
                mainFile.delete();
            }
            try {
                // A 1 MB buffer is shared by both copies.
                final int bufferLength = 1024 * 1024;
                byte[] buffer = new byte[bufferLength];
                mainFile.createNewFile();
                InputStream in = context.getResources().openRawResource(
                        rawId);
                FileOutputStream outputStream = new FileOutputStream(
                        mainFile);
                int length = 0;
                while ((length = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                // The optional second style file reuses the same buffer and stream variables, so
                // the first pair is closed before being reassigned.
                if (mapStyle.getAdnMapStyleBean() != null) {
                    in.close();
                    outputStream.close();
                    MapStyleBean adnBean = mapStyle.getAdnMapStyleBean();
                    final String adnStyleFileName = adnBean.getFileName();
                    rawId = adnBean.getId();
                    mainFile = new File(configFolder, adnStyleFileName);
                    if (mainFile.exists()) {
                        mainFile.delete();
                    }
                    mainFile.createNewFile();
                    in = context.getResources().openRawResource(
                            rawId);
                    outputStream = new FileOutputStream(mainFile);
                    length = 0;
                    while ((length = in.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                }

                in.close();
                outputStream.close();
                // Posted at the front of the map queue so the colour scripts are set ahead of
                // other pending map work; an empty string is passed when there is no second style,
                // and five updateMap calls follow.
                BoobuzMap.postMapRunnableAtFront(new Runnable() {
                    @Override
                    public void run() {
                        String adnColorFilePath = mapStyle.getAdnMapStyleBean() == null ? "" : (configFolder + mapStyle.getAdnMapStyleBean().getFileName());
                        JniMethods.SetMapColorScriptPath(configFolder + styleFileName,
                                adnColorFilePath);
                        for (int i = 0; i < 5; i++) {
                            BoobuzMap.updateMap();
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 拼接图片路径
     *
     * @param photoPath 路径
     * @param fileName  文件名称
     * @return String
     */
    public static String buildPhotoUrl(String photoPath, String fileName) {
        try {
            // The last character of photoPath is replaced by "s/", e.g. "poi/a1/" becomes
            // "poi/a1s/"; a null or empty path throws and the method returns an empty string.
            photoPath = photoPath.substring(0, photoPath.length() - 1) + "s/";
            String imgUrl = "http://partner.photos.example:8011/" + photoPath + fileName;
            boolean isWebp = false;
            // The extension is .webp only when the built URL contains the upper-case text WEBP,
            // otherwise .jpg.
            if (imgUrl.contains("WEBP")) {
                isWebp = true;
            }
            imgUrl += isWebp ? ".webp" : ".jpg";
            return imgUrl;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Grid cells from the last successful lookup; refreshAdminByPoint compares new cells against
     * this list to skip the network request.
     */
    private static List<GridXYZ> gridCache = new ArrayList<>();
    /**
     * Region ids from the last response; they keep their old values when a response lacks an admin
     * entry or package ids.
     */
    private static int adminId = 0;
    private static int provinceId = 0;
    private static int packageId = 0;
    /**
     * 搜索行政区域
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static void refreshAdminByPoint(final float lat, final float lng) {
        // The native cells are copied into fresh GridXYZ objects so the list can be compared with
        // gridCache and serialized to JSON.
        GridXYZ[] gridNums = JniMethods.GetGridNumsByPt(lat, lng);
        final List<GridXYZ> geoGridIds = new ArrayList<GridXYZ>();
        for (int i = 0; i < gridNums.length; i++) {
            GridXYZ geoGridId = new GridXYZ();
            geoGridId.setX(gridNums[i].getX());
            geoGridId.setY(gridNums[i].getY());
            geoGridId.setZ(gridNums[i].getZ());
            geoGridIds.add(geoGridId);
        }

        // 网格未变化时直接使用缓存的行政区信息
        if (geoGridIds.equals(gridCache)) {
            // With the cells unchanged the cached ids are sent along with the new point and no
            // request is made.
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    JniMethods.SetOnlineAdminCache(MapUtils.adminId, MapUtils.provinceId, MapUtils.packageId, lat, lng, "", "");
                }
            });
            return;
        }

        String geoGridIdJson = new com.google.gson.Gson().toJson(geoGridIds);
        OnlineMapApi api = OnlineMapApi.getInstance();
        OnlineMapApi.SearchCallback callback = new OnlineMapApi.SearchCallback() {
            @Override
            public void onSuccess(Object result, boolean hasMore) {
                BasePoiSearcBean baseBean = (BasePoiSearcBean) result;
                Map<String, Object> map = (Map<String, Object>) baseBean.getObj();
                AdminBean admin = null;
                if (map != null) {
                    admin = (AdminBean) map.get("admin");
                    if (admin != null) {
                        // packageId is updated only from a non-empty array, taking its first
                        // entry; a missing map or admin leaves all three ids as they were.
                        MapUtils.adminId = (int) admin.getId();
                        MapUtils.provinceId = (int) admin.getProvinceId();
                        long[] packageIds = admin.getPackageIds();
                        if (packageIds != null && packageIds.length > 0) {
                            MapUtils.packageId = (int) packageIds[0];
                        }
                    }
                }

                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        JniMethods.SetOnlineAdminCache(MapUtils.adminId, MapUtils.provinceId, MapUtils.packageId, lat, lng, "", "");
                        CTopWnd.Apply();
                        BoobuzMap.updateMap();
                    }
                });

                // The cache is refreshed after the map update is posted, even when the response
                // held no admin, so the same cells are not requested again; a failure leaves it
                // unchanged and the next call retries.
                gridCache.clear();
                gridCache.addAll(geoGridIds);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        };
        Map<String, String> formParams = new HashMap<String, String>();
        formParams.put("geoGridIdJson", geoGridIdJson);
        CommonSynoriaHttpUtils.executePost(OnlineMapApi.getBaseUrl() + "admin/searchAdminAPIGeoGrids", formParams,
                api.adminCallback(callback));
    }


    /**
     * 去掉文件扩展名
     * @param fullName     全名
     * @return String
     */
    public static String stripExtension(String fullName) {
        LogUtil.log("cutPicName","name="+fullName);
        // Cuts at the last dot, e.g. "a.b.png" gives "a.b"; a name with no dot is returned whole
        // and ".png" gives an empty string.
        int pos = fullName.lastIndexOf(".");
        if (pos >= 0) {
            return fullName.substring(0, pos);
        } else {
            return fullName;
        }
    }


    /**
     * 获取屏幕宽度
     *
     * @param ctx context
     * @return int
     */
    public static int getScreenWidth(Context ctx) {
        // ctx must be an Activity; any other Context fails the cast, here and in getScreenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Log.i("bitmap", "width" + width);
        Log.i("bitmap", "height" + height);
        float scalX = 1;
        float scalY = 1;
        Matrix result = new Matrix();
        int bitWid = bitmap.getWidth();
        int bitHei = bitmap.getHeight();
        Log.i("bitmap", "bitWid" + bitWid);
        Log.i("bitmap", "bitHei" + bitHei);
        // Only enlarges, each axis on its own: a 100x50 bitmap asked for 200x40 gets scales 2 and
        // 1 and comes out 200x50; any non-positive size returns the original bitmap unchanged.
        if (bitWid > 0 && bitHei > 0 && width > 0 && height > 0) {
            if (width > bitWid) {
                scalX = (float) width / bitWid;
            }

            if (height > bitHei) {
                scalY = (float) height / bitHei;
            }
            result.postScale(scalX, scalY);
            Log.i("bitmap", "scalX" + scalX);
            Log.i("bitmap", "scalY" + scalY);
            Bitmap afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWid, bitHei, result, true);
            Log.i("bitmap", "afterX" + afterBitmap.getWidth());
            Log.i("bitmap", "afterY" + afterBitmap.getHeight());
            return afterBitmap;
        }
        return bitmap;
    }

    /**
     * @param bitmap 原图
     * @param pixels 圆角半径
     * @return 圆角图片
     */
    public static Bitmap roundCornerBitmap(Bitmap bitmap,int pixels) {
        // Builds an opaque mask with only the bottom corners rounded, then keeps the source pixels
        // inside it; the mask colour does not matter because SRC_IN takes colour from the bitmap
        // and coverage from the mask.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Together these two rectangles fill the full width down to pixels above the bottom,
        // squaring off the top corners that the rounded rectangle cut; with pixels 10 on a 100x100
        // image they cover rows 0 to 90.
        canvas.drawRect(0, 0, bitmap.getWidth() - pixels, bitmap.getHeight() - pixels, paint);
        canvas.drawRect(roundPx, 0, bitmap.getWidth(), bitmap.getHeight() - pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Same thresholds and output as FormatUtils.toUnitValue, e.g. 2345 gives number "2.3", the
     * kilometre label and both joined with a space; below 1000 m the value is rounded down to a
     * multiple of 5.
     */
    public static UnitValueBean toUnitValue(Context context, int distance) {

        String shownNumber = "";
        String shownUnit = "";
        int distanceShownKn = 0;
        int distanceShownMn = 0;
        distanceShownKn = distance / 1000;
        distanceShownMn = distance % 1000 / 100;
        if (distance / 10000 != 0) {
            shownNumber = distanceShownKn + "";
            shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
        } else if (distanceShownKn != 0) {
            if (distanceShownMn == 0) {
                shownNumber = distanceShownKn + "";
                shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
            } else {
                shownNumber = distanceShownKn + "." + distanceShownMn;
                shownUnit = context.getString(AppResourceIds.StringRes.sUnitKm);
            }
        } else {
            shownNumber = (int) ((distance) / 5) * 5 + "";
            shownUnit = context.getString(AppResourceIds.StringRes.sUnitM);
        }

        UnitValueBean unitValueBean = new UnitValueBean();
        unitValueBean.m_strNumber = shownNumber;
        unitValueBean.m_strUnit = shownUnit;
        unitValueBean.m_strNumberWithUnit = shownNumber + " " + shownUnit;
        return unitValueBean;
    }

    public static boolean isLocationEnabled(Context context) {
        // From API 19 the location mode setting is read; a missing setting leaves the mode at off,
        // so the result is false.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // 定位模式不是关闭即视为已开启
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Older versions count location as on when the allowed-provider list is non-empty.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static int getStringIdentifier(Resources resources, int id, String packageName) {
        // Looks up a string resource named "s" followed by the id, e.g. 12 gives "s12";
        // getIdentifier returns 0 when no such resource exists.
        return resources.getIdentifier("s" + id, "string", packageName);
    }

    /**
     * @param mContext  context
     * @param iconName  图标名称
     * @param imageView 显示图标的view
     */
    public static void loadPoiIcon(Context mContext, String iconName, ImageView imageView) {
        // Names starting with poiphoto_ are fetched as .jpg and all others as .png; the same
        // drawable shows while loading and on failure.
        iconName = iconName + (iconName.startsWith("poiphoto_")?".jpg":".png");
        String url = "http://mdownload.maps.example/icon/" + iconName;
        RequestOptions requestOptions = new RequestOptions().placeholder(AppResourceIds.DrawableRes.poiphoto_loading_s).error(AppResourceIds.DrawableRes.poiphoto_loading_s);
        Glide.with(mContext).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 打开定位设置界面
     *
     * @param context context
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 将角度转化为弧度
     *
     * @param degrees 角度
     * @return 弧度
     */
    public static float degToRadians(float degrees) {
        // e.g. 90 gives π/2 ≈ 1.5708, computed in double and narrowed to float.
        return (float) (degrees / 180.0 * Math.PI);
    }
}
