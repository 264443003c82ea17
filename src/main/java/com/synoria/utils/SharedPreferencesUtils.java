package com.synoria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor reads and writes one private file named by prefsName. Changing it at runtime
 * hides all values saved under the old name.
 */
public final class SharedPreferencesUtils {
    public static String prefsName = "boobuzMapSDK";

    public static boolean putString(Context content, String key, String value) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor address = sp.edit();
        address.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return address.commit();
    }

    /**
     * Returns defaultValue only when the key is absent.
     */
    public static String getString2(Context content, String key, String defaultValue) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String default_value = defaultValue;
        String date = sp.getString(key, default_value);
        return date;
    }

    public static boolean putInt(Context content, String key, int value) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor address = sp.edit();
        address.putInt(key, value);
        return address.commit();
    }

    /**
     * A missing key returns 0, which cannot be told apart from a stored 0. Use getIntPref for
     * another default.
     */
    public static int getInt2(Context content, String key) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int default_value = 0;
        int date = sp.getInt(key, default_value);
        return date;
    }

    public static boolean putBoolean(Context content, String key, boolean value) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor address = sp.edit();
        address.putBoolean(key, value);
        return address.commit();
    }

    /**
     * Same result as getBoolean2. A missing key reads as false.
     */
    public static boolean getBooleanSetting(Context content, String key) {
        return getBoolean2(content, key);
    }

    public static boolean getBoolean2(Context content, String key) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean default_value = false;
        boolean date = sp.getBoolean(key, default_value);
        return date;
    }

    public static int getNaviCompassMode(Context content) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // This key is shared with setNaviCompassMode. It reads 0 until a mode has been stored.
        return sp.getInt("navi_compass_mode", 0);
    }

    public static boolean setNaviCompassMode(Context content, int mode) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("navi_compass_mode", mode);
        return edit.commit();

    }

    public static boolean setLastGpsData(Context context, String Data) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastGpsData", Data);
        return editor.commit();
    }

    public static String getLastGpsData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored.
        return sp.getString("lastGpsData", "");
    }


    /**
     * Behaves exactly like putInt. Keys written here are read by getInt2 and getIntPref alike.
     */
    public static boolean putIntPref(Context content, String key, int value) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor address = sp.edit();
        address.putInt(key, value);
        return address.commit();
    }

    public static int getIntPref(Context content, String key, int defaultValue) {
        SharedPreferences sp = content.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int date = sp.getInt(key, defaultValue);
        return date;
    }
    public static boolean getBoolean(Context content, String key) {
        return getBoolean(content, key, false);
    }

    public static boolean getBoolean(Context content, String key, boolean defaultValue) {
        return content.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Route plan options (PATHOPT_HIGHWAY, PATHOPT_TOLL, PATHOPT_FERRY...) live beside the other settings.
     */
    public static int getRoutePlanOption(Context content, String key, int defaultValue) {
        return getIntPref(content, key, defaultValue);
    }

    public static boolean saveRoutePlanOption(Context content, String key, int value) {
        return putIntPref(content, key, value);
    }
}
