/*
 * Drives the main screen under Robolectric through its permission, map, AR camera, heading and
 * save/restore paths, and checks the results through views, started intents, the engine's CTopWnd
 * state and registered receivers. start builds the screen from a launcher intent, and answer
 * replies to whatever permission request the screen last made, so each test builds the screen and
 * answers its request before it touches the map; PlaceDetailsTest and GesturesTest reuse both
 * helpers. Work the screen hands to the looper of BoobuzMap.zorroHandler takes effect only once
 * that looper is idled, which is why several steps idle it before they read the engine.
 */
package com.synoria.erlinyounavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.erlinyounavisdk.R;
import com.synoria.jsbridge.jsWebActivity;
import com.synoria.views.camera.CameraContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Answers the activity's pending permission request as the user would. */
    public static boolean answer(Activity activity, boolean allow) {
        // Robolectric keeps the last request the activity made; with no request there is nothing
        // to answer, and the caller learns that from the false result.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        if (req == null) return false;
        // A fresh int array is all zeros, and zero is PERMISSION_GRANTED, so the allow path needs
        // no fill.
        int[] results = new int[req.requestedPermissions.length];
        if (allow) {
            // Granting through the shadow application makes later permission checks agree with the
            // granted results passed to the activity.
            shadowOf(activity.getApplication()).grantPermissions(req.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        // Runs what the result handler posted to the main thread, such as building the map or
        // showing the dialog, before the caller looks at views.
        ShadowLooper.idleMainLooper();
        return true;
    }

    public static MainActivity start() {
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // tests can answer a permission request right away.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void grantedStartShowsTheMapAndDeniedStartAsksForSettings() {
        MainActivity denied = start();
        // Denying leaves the layout without a map view and shows a dialog.
        assertTrue(answer(denied, false));
        assertNull(denied.findViewById(R.id.mapview));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A request the system interrupts comes back with no results: nothing was granted.
        MainActivity interrupted = start();
        ShadowActivity.PermissionsRequest req = shadowOf(interrupted).getLastRequestedPermission();
        interrupted.onRequestPermissionsResult(req.requestCode, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        assertNull(interrupted.findViewById(R.id.mapview));

        MainActivity granted = start();
        assertTrue(answer(granted, true));
        View map = granted.findViewById(R.id.mapview);
        assertNotNull(map);
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void mapSwitchOpensTheWebMapAtTheMapCentre() {
        MainActivity activity = start();
        answer(activity, true);
        activity.findViewById(R.id.map_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(jsWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("vrmap?lng="));
    }

    @Test
    public void arModeOpensTheCameraUnderTheMapOnceTheCameraIsAllowedAndTurnsTheMapWithTheDevice() {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor orientation = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION);
        // The orientation sensor is added before the activity is built, so it is present when the
        // screen registers for heading updates.
        shadowOf(sensors).addSensor(orientation);
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        answer(activity, true);
        // onResume asks for the camera for AR mode once the layout exists.
        controller.pause().resume();
        // The first answer covered the start-up request; this second one grants the camera request
        // made by the resume.
        assertTrue(answer(activity, true));
        ViewGroup container = activity.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof CameraContainer);
        assertNotNull(((CameraContainer) container.getChildAt(0)).getCameraView().getCamera());

        // In AR mode the map turns to the device's heading.
        android.hardware.SensorEvent heading = org.robolectric.shadows.SensorEventBuilder.newBuilder(orientation, new float[]{90, -30, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(heading);
        // The heading reaches the engine on the map thread, so that looper must be idled before
        // GetAngle can see it.
        shadowOf(com.synoria.mapapi.map.BoobuzMap.zorroHandler.getLooper()).idle();
        assertEquals(Math.toRadians(90), com.synoria.CTopWnd.GetAngle(), 1e-3);

        // Leaving the screen releases the camera; coming back opens it again.
        controller.pause();
        // Pausing takes the camera view out of the container.
        assertEquals(0, container.getChildCount());
        controller.resume();
        assertTrue(container.getChildAt(0) instanceof CameraContainer);
    }

    @Test
    public void aRestoredScreenKeepsItsSavedLevelInsteadOfTheEngines() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        answer(controller.get(), true);
        float level = com.synoria.CTopWnd.GetLevel();
        android.os.Bundle saved = new android.os.Bundle();
        controller.saveInstanceState(saved);
        // The bundle's "level" matches the engine's level at the time of saving.
        assertEquals(level, saved.getFloat("level"), 0f);

        // Queued map-thread work runs before the level changes, so the change made next is the one
        // the later screens read.
        shadowOf(com.synoria.mapapi.map.BoobuzMap.zorroHandler.getLooper()).idle();
        com.synoria.CTopWnd.SetLevel(level + 2);
        // A fresh start reads the engine's level; a restored one keeps the saved level.
        android.os.Bundle fresh = new android.os.Bundle();
        start().onSaveInstanceState(fresh);
        assertEquals(level + 2, fresh.getFloat("level"), 0f);
        // setup(saved) passes the bundle into the restore path, so this screen keeps the level
        // saved before the engine changed.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        android.os.Bundle again = new android.os.Bundle();
        restored.onSaveInstanceState(again);
        assertEquals(level, again.getFloat("level"), 0f);

        // A closed screen's map stops listening for surface reruns.
        long listening = surfaceReceivers();
        controller.destroy();
        // Destroying the first screen unregisters exactly one ReRunnSurfaceReceiver, while the
        // screens started later stay registered.
        assertEquals(listening - 1, surfaceReceivers());
    }

    static long surfaceReceivers() {
        // Counts the receivers registered with the application whose BroadcastReceiver is a
        // ReRunnSurfaceReceiver.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof com.synoria.runnable.ReRunnSurfaceReceiver).count();
    }
}
