/*
 * Declares static native methods whose bodies live in a native library, which must be loaded
 * before any call or Java throws UnsatisfiedLinkError; GetGridNumsByPt returns GridXYZ objects
 * built natively.
 */
package com.common;

import com.common.jnibean.GridXYZ;

/**
 * Has no instance state, so it serves only as a holder for these native calls.
 */
public class JniMethods {
    /**
     * @描述 SetMapColorScriptPath：设置地图颜色配置文件路径和名称； strBasePath：设置影像图目录路径
     */
    public static native void SetMapColorScriptPath(String strBasePath, String strScriptName);

    /**
     * @描述 SetOnlineAdminCache()：设置在线影像行列号及对应x y坐标范围
     */
    public static native void SetOnlineAdminCache(int iRow, int iColumn, int iLevel, float xMin, float xMax, String lpszLayerName, String lpszLayerNameCH);

    /**
     * @描述 GetGridNumsByPt返回水印方格的经度区间与纬度区间
     */
    public static native GridXYZ[] GetGridNumsByPt(float nLeft, float nTop);

    /**
     * @描述 Set3DPicDisplay：设置是否显示3D图片
     */
    public static native void Set3DPicDisplay(boolean bDisplay);
}
