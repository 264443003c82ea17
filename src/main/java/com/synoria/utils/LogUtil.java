package com.synoria.utils;

import android.util.Log;

/**
 * Debug logging under a tag.
 */
public final class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
