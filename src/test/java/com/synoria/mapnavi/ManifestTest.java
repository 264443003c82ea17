/*
 * Asks the package manager for the app's launch intent and checks that it opens the MainActivity
 * of the erlinyounavi package.
 */
package com.synoria.mapnavi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void launcherIsMainActivity() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // This is null when no launcher activity is declared; the test then fails at getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.synoria.erlinyounavi.MainActivity", launch.getComponent().getClassName());
    }
}
