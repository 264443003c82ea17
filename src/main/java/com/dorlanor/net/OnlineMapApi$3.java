package com.dorlanor.net;

import com.lzy.okgo.b.d;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.ComplexPoibean;

import java.util.List;
import java.util.Map;

/**
 * Same flow as OnlineMapApi.adminCallback, but the payload is BasePoiSearcBean<Map<String,
 * List<ComplexPoibean>>>.
 */
public final class OnlineMapApi$3 extends d {
    final OnlineMapApi api;
    final OnlineMapApi.SearchCallback callback;
    
    public OnlineMapApi$3(final OnlineMapApi api, final OnlineMapApi.SearchCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }
    
    @Override
    public void a(com.lzy.okgo.model.a<String> response) {
        if (response.c() && response.a() == 200) {
            String result = response.a;
            // The anonymous subclass keeps the nested list element type for parsing.
            BasePoiSearcBean<Map<String, List<ComplexPoibean>>> basebean = (BasePoiSearcBean<Map<String, List<ComplexPoibean>>>) new com.google.gson.d().a(result, new com.google.gson.b.a<BasePoiSearcBean<Map<String, List<ComplexPoibean>>>>() {}.b);
            if (this.callback != null) {
                this.callback.onSuccess(basebean, basebean.isSuccess());
            }
        }
        else if (this.callback != null) {
            this.callback.onFailure(new Exception("failed"), response.b());
        }
    }
    
    @Override
    public void b(com.lzy.okgo.model.a<String> response) {
        super.b(response);
        if (this.callback != null) {
            this.callback.onFailure(new Exception(response.b), response.b.toString());
        }
    }
}
