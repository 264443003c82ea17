/*
 * Singleton client for the online map services. Each method packs its arguments into form fields,
 * posts them to a fixed endpoint and reports the result through one of the two nested callback
 * interfaces. Most calls run asynchronously through CommonSynoriaHttpUtils. Some decode a JSON
 * envelope with Gson into a BasePoiSearcBean whose payload type depends on the method; others pass
 * raw bytes through SynoriaByteBack. searchSegMapById and searchSegAPIBypoly instead block the
 * calling thread and return bytes or null. Base addresses come from the two static getters at the
 * end: the grid request uses the data host and all others use the service host.
 */
package com.dorlanor.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.ComplexPoibean;
import com.dorlanor.bean.GuidObjBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OnlineMapLogic {
    /**
     * Created lazily by getInstance. The class has no instance fields, so all of its behaviour
     * lives in the methods.
     */
    private static OnlineMapLogic instance;
    static String BASE_URL_ONLINEMAP_VERSION = "http://es.travelmap.example:8090/";
    public static String ONLINEMAP_DATA = "https://map1.onlinemap.example:8454/";
    private static final boolean IS_FOUR_DIMENSIONS=false;
    private OnlineMapLogic() {

    }

    /**
     * Checks again inside the class lock, so concurrent first calls create only one object.
     */
    public static OnlineMapLogic getInstance() {
        if (instance == null) {
            synchronized (OnlineMapLogic.class) {
                if (instance == null)
                    instance = new OnlineMapLogic();
            }
        }

        return instance;
    }


    /**
     * Sends the version as "appv" and passes the raw response text to callback.onSuccess. A
     * request that completes with a code other than 200 reaches callback.onFailure.
     */
    public void asyncGetOnlineMapVersion(int version, final OnlineMapDataCallback callback) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("appv", version + "");
        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"mapversion/searchVersion", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // isSuccessful accepts any 2xx code; the extra check narrows success to exactly
                // 200.
                if (response.isSuccessful() && response.code() == 200) {
                    String body = response.body();
                    if (callback != null)
                        callback.onSuccess(body);
                } else if (callback != null) {
                    callback.onFailure(new Exception(response.message()), response.message());
                }

            }

            @Override
            public void onError(Response response) {
                // Runs OkGo's default error handling first. response.message() then serves as both
                // the exception text and the failure message.
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.message()), response.message());
            }

        });
    }

    /**
     * geoGridIdJson is sent unchanged as a single form field. The reply payload is a map from
     * string keys to AdminBean objects.
     */
    public void asyncSearchAdminAPIByGeoGrid(String geoGridIdJson, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("geoGridIdJson", geoGridIdJson);

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"admin/searchAdminAPIGeoGrids", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String body = response.body();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // real Map and AdminBean objects rather than untyped maps. The envelope's
                    // isSuccess flag is passed on separately, so a 200 reply whose envelope
                    // reports failure still reaches onSuccess, with false.
                    BasePoiSearcBean<Map<String,AdminBean>> basePoiSearcBean  = new Gson().fromJson(body, new TypeToken<BasePoiSearcBean<Map<String,AdminBean>>>() {
                    }.getType());
                    if (callback != null)
                        callback.onSuccess(basePoiSearcBean, basePoiSearcBean.isSuccess());
                } else {
                    // Any completion other than 200 is reported as a failure, with a generic
                    // "failed" exception and the HTTP message.
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport errors wrap the exception OkGo caught, and its toString becomes the
                // message passed to the callback.
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * Coordinates and language are sent as decimal strings; for example, x = 12.5f becomes "12.5".
     * The reply payload is a single GuidObjBean.
     */
    public void asyncSearchPoiByPositionAndName(float x, float y, String name, int lang, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("x", x + "");
        params.put("y", y + "");
        params.put("name", name);
        params.put("lang", lang + "");

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"poi/POIByPositionName", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String body = response.body();
                    BasePoiSearcBean<GuidObjBean> basePoiSearcBean = new Gson().fromJson(body, new TypeToken<BasePoiSearcBean<GuidObjBean>>() {
                    }.getType());
                    if (callback != null)
                        callback.onSuccess(basePoiSearcBean, basePoiSearcBean.isSuccess());
                } else {
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * positions is posted under the form field "body". The reply payload maps each key to a list
     * of ComplexPoibean.
     */
    public void asyncSearchPoiByPositionNames(String positions, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("body", positions);

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"poi/POIByPositionNames", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String body = response.body();
                    BasePoiSearcBean<Map<String,List<ComplexPoibean>>> basePoiSearcBean = new Gson().fromJson(body, new TypeToken<BasePoiSearcBean<Map<String,List<ComplexPoibean>>>>() {
                    }.getType());
                    if (callback != null)
                        callback.onSuccess(basePoiSearcBean, basePoiSearcBean.isSuccess());
                } else {
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * A tagged byte request, so callers can cancel or look it up through CommonSynoriaHttpUtils.
     * On 200 the callback receives the byte array from SynoriaByteBack with isSuccess set to
     * true, because no envelope is parsed here.
     */
    public void searchSegMapByIds(String ids, String tag, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("body", ids);

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"segmap/searchByIds", params, tag, new SynoriaByteBack() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful() && response.code() == 200) {
                        if (callback != null)
                            callback.onSuccess(response.body(), true);
                } else {
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * Blocks the calling thread until the server answers, so it cannot run on the Android main
     * thread. It returns the body bytes on 200. Any other code, or an IOException, yields null, so
     * the caller cannot tell these cases apart.
     */
    public byte[] searchSegMapById(long id, long nodeId) {
        FormBody requestBody = new FormBody.Builder()
                .add("finalSegId", "" + id)
                .add("finalNodeId", "" + nodeId)
                .build();
        Request request = new Request.Builder()
                .url(getOnlineMapServiceUrl()+"segmap/searchById")
                .post(requestBody)
                .build();
        try {
            // The new OkHttpClient has its own dispatcher, so this call is invisible to OkGo and
            // cannot be cancelled by tag.
            okhttp3.Response response = new OkHttpClient().newCall(request).execute();
            if (response.code() == 200) {
                return response.body().bytes();
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * ids, start and size are forwarded as given. The callback receives the reply bytes unchanged.
     */
    public void searchSegByIDsv1(String ids, int start, int size, String tag, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("start", start + "");
        params.put("size", size + "");

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"seg/searchSegByIDsv1", params, tag, new SynoriaByteBack() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful() && response.code() == 200) {
                        if (callback != null)
                            callback.onSuccess(response.body(), true);
                } else {
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * The bounding box and layer range are sent as decimal strings; for example, top = 39.9
     * becomes "39.9". None of the values are checked before sending.
     */
    public void searchSegByGrid(int type, int minLayer, int maxLayer, double top, double left, double right, double bottom, int start, int size, String tag, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("minLayer", minLayer + "");
        params.put("maxLayer", maxLayer + "");
        params.put("top", top + "");
        params.put("left", left + "");
        params.put("bottom", bottom + "");
        params.put("right", right + "");
        params.put("start", start + "");
        params.put("size", size + "");

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"seg/searchSegByGrid", params, tag, new SynoriaByteBack() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (callback != null)
                        callback.onSuccess(response.body(), true);
                } else {
                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }

    /**
     * Uses the same blocking pattern as searchSegMapById. mustHaveName goes out as "true" or
     * "false", and the result is the body bytes on 200, otherwise null.
     */
    public byte[] searchSegAPIBypoly(double lat, double lon, int mode, int highway, int taxilane, boolean mustHaveName) {
        try {
            FormBody requestBody = new FormBody.Builder()
                    .add("lat", lat + "")
                    .add("lon", lon + "")
                    .add("mode", mode + "")
                    .add("boMustHaveName", mustHaveName + "")
                    .add("highway", highway + "")
                    .add("taxilane", taxilane + "")
                    .build();
            Request request = new Request.Builder()
                    .url(getOnlineMapServiceUrl()+"seg/searchSegAPIBypoly")
                    .post(requestBody)
                    .build();
            okhttp3.Response response = new OkHttpClient().newCall(request).execute();
            if (response.code() == 200) {
                return response.body().bytes();
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each call first cancels whatever is still pending under its tag and then posts its own
     * request, so the newest grid request for a tag replaces older ones. synchronized stops one
     * caller's cancel-and-send from interleaving with another's.
     */
    public synchronized void getNavigationGrid(int appv, int verType, int zoom, int x, int y, String tag, final OnlineMapDataCallback callback) throws Exception {
        Log.i("onlinedata", "asyncGetOnlineMapGrid");
        CommonSynoriaHttpUtils.cancelTagPost(tag);
        Map<String, String> params = new HashMap<>();

        params.put("appv", appv + "");
        // verType is sent as "v" and zoom as "z", next to the x and y values.
        params.put("v", verType + "");
        params.put("z", zoom + "");
        params.put("x", x + "");
        params.put("y", y + "");

        // The only request built on the data host; every other method uses the service host.
        CommonSynoriaHttpUtils.executePost(getOnlineMapDataUrl()+"map/navigationGrid", params, tag, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                        String body = response.body();
                        if (callback != null)
                            callback.onSuccess(body);
                } else if (callback != null) {
                    callback.onFailure(new Exception(response.message()), response.message());
                }

            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.message()), response.message());
            }

        });
    }

    /**
     * Callback for text results: onSuccess receives the response body string.
     */
    public interface OnlineMapDataCallback {
        void onSuccess(Object data);

        void onFailure(Exception e, String message);
    }

    /**
     * Callback for parsed or byte results. isSuccess is the envelope flag for JSON replies and
     * always true for byte replies.
     */
    public interface OnlineMapCallback {
        void onSuccess(Object businessObj, boolean isSuccess);

        void onFailure(Exception e, String msg);
    }
    /**
     * This request carries no tag, so tag-based cancels and lookups cannot reach it; only
     * cancelPost does.
     */
    public void searchBysegIdsbytes(String segIds, String nodeIds, final OnlineMapCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("segIds", segIds);
        params.put("nodeIds", nodeIds);

        CommonSynoriaHttpUtils.executePost(getOnlineMapServiceUrl()+"navdata/searchBysegIdsv1", params, new SynoriaByteBack() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (callback != null)
                        callback.onSuccess(response.body(), true);
                } else {

                    if (callback != null)
                        callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                if (callback != null)
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
            }
        });
    }
    /**
     * Returns a fixed address and does not read the ONLINEMAP_DATA field, so changing that field
     * does not redirect getNavigationGrid.
     */
    public  static String getOnlineMapDataUrl(){
        return "https://map1.onlinemap.example:8454/";
    }
    /**
     * Endpoints are built by appending a path such as "seg/searchSegByGrid" to this base, which
     * ends in a slash.
     */
    public static String getOnlineMapServiceUrl(){
        return "https://deves.onlinemap.example:9453/es/";
    }
}
