/* Stand-in for OkGo's request base: collects url, tag and form params and runs the call on OkHttp, answering on the main looper. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Unlike OkGo's request, this stub has no cache modes and no retries, and it never calls onStart
 * or onFinish; only onSuccess or onError reaches the callback.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    public void execute(final Callback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(Response.<T>error(null, e), callback, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (raw.code() >= 400) {
                        raw.close();
                        deliver(Response.<T>error(raw, new IOException("HTTP " + raw.code() + " " + raw.message())), callback, false);
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    deliver(Response.success(raw, body), callback, true);
                } catch (Throwable t) {
                    deliver(Response.<T>error(raw, t), callback, false);
                }
            }
        });
    }

    private static <T> void deliver(final Response<T> response, final Callback<T> callback, final boolean ok) {
        HttpUtils.runOnUiThread(() -> {
            if (ok) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
