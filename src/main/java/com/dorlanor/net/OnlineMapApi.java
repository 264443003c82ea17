package com.dorlanor.net;

import android.util.Log;

import com.lzyboobuz.okgo.a_2;
import com.lzyboobuz.okgo.b.d;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3boobuz.aa;
import okhttp3boobuz.e;
import okhttp3boobuz.q;
import okhttp3boobuz.w;
import okhttp3boobuz.y;

public class OnlineMapApi {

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
     * Blocking call on the caller's thread with a new client each time. Returns body bytes only
     * for HTTP 200. Any other status or an IOException yields null.
     */
    public static byte[] searchSegmentById(long segId, long nodeid) {


        q requestBody = new q.a()
                .a("finalSegId", String.valueOf(segId))
                .a("finalNodeId", String.valueOf(nodeid))
                .a();
        y request = new y.a()
                .a("https://deves.mapservice.example:9453/es/segmap/searchById")
                .a("POST", requestBody)
                .a();
        w okHttpClient = new w();
        aa response = null;
        try {
            response = okHttpClient.a(request).b();

            if (response.c == 200)
                return response.g.e();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The arguments are sent under different keys: distancelimit as "mode", geoplat as "highway",
     * zoom as "taxilane". Returns null unless the status is 200.
     */
    public static byte[] searchSegmentsByPoly(double latitude, double lontitude, int distancelimit, int geoplat, int zoom, boolean boMustHaveName) {
        try {
            q requestBody = new q.a()
                    .a("lat", String.valueOf(latitude))
                    .a("lon", String.valueOf(lontitude))
                    .a("mode", String.valueOf(distancelimit))
                    .a("boMustHaveName ", String.valueOf(boMustHaveName))
                    .a("highway", String.valueOf(geoplat))
                    .a("taxilane", String.valueOf(zoom))
                    .a();
            y request = new y.a()
                    .a("https://deves.mapservice.example:9453/es/seg/searchSegAPIBypoly")
                    .a("POST", requestBody)
                    .a();
            w okHttpClient = new w();
            aa response = null;

            response = okHttpClient.a(request).b();

            if (response.c == 200)
                return response.g.e();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getBaseUrl() {
        return "https://deves.mapservice.example:9453/es/";
    }


    /**
     * Before posting, cancels every call whose c.a().e equals this tag, so only the newest request
     * per tag can reply. A null tag skips the cancelling.
     */
    public synchronized void requestNavigationGrid(int appVersion, int v, int z, int x, int y, String tag,
                                                final GridCallback callback) {
        Log.i("onlinedata","asyncGetOnlineMapGrid");
        a_2 okGo=a_2.a();
        if (tag != null) {

            for (e call : okGo.c().c.a()) {
                if (tag.equals(call.a().e)) {
                    call.c();
                }
            }

            for (e call : okGo.c().c.b()) {
                if (tag.equals(call.a().e)) {
                    call.c();
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("appv",String.valueOf(appVersion));
        params.put("v",String.valueOf(v));
        params.put("z",String.valueOf(z));
        params.put("x",String.valueOf(x));
        params.put("y",String.valueOf(y));
        OkGoRequests.postWithTag("http://map.mapservice.example:8091/map/navigationGrid", params, tag, new d() {
            @Override
            public void a(com.lzyboobuz.okgo.model.a<String> response) {
                // A response that is not a success with code 200 reaches this method without
                // calling the callback.
                if (response.c()&&response.a()==200){
                    String result=response.a;
                    if (callback != null) {
                        callback.onSuccess2(result);
                    }

                }

            }

            @Override
            public void b(com.lzyboobuz.okgo.model.a response) {
                super.b(response);
                if (callback != null) {
                    callback.onFailure2(new Exception(response.b()), response.b());
                }
            }
        });

    }

    public static String mapBaseUrl="http://map.mapservice.example:8091/";

    static String esBaseUrl="http://es.mapservice.example:8090/";

    /**
     * onSuccess receives parsed or raw data plus the server's success flag.
     */
    public interface SearchCallback {

        void onSuccess(Object data, boolean success);

        void onFailure(Exception ex, String errorMsg);

    }
    /**
     * The grid success path passes the body string unchanged.
     */
    public interface GridCallback{
        void onSuccess2(Object data);

        void onFailure2(Exception ex, String errorMsg);
    }
}
