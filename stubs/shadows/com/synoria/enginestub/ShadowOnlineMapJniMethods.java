/*
 * The map engine's stand-in for com.dorlanor.OnlineMapJniMethods (native library "zorrogps"): a
 * Robolectric shadow. A route the engine stand-in has planned counts as calculated online; its
 * legs are its segments (segment i runs from node i to node i + 1), and the navigation data the
 * app downloads for them is kept.
 */
package com.synoria.enginestub;

import com.common.jnibean.SegNodeId;
import com.dorlanor.OnlineMapJniMethods;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = OnlineMapJniMethods.class, isInAndroidSdk = false)
public class ShadowOnlineMapJniMethods {
    public static byte[] onlineNavData;

    @Resetter
    public static void reset() {
        onlineNavData = null;
    }

    @Implementation
    protected static boolean IsOnlineCalcPath() {
        return ShadowCTopWnd.route.size() >= 2;
    }

    @Implementation
    protected static SegNodeId[] GetVirPathSegNodeIds() {
        int legs = Math.max(0, ShadowCTopWnd.route.size() - 1);
        SegNodeId[] ids = new SegNodeId[legs];
        for (int i = 0; i < legs; i++) {
            ids[i] = new SegNodeId();
            ids[i].nSegId = i;
            ids[i].nNodeId = i + 1;
        }
        return ids;
    }

    @Implementation
    protected static void SetOnlineNavData(byte[] data) {
        onlineNavData = data;
    }
}
