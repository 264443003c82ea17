/*
 * Static wrappers that send GET and form POST requests through OkGo, with or without a tag, plus
 * helpers that scan OkGo's OkHttp dispatcher by tag. The tags set by get and postWithTag are what
 * cancelRequests and isRequestActive match later. cancelRequests matches by substring of the tag's
 * string form, and isRequestActive matches by equality.
 */
package com.dorlanor.net;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.util.Map;

import okhttp3.Call;

public final class OkGoRequests {
    public static void postForm(String url, Map<String, String> params, Callback callback) {
        OkGo.post(url).params(params).execute(callback);
    }

    /**
     * Tag-based cancellation and isRequestActive look calls up by comparing against the value
     * returned by c.request().tag().
     */
    public synchronized static void get(String url, String tag, Callback callback) {
        OkGo.get(url).tag(tag).execute(callback);
    }

    public static void postWithTag(String url, Map<String,String> params, String tag, Callback callback) {
        OkGo.post(url).tag(tag).params(params).execute(callback);
    }

    /**
     * Does nothing when tagExcept is null. Otherwise both queued and running calls are scanned.
     * For tag "grid" and tagExcept "grid_7", a call tagged "grid_3" is cancelled and one tagged
     * "grid_7" is kept.
     */
    public static void cancelRequests(Object tag, Object tagExcept) {
        if (tagExcept != null) {
            for (Call c : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
                String url = c.request().tag().toString();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(String.valueOf(tag)) && !url.contains(String.valueOf(tagExcept))) {
                        c.cancel();
                    }
                }
            }
            for (Call c : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                String url = c.request().tag().toString();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(String.valueOf(tag)) && !url.contains(String.valueOf(tagExcept))) {
                        c.cancel();
                    }
                }
            }
        }
    }



    /**
     * A null tag returns false. Otherwise equals is used against c.request().tag(), not a substring test.
     */
    public static boolean isRequestActive(Object tag) {
        if (tag != null) {
            for (Call c : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
                if (tag.equals(c.request().tag())) {
                    return true;
                }
            }

            for (Call c : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                if (tag.equals(c.request().tag())) {
                    return true;
                }
            }
        }
        return false;
    }
}
