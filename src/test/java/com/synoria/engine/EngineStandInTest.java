package com.synoria.engine;

import static org.junit.Assert.assertEquals;

import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineStandInTest {
    @Test
    public void screenPointConvertsBackToTheWorldPointAfterCentreAndScaleAreSet() {
        CTopWnd.OnMapGlViewSizeChanged(1000, 2000, 0, 0);
        CTopWnd.SetPosition(12000000f, 4000000f);
        CTopWnd.SetLevel(3);

        MPoint centre = CTopWnd.ScreenToMecat(500, 1000);
        assertEquals(12000000f, centre.x, 1f);
        assertEquals(4000000f, centre.y, 1f);
        // Level 3 is 8 m per pixel; screen y grows southwards.
        MPoint offset = CTopWnd.ScreenToMecat(600, 900);
        assertEquals(12000800f, offset.x, 1f);
        assertEquals(4000800f, offset.y, 1f);

        CTopWnd.SetAngle(90);
        MPoint back = CTopWnd.MecatToScreen(offset.x, offset.y);
        MPoint world = CTopWnd.ScreenToMecat((int) back.x, (int) back.y);
        assertEquals(offset.x, world.x, 8f);
        assertEquals(offset.y, world.y, 8f);
    }
}
