/*
 * Robolectric test of the jump-map tip screen, with the main screen started and its map thread
 * running. The back key and a touch outside the tip must not close it. The Qingdao button closes
 * it, sets the LocationService flags and, once the map thread's queued work runs, puts the car and
 * the map at Qingdao.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.erlinyounavi.MainActivityTest;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.utils.MathLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpMapTipActivityTest {
    @Test
    public void qingdaoButtonLimitsTheMapToQingdaoMovesCarAndMapThereAndCloses() {
        // The tip is shown over the main screen, whose map view creates the map thread.
        MainActivityTest.answer(MainActivityTest.start(), true);
        JumpMapTipActivity activity = Robolectric.buildActivity(JumpMapTipActivity.class).setup().get();
        LocationService.isShowTipActivity = true;

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        long now = SystemClock.uptimeMillis();
        // The point (-500, -500) lies outside the window; the event is still reported as handled.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -500, -500, 0)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.goto_qingdao_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, LocationService.gotoMapToThree);
        assertFalse(LocationService.isShowTipActivity);

        // The move is queued on the map thread's looper, so the positions are read only after that
        // looper has been drained.
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        MPoint qingdao = MathLib.LatLon2Mercat(36.0671865, 120.3825126);
        // Mercator values are compared within one unit; x is checked on the car and y on the map
        // position.
        assertEquals(qingdao.x, CTopWnd.GetCarPosition().x, 1f);
        assertEquals(qingdao.y, CTopWnd.GetPosition().y, 1f);
    }
}
