/*
 * Inflates every layout in this package's R.layout, found by reflection, skipping the support
 * library's layouts by their name prefix. Each layout is inflated against a throwaway FrameLayout
 * without attaching, and the test counts them. It then checks that this package and the SDK
 * package give activity_main the same id.
 */
package com.synoria.mapnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflatesWithItsCustomViews() throws Exception {
        // A plain, fully set-up Activity supplies the themed context that custom views need to
        // inflate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            // The skipped prefixes belong to support library layouts; only static fields hold
            // resource ids.
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getName().startsWith("abc_") || f.getName().startsWith("notification_")
                    || f.getName().startsWith("select_dialog") || f.getName().startsWith("support_simple")) continue;
            // The parent lets layout params resolve; the field name is the failure message, so a
            // broken layout is named.
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), new FrameLayout(activity), false));
            count++;
        }
        // Adding or removing a layout in this package changes this count.
        assertEquals(25, count);
        assertEquals(R.layout.activity_main, com.synoria.erlinyounavisdk.R.layout.activity_main);
    }
}
