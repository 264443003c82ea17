package com.synoria.mapnavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.NaviType;
import com.synoria.enginestub.ShadowOnlineMapJniMethods;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.serverstub.MapServers;
import com.synoria.mapapi.LocationService;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.model.MapPageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    final List<String> results = new ArrayList<>();
    ActivityController<NavigationActivity> controller;

    /** Opens navigation from Home to Work as the main screen does, and starts the GPS service it asks for. */
    NavigationActivity startNavigation() throws Exception {
        MapServers.start();
        new RouteActivityTest().allowLocation();
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // As the main screen calls it: navigation page, the app's own GPS service.
        AmapNaviParams params = new AmapNaviParams(RouteActivityTest.HOME, RouteActivityTest.WORK, null, NaviType.CAR, false, true, MapPageType.NAVI);
        AmapNaviPage.getInstance().showRouteActivity(caller, params, new INaviInfoCallback() {
            public void onInitNaviFailure() { results.add("initFailure"); }
            public void onGetNavigationText(String s) { results.add(s); }
            public void onExitPage() { results.add("exit"); }
            public void onStartNavi() { results.add("start"); }
            public void onCalculateRouteSuccess() { results.add("success"); }
            public void onCalculateRouteFailure() { results.add("failure"); }
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        NavigationActivity navi = controller.get();
        // Navigation starts two seconds after the screen is built.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RouteActivityTest.idle();
        assertEquals("[start, success]", results.toString());
        // The speech engine reports that it is ready, as a device's does once it has bound.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(navi.getString(R.string.sGDV_NaviStart), tts.getLastSpokenText());
        // The online navigation data for the route's one leg came from the server to the engine.
        com.dorlanor.utils.MapServersTest.await(() -> {
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
            return ShadowOnlineMapJniMethods.onlineNavData != null;
        });
        assertEquals("0,1\n", new String(ShadowOnlineMapJniMethods.onlineNavData, java.nio.charset.StandardCharsets.UTF_8));

        // Turned before the first guidance has come: there is nothing to repaint yet.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();

        // The activity asked for the GPS service; it runs and reports fixes along the route.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        this.controller = controller;
        return navi;
    }

    /** A GPS fix at the given place and speed, as the device reports it to the GPS service. */
    static void drive(double latitude, double longitude, float metresPerSecond) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(metresPerSecond);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        RouteActivityTest.idle();
    }

    @Test
    public void navigationPlansSpeaksFollowsTheCarShowsTheSignalTurnsWithTheDeviceAndExits() throws Exception {
        NavigationActivity navi = startNavigation();
        Application app = RuntimeEnvironment.getApplication();
        drive(36.05, 120.0, 0);
        // Half of the 11.1 km remains; the bar shows it cut to one decimal.
        assertEquals("5.5", RouteActivityTest.text(navi, R.id.remain_distance_tv));
        // The engine's prompt for the leg reaches the caller as navigation text.
        assertTrue(results.contains("Head to Work, 5.6 km"));

        TextView signal = navi.findViewById(R.id.pguidance_info_view).findViewById(R.id.guidance_gps_signal_strength_tv);
        // Few satellites show a weak signal, enough show a strong one.
        app.sendBroadcast(new Intent("com.synoria.action.service.satellite").putExtra("satellitecount", 3));
        ShadowLooper.idleMainLooper();
        assertEquals(navi.getString(R.string.sNavSignalStrengthWeak), signal.getText().toString());
        app.sendBroadcast(new Intent("com.synoria.action.service.satellite").putExtra("satellitecount", 9));
        ShadowLooper.idleMainLooper();
        assertEquals(navi.getString(R.string.sNavSignalStrengthStrong), signal.getText().toString());

        // The navigation zoom button zooms in; the 2D/3D button switches between the two views.
        View port = navi.findViewById(R.id.port_layout);
        float level = com.synoria.CTopWnd.GetLevel();
        port.findViewById(R.id.zoom_in_layout).performClick();
        RouteActivityTest.idle();
        assertTrue(com.synoria.CTopWnd.GetLevel() < level);
        int mode = com.synoria.utils.SharedPreferencesUtils.getNaviCompassMode(navi);
        port.findViewById(R.id.two_threed_D_layout).performClick();
        RouteActivityTest.idle();
        assertEquals(2 - mode, com.synoria.utils.SharedPreferencesUtils.getNaviCompassMode(navi));
        // The label names the new mode, as the screen labels it when it opens.
        assertEquals(mode == 0 ? "3D" : "2D", ((TextView) port.findViewById(R.id.two_threed_D_tip_tv)).getText().toString());

        // The screen stays on while navigating, and not while paused.
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Turning the device swaps the portrait views for the landscape ones; the junction ahead
        // moves to the landscape panel.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RouteActivityTest.idle();
        assertEquals(View.VISIBLE, navi.findViewById(R.id.land_layout).getVisibility());
        assertEquals(View.GONE, navi.findViewById(R.id.port_layout).getVisibility());
        assertEquals(View.VISIBLE, navi.findViewById(R.id.land_layout).findViewById(R.id.lJunctionView).getVisibility());
        assertEquals("5.5", ((TextView) navi.findViewById(R.id.l_remain_distance_tv)).getText().toString());

        // Back leaves navigation through the engine and tells the caller.
        navi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RouteActivityTest.idle();
        assertTrue(results.contains("exit"));
        assertTrue(navi.isFinishing());
    }
}
