package com.dorlanor.net;

/**
 * Raw bytes are passed on for code 200; any other code is reported as a failure.
 */
public final class OnlineMapApi$8 extends BytesCallback {
    final OnlineMapApi api;
    final OnlineMapApi.SearchCallback callback;
    
    public OnlineMapApi$8(final OnlineMapApi api, final OnlineMapApi.SearchCallback callback) {
        super();
        this.api = api;
        this.callback = callback;
    }
    
    @Override
    public void a(com.lzy.okgo.model.a response) {
        if (response.c() && response.a() == 200) {
            if (this.callback != null) {
                this.callback.onSuccess(response.a, true);
            }
        }
        else if (this.callback != null) {
            this.callback.onFailure(new Exception("failed"), response.b());
        }
    }
    
    @Override
    public void b(com.lzy.okgo.model.a response) {
        // super.b runs before the callback is told.
        super.b(response);
        if (this.callback != null) {
            this.callback.onFailure(new Exception(response.b), response.b.toString());
        }
    }
}
