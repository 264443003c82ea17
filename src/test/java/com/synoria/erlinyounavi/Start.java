/*
 * Launches the app the way a launcher does and reports what it shows: the Application class, the
 * launcher activity, a text tree of the visible views and a PNG of the window. main starts the
 * MapServers stub, runs the single test through JUnitCore and turns its result into the exit
 * status. run finds the launcher activity through the package manager, builds and resumes it,
 * grants its permission requests, then prints and draws the decor view.
 */
package com.synoria.erlinyounavi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** Starts the app under Robolectric as a launcher would: the manifest's Application, then its MAIN/LAUNCHER activity, resumed; prints the screen's view tree. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        com.synoria.serverstub.MapServers.start();
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // run needs.
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        System.out.println("Launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        answerPermissionRequests(activity);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // Bitmap.createBitmap rejects zero sizes, so a root with no size still gets a 1 by 1
        // bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    /** Answers the permission dialogs as a user who allows them would. */
    static void answerPermissionRequests(Activity activity) {
        org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(activity);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req, answered = null;
        // Robolectric keeps returning the last request after it is answered, so the identity check
        // against the answered one ends the loop once answering raises no new request; a request
        // made in response gets answered in the next pass.
        while ((req = sa.getLastRequestedPermission()) != null && req != answered) {
            answered = req;
            org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(req.requestedPermissions);
            // All zeros means every permission is PERMISSION_GRANTED.
            int[] results = new int[req.requestedPermissions.length];
            activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
    }

    static void dump(View v, String in) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id, where NO_ID is -1, print no name.
        String id = v.getId() > 0 ? idName(v) : "";
        System.out.println(in + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }

    static String idName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
