package com.dorlanor.net;

import com.lzyboobuz.okgo.b.d;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;

import java.util.Map;

/**
 * Parses the reply into BasePoiSearcBean<Map<String, AdminBean>>.
 */
public final class OnlineMapApi$2 extends d {
    final OnlineMapApi api;
    final OnlineMapApi.SearchCallback callback;
    
    public OnlineMapApi$2(final OnlineMapApi api, final OnlineMapApi.SearchCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }
    
    @Override
    public void a(com.lzyboobuz.okgo.model.a<String> response) {
        if (response.c() && response.a() == 200) {
            String result = response.a;
            // The anonymous subclass keeps the full generic type, so the nested map and bean types
            // survive parsing.
            BasePoiSearcBean<Map<String, AdminBean>> basebean = (BasePoiSearcBean<Map<String, AdminBean>>) new com.google.gsonboobuz.d().a(result, new com.google.gsonboobuz.b.a<BasePoiSearcBean<Map<String, AdminBean>>>() {}.b);
            if (this.callback != null) {
                this.callback.onSuccess(basebean, basebean.isSuccess());
            }
        }
        else if (this.callback != null) {
            this.callback.onFailure(new Exception("failed"), response.b());
        }
    }
    
    @Override
    public void b(com.lzyboobuz.okgo.model.a<String> response) {
        super.b(response);
        if (this.callback != null) {
            this.callback.onFailure(new Exception(response.b), response.b.toString());
        }
    }
}
