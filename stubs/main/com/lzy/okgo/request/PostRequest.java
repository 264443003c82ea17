/* Stand-in for OkGo's POST request: params go as a form body. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

/**
 * Unlike OkGo's POST request, this stub sends only a form body, never multipart, JSON or a raw
 * body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return new okhttp3.Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
