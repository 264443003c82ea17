/*
 * Reads the screen width or height in pixels from the display metrics of a context's resources.
 * Nothing is cached, so each call reads the current metrics.
 */
package com.synoria.erlinyounavi.view;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {
    /**
     * 返回屏幕宽度
     */
    public static int screenWPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 返回屏幕高度
     */
    public static int screenHPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
