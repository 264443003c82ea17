/*
 * Saves and reads settings in one private SharedPreferences file named by prefsName, which each
 * method opens again on every call. Writers use commit, so they block until the write finishes and
 * return whether it succeeded. Readers return a default when a key is absent. Because prefsName is
 * a mutable public static, changing it sends every later call to a different file.
 */
package com.synoria.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtils {
    public static String prefsName = "boobuzMapSDK";

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static int getNaviCompassMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns 0 until a mode has been saved.
        return sp.getInt("navi_compass_mode", 0);
    }

    public static boolean setNaviCompassMode(Context context, int mode) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("navi_compass_mode", mode);
        return edit.commit();

    }

    public static boolean setLastGpsData(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastGpsData", data);
        return editor.commit();
    }

    public static String getLastGpsData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns an empty string when no GPS data has been stored yet.
        return sp.getString("lastGpsData", "");
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Route plan options (PATHOPT_HIGHWAY, PATHOPT_TOLL, PATHOPT_FERRY...) live beside the other settings.
     */
    public static int getRoutePlanOption(Context context, String key, int defaultValue) {
        // These keys share the file with "navi_compass_mode" and "lastGpsData", so they must not
        // reuse those names. A key stored with a non-int type makes getInt throw
        // ClassCastException.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean saveRoutePlanOption(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }
}
