/*
 * The map engine's stand-in for com.common.JniMethods (native library "zorrogps"): a Robolectric
 * shadow that keeps the colour script paths and admin cache the app sets and answers the grid of
 * a point as the web-Mercator tile (zoom 10) that contains it.
 */
package com.synoria.enginestub;

import com.common.JniMethods;
import com.common.jnibean.GridXYZ;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JniMethods.class, isInAndroidSdk = false)
public class ShadowJniMethods {
    static final int GRID_ZOOM = 10;
    static final double HALF_WORLD = 20037508.342789244;
    public static String colorScriptPath, adnColorScriptPath;
    public static int adminId, provinceId, packageId;
    public static boolean picDisplay3D;

    @Resetter
    public static void reset() {
        colorScriptPath = adnColorScriptPath = null;
        adminId = provinceId = packageId = 0;
        picDisplay3D = false;
    }

    @Implementation
    protected static void SetMapColorScriptPath(String basePath, String scriptName) {
        colorScriptPath = basePath;
        adnColorScriptPath = scriptName;
    }

    @Implementation
    protected static void SetOnlineAdminCache(int admin, int province, int pkg, float x, float y, String layer, String layerCH) {
        adminId = admin;
        provinceId = province;
        packageId = pkg;
    }

    @Implementation
    protected static GridXYZ[] GetGridNumsByPt(float x, float y) {
        double tile = 2 * HALF_WORLD / (1 << GRID_ZOOM);
        GridXYZ grid = new GridXYZ();
        grid.setX((int) Math.floor((x + HALF_WORLD) / tile));
        grid.setY((int) Math.floor((HALF_WORLD - y) / tile));
        grid.setZ(GRID_ZOOM);
        return new GridXYZ[]{grid};
    }

    @Implementation
    protected static void Set3DPicDisplay(boolean display) {
        picDisplay3D = display;
    }
}
