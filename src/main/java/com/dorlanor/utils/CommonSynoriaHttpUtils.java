/*
 * Static wrappers over the OkGo client that build GET or POST requests, with or without a tag, and
 * run them asynchronously with the given callback. The tag is what later calls use to find a
 * request. cancelTagPost and cancelPost cancel through OkGo itself. cancelTagExceptIsz and
 * isExistTagRequest walk the OkHttp dispatcher's queued and running calls directly. A request has
 * to carry a tag when it is sent for any tag-based lookup or cancellation to reach it.
 */
package com.dorlanor.utils;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import okhttp3.Call;

public class CommonSynoriaHttpUtils {

    public static void executePost(String url, Map<String, String> params, Callback callback) {
        PostRequest post = OkGo.post(url);
        post.params(params).execute(callback);
    }

    /**
     * The file name becomes the request tag, so a download can be looked up or cancelled by name.
     * The class lock only serialises building and enqueueing the request; the download itself
     * still runs asynchronously.
     */
    public synchronized static void downloadFile(String fileUrl, String fileName, Callback callback) {
        GetRequest request = OkGo.get(fileUrl).tag(fileName);
        request.execute(callback);
    }

    public static void executePost(String url, Map<String, String> params, String tag, Callback callback) {
        PostRequest post = OkGo.post(url).tag(tag);
        post.params(params).execute(callback);
    }

    public static void executeGet(String url, String tag, Callback callback) {
        GetRequest request = OkGo.get(url).tag(tag);
        request.execute(callback);
    }

    public static void cancelTagPost(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * Cancels queued and running calls whose tag contains {@code tag} but not {@code isz}.
     */
    public static void cancelTagExceptIsz(Object tag, Object isz) {
        // A null isz cancels nothing. Matching compares substrings of each tag's string form. For
        // example, tag "grid" with isz "z12" cancels a call tagged "grid_z10" but keeps
        // "grid_z12".
        if (isz != null) {
            for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
                String tgval = call.request().tag().toString();
                if (!TextUtils.isEmpty(tgval) && tgval.contains(tag + "") && !tgval.contains(isz + ""))
                    call.cancel();
            }

            // The dispatcher keeps queued and running calls in separate lists, so both have to be
            // scanned to reach every pending request.
            for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                String tgval = call.request().tag().toString();
                if (!TextUtils.isEmpty(tgval) && tgval.contains(tag + "") && !tgval.contains(isz + ""))
                    call.cancel();
            }
        }

    }

    public static boolean isExistTagRequest(Object tag) {
        if (tag != null) {

            for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
                // This is an exact equals match on the tag object, unlike the substring test in
                // cancelTagExceptIsz.
                if (tag.equals(call.request().tag())) {
                    return true;
                }
            }
            for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Cancels every request OkGo manages, whatever its tag.
     */
    public static void cancelPost(){
        OkGo.getInstance().cancelAll();
    }
}
