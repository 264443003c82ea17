/*
 * Sends map search and grid requests. The two segment searches are static and synchronous: each
 * builds its own OkHttpClient, posts a form and returns the body bytes on code 200, or null
 * otherwise. requestNavigationGrid is asynchronous. It first cancels OkGo calls carrying the same
 * tag, then posts through CommonSynoriaHttpUtils.executePost and reports to a GridCallback. The
 * callback factories adapt OkGo's StringCallback and BytesCallback replies into SearchCallback
 * calls, parsing JSON envelopes with Gson where a type is given.
 */
package com.dorlanor.net;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.dorlanor.utils.CommonSynoriaHttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.ComplexPoibean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OnlineMapApi {

    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static OnlineMapApi instance;

    private OnlineMapApi() {

    }

    public static OnlineMapApi getInstance() {

        if (instance == null) {
            synchronized (OnlineMapApi.class) {
                if (instance == null) {
                    instance = new OnlineMapApi();
                }
            }
        }

        return instance;
    }


    /**
     * Blocks until the reply arrives. Returns the body bytes only for code 200, and null for any
     * other code or an IOException.
     */
    public static byte[] searchSegmentById(long segId, long nodeid) {


        FormBody requestBody = new FormBody.Builder()
                .add("finalSegId", String.valueOf(segId))
                .add("finalNodeId", String.valueOf(nodeid))
                .build();
        Request request = new Request.Builder()
                .url("https://deves.mapservice.example:9453/es/segmap/searchById")
                .method("POST", requestBody)
                .build();
        // A new default client is built for each call, separate from OkGo's client. Calls made
        // here are therefore invisible to the tag scans on OkGo's dispatcher and cannot be
        // cancelled by tag.
        OkHttpClient okHttpClient = new OkHttpClient();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();

            if (response.code() == 200)
                return response.body().bytes();
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Synchronous like searchSegmentById. The form names differ from the parameters: distancelimit
     * is sent as "mode", geoplat as "highway" and zoom as "taxilane".
     */
    public static byte[] searchSegmentsByPoly(double latitude, double lontitude, int distancelimit, int geoplat, int zoom, boolean boMustHaveName) {
        try {
            FormBody requestBody = new FormBody.Builder()
                    .add("lat", String.valueOf(latitude))
                    .add("lon", String.valueOf(lontitude))
                    .add("mode", String.valueOf(distancelimit))
                    .add("boMustHaveName", String.valueOf(boMustHaveName))
                    .add("highway", String.valueOf(geoplat))
                    .add("taxilane", String.valueOf(zoom))
                    .build();
            Request request = new Request.Builder()
                    .url("https://deves.mapservice.example:9453/es/seg/searchSegAPIBypoly")
                    .method("POST", requestBody)
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Response response = null;

            response = okHttpClient.newCall(request).execute();

            if (response.code() == 200)
                return response.body().bytes();
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same host and path prefix as the two search URLs above.
     */
    public static String getBaseUrl() {
        return "https://deves.mapservice.example:9453/es/";
    }


    /**
     * Before posting, cancels every call whose request().tag() equals this tag, so only the newest request
     * per tag can reply. A null tag skips the cancelling.
     */
    public synchronized void requestNavigationGrid(int appVersion, int v, int z, int x, int y, String tag,
                                                final GridCallback callback) {
        Log.i("onlinedata","asyncGetOnlineMapGrid");
        // The scans below use the dispatcher of OkGo's shared client, so only calls sent through
        // that client can be matched.
        OkGo okGo=OkGo.getInstance();
        if (tag != null) {

            for (Call call : okGo.getOkHttpClient().dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            for (Call call : okGo.getOkHttpClient().dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
        // Every value is sent as its decimal string, so z 15 becomes "15".
        Map<String, String> params = new HashMap<>();
        params.put("appv",String.valueOf(appVersion));
        params.put("v",String.valueOf(v));
        params.put("z",String.valueOf(z));
        params.put("x",String.valueOf(x));
        params.put("y",String.valueOf(y));
        // This posts to the map host on port 8091, not to the host from getBaseUrl. The tag is
        // passed on so that a later call with the same tag can cancel this one.
        CommonSynoriaHttpUtils.executePost("http://map.mapservice.example:8091/map/navigationGrid", params, tag, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // A response that is not a success with code 200 is reported as a failure.
                if (response.isSuccessful()&&response.code()==200){
                    String result=response.body();
                    if (callback != null) {
                        callback.onSuccess(result);
                    }

                } else if (callback != null) {
                    // The response message serves both as the exception text and as errorMsg.
                    callback.onFailure(new Exception(response.message()), response.message());
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response response) {
                // super.onError runs before the callback is told.
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.message()), response.message());
                }
            }
        });

    }

    /**
     * The anonymous TypeToken subclass captures the full generic type, so Gson builds the map
     * values as AdminBean objects instead of untyped maps.
     */
    public StringCallback adminCallback(final SearchCallback callback) {
        return envelopeCallback(callback, new TypeToken<BasePoiSearcBean<Map<String, AdminBean>>>() {}.getType());
    }

    /**
     * Same flow as adminCallback, but the payload is BasePoiSearcBean<Map<String,
     * List<ComplexPoibean>>>.
     */
    public StringCallback complexPoiCallback(final SearchCallback callback) {
        return envelopeCallback(callback, new TypeToken<BasePoiSearcBean<Map<String, List<ComplexPoibean>>>>() {}.getType());
    }

    /**
     * Parses a 200 reply into the envelope of the given type and passes it on with its success
     * flag; any other reply or a transport error reaches onFailure.
     */
    private StringCallback envelopeCallback(final SearchCallback callback, final Type envelopeType) {
        return new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    String result = response.body();
                    BasePoiSearcBean<?> basebean = new Gson().fromJson(result, envelopeType);
                    if (callback != null) {
                        // The second argument is the envelope's own success flag, so a 200 reply
                        // can still reach the caller with success false.
                        callback.onSuccess(basebean, basebean.isSuccess());
                    }
                }
                else if (callback != null) {
                    // The exception text is always "failed", and the server's message travels as
                    // errorMsg.
                    callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    // The transport exception is wrapped, and its toString becomes errorMsg.
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        };
    }

    /**
     * Passes the raw bytes read by BytesCallback to onSuccess with success true; any other code
     * than 200 is reported as a failure.
     */
    public BytesCallback bytesCallback(final SearchCallback callback) {
        return new BytesCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<byte[]> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (callback != null) {
                        // The bytes come from BytesConverter.readBody, which yields null for a
                        // reply without a body.
                        callback.onSuccess(response.body(), true);
                    }
                }
                else if (callback != null) {
                    callback.onFailure(new Exception("failed"), response.message());
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<byte[]> response) {
                // super.onError runs before the callback is told.
                super.onError(response);
                if (callback != null) {
                    callback.onFailure(new Exception(response.getException()), response.getException().toString());
                }
            }
        };
    }

    /**
     * Same host and port as the navigationGrid URL in requestNavigationGrid.
     */
    public static String mapBaseUrl="http://map.mapservice.example:8091/";

    /**
     * Package-private, unlike mapBaseUrl.
     */
    static String esBaseUrl="http://es.mapservice.example:8090/";

    /**
     * onSuccess receives either a parsed BasePoiSearcBean envelope with its success flag, or raw
     * bytes with true.
     */
    public interface SearchCallback {

        void onSuccess(Object data, boolean success);

        void onFailure(Exception ex, String errorMsg);

    }
    /**
     * onSuccess receives the raw response string of a 200 reply.
     */
    public interface GridCallback{
        void onSuccess(Object data);

        void onFailure(Exception ex, String errorMsg);
    }
}
