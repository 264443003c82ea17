package com.dorlanor.net;

import android.text.TextUtils;

import com.lzyboobuz.okgo.a_2;
import com.lzyboobuz.okgo.b.b;
import com.lzyboobuz.okgo.request.GetRequest;
import com.lzyboobuz.okgo.request.PostRequest;

import java.util.Map;

import okhttp3boobuz.e;

public final class OkGoRequests {
    public static void postForm(String url, Map<String, String> params, b callback) {
        ((PostRequest)a_2.b(url).a(params)).a(callback);
    }

    /**
     * Tag-based cancellation and isRequestActive look calls up by comparing against the value
     * returned by c.a().e.
     */
    public synchronized static void get(String url, String tag, b callback) {
        ((GetRequest) a_2.a(url).a((Object) tag)).a(callback);
    }

    public static void postWithTag(String url, Map<String,String> params, String tag, b callback) {
        ((PostRequest) ((PostRequest) a_2.b(url).a((Object) tag)).a(params)).a(callback);
    }

    /**
     * Matches by substring of each call's URL, not by equality. Both arguments go through
     * String.valueOf. With tag "grid" and tagExcept "v=3", ".../grid?v=2" is cancelled and
     * ".../grid?v=3" is kept. When tagExcept is null, nothing is cancelled.
     */
    public static void cancelRequests(Object tag, Object tagExcept) {
        if (tagExcept != null) {
            for (e c : a_2.a().c().c.a()) {
                String url = c.a().e.toString();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(String.valueOf(tag)) && !url.contains(String.valueOf(tagExcept))) {
                        c.c();
                    }
                }
            }
            // The second list is scanned with the same rule as the first.
            for (e c : a_2.a().c().c.b()) {
                String url = c.a().e.toString();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(String.valueOf(tag)) && !url.contains(String.valueOf(tagExcept))) {
                        c.c();
                    }
                }
            }
        }
    }



    /**
     * A null tag returns false. Otherwise equals is used against c.a().e, not a substring test.
     */
    public static boolean isRequestActive(Object tag) {
        if (tag != null) {
            for (e c : a_2.a().c().c.a()) {
                if (tag.equals(c.a().e)) {
                    return true;
                }
            }

            for (e c : a_2.a().c().c.b()) {
                if (tag.equals(c.a().e)) {
                    return true;
                }
            }
        }
        return false;
    }
}
