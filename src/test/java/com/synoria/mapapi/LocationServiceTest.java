/*
 * Robolectric tests for the location service and the application holder. The first test grants
 * location permissions, starts the service with the "action start" intent and feeds it three fixes
 * through the shadow LocationManager. After each fix it runs the main looper and compares the
 * times of the static LocationService.bestLocation and the fix. It then searches every broadcast
 * the app sent for a position broadcast that carries the winning fix. The second test checks that
 * SynoriaApplication.getApp throws while no application is set and returns the one set afterwards.
 */
package com.synoria.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.synoria.utils.SynoriaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    /**
     * Builds a fix from its parts; the tests tell fixes apart only by the millisecond time given
     * here.
     */
    private static Location fix(String provider, double lat, double lon, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(time);
        return l;
    }

    @Test
    public void startedServiceKeepsTheBestFixAndBroadcastsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before the service is created, because asking
        // LocationManager for updates needs these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix inside Qingdao, so the tip screen stays closed.
        LocationService.gotoMapToThree = -1;
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, so the service reacts to
        // the start action as it would on a device.
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class,
                new Intent(app, LocationService.class).setAction("action start")).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);

        // Worked times: this GPS fix is at 100 000 ms, the network fix at 110 000 ms (10 s later,
        // accuracy 310 m against 10 m) and the late fix at 300 000 ms, which is 200 s newer and so
        // past the two-minute mark.
        Location gps = fix(LocationManager.GPS_PROVIDER, 36.07, 120.38, 10, 100_000);
        shadowOf(lm).simulateLocation(gps);
        // Location callbacks are queued on the main looper, so bestLocation changes only once it
        // is run.
        ShadowLooper.idleMainLooper();
        assertEquals(gps.getTime(), LocationService.bestLocation.getTime());
        // A later network fix 300 m less accurate loses against the GPS one.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 36.0, 120.3, 310, 110_000));
        ShadowLooper.idleMainLooper();
        assertEquals(gps.getTime(), LocationService.bestLocation.getTime());
        // One more than two minutes newer wins whatever its accuracy.
        Location late = fix(LocationManager.NETWORK_PROVIDER, 36.08, 120.39, 500, 300_000);
        shadowOf(lm).simulateLocation(late);
        ShadowLooper.idleMainLooper();
        assertEquals(late.getTime(), LocationService.bestLocation.getTime());

        // The shadow keeps every broadcast sent during the test; a default of 0 means a position
        // broadcast without a latitude cannot match.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.synoria.action.service.position".equals(i.getAction())
                && i.getDoubleExtra("latitude", 0) == 36.08));
        // Destroys the service so its onDestroy runs before the test ends.
        controller.destroy();
    }

    @Test
    public void appMustBeSetBeforeItIsAskedFor() {
        // Cleared first, so the outcome does not depend on what an earlier test stored.
        SynoriaApplication.setApplication(null);
        try {
            SynoriaApplication.getApp();
            // Reached only if getApp returned instead of throwing.
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        SynoriaApplication.setApplication(app);
        assertEquals(app, SynoriaApplication.getApp());
    }
}
