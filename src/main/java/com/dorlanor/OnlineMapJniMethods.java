package com.dorlanor;

import com.common.jnibean.SegNodeId;

/**
 * The map engine's online-navigation entry points (native library "zorrogps", loaded by CTopWnd).
 */
public class OnlineMapJniMethods {
    /**
     * Whether the current route was calculated online.
     */
    public static native boolean IsOnlineCalcPath();

    /**
     * The segment and node ids along the current online route.
     */
    public static native SegNodeId[] GetVirPathSegNodeIds();

    /**
     * Hands the navigation data downloaded for the route's segments to the engine.
     */
    public static native void SetOnlineNavData(byte[] data);
}
