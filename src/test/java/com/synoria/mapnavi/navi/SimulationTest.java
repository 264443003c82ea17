/*
 * Runs a route simulation end to end under Robolectric: it starts the map servers, opens a route
 * from HOME to WORK with location allowed, presses the analog navigation button and builds the
 * NavigationActivity from the intent that press starts. It then checks that the car's y coordinate
 * grows and that the speed readout shows 50. Two clicks on the speed layout pause the car and then
 * resume it.
 */
package com.synoria.mapnavi.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorlanor.utils.MapServersTest;
import com.synoria.CTopWnd;
import com.synoria.mapnavi.R;
import com.synoria.serverstub.MapServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
    /**
     * Polls through MapServersTest.await and drains the main looper with RouteActivityTest.idle on
     * each try, until the car's y is strictly greater than y. How long it keeps trying is left to
     * await.
     */
    static void driveUntilPast(float y) throws InterruptedException {
        MapServersTest.await(() -> {
            RouteActivityTest.idle();
            return CTopWnd.GetCarPosition().y > y;
        });
    }

    @Test
    public void theRouteBooksSimulationDrivesTheCarNorthAndTheSpeedButtonPausesAndContinuesIt() throws Exception {
        MapServers.start();
        RouteActivityTest routes = new RouteActivityTest();
        routes.allowLocation();
        RouteActivity route = routes.open(RouteActivityTest.HOME, RouteActivityTest.WORK);
        route.findViewById(R.id.ll_analog_navi).performClick();
        NavigationActivity navi = Robolectric.buildActivity(NavigationActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
        // Navigation starts two seconds after the screen is built; then the car leaves Home.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Passing the current y means the car must move at least a little beyond where it stood
        // once navigation began.
        driveUntilPast(CTopWnd.GetCarPosition().y);
        View port = navi.findViewById(R.id.port_layout);
        assertEquals("50", ((TextView) port.findViewById(R.id.curr_speed_tv)).getText().toString());

        port.findViewById(R.id.curr_speed_layout).performClick();
        RouteActivityTest.idle();
        float paused = CTopWnd.GetCarPosition().y;
        // This is wall-clock time, not looper time: 700 ms in which a car that was not paused
        // would have moved. The delta of 0 demands exactly the same float.
        Thread.sleep(700);
        RouteActivityTest.idle();
        assertEquals(paused, CTopWnd.GetCarPosition().y, 0);

        // A second click on the same layout resumes the car, and driveUntilPast then needs it to
        // go beyond the paused position.
        port.findViewById(R.id.curr_speed_layout).performClick();
        driveUntilPast(paused);
    }
}
