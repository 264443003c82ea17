package com.synoria.mapnavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanor.utils.MapServersTest;
import com.synoria.mapnavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidanceViewsTest {
    View port;

    String text(int id) {
        return ((TextView) port.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return port.findViewById(id).getVisibility();
    }

    @Test
    public void theFeaturesAheadShowAndGoOnceTheCarHasPassedThemAndLeavingTheRoutePlansAgainFromTheCar() throws Exception {
        NavigationActivityTest navigation = new NavigationActivityTest();
        NavigationActivity navi = navigation.startNavigation();
        port = navi.findViewById(R.id.port_layout);
        // 72 km/h, 222 m (shown rounded to 220) before a 60 km/h camera, a POI, lanes and a junction,
        // 2.2 km before an exit.
        NavigationActivityTest.drive(36.05, 120.0, 20);
        assertEquals("72", text(R.id.curr_speed_tv));
        assertEquals("Work", text(R.id.curr_road_name_tv));
        assertEquals(View.VISIBLE, visibility(R.id.over_speed_layout));
        assertEquals("60", text(R.id.tv_speed_limit));
        assertEquals(View.VISIBLE, visibility(R.id.nav_traffice_sign));
        assertEquals("60", text(R.id.traffice_sign_speed_limit_tv));
        assertEquals("220", text(R.id.traffice_sign_tv));
        // The POI ahead shows its distance and its brand picture from the map server.
        assertEquals(View.VISIBLE, visibility(R.id.nav_poi_warning));
        assertEquals("220", text(R.id.warning_tv));
        ImageView brand = port.findViewById(R.id.warning_img);
        MapServersTest.await(() -> brand.getDrawable() != null && shadowOf(brand.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(View.VISIBLE, visibility(R.id.drivewayView));
        assertEquals(R.drawable.icon_arrow_up_d, shadowOf(((ImageView) port.findViewById(R.id.driveway_img_3)).getDrawable()).getCreatedFromResId());
        assertEquals("Exit 5", text(R.id.exit_rest_first_name_tv));
        // The junction panel opens and its pictures come from the map server.
        assertEquals(View.VISIBLE, visibility(R.id.pJunctionView));
        ImageView bg = port.findViewById(R.id.naviinfo_bg), arrow = port.findViewById(R.id.naviinfo_arrow);
        MapServersTest.await(() -> bg.getDrawable() != null && arrow.getDrawable() != null);

        // Past them at 36 km/h only the exit is left.
        NavigationActivityTest.drive(36.06, 120.0, 10);
        assertEquals(View.GONE, visibility(R.id.over_speed_layout));
        assertEquals(View.GONE, visibility(R.id.nav_traffice_sign));
        assertEquals(View.GONE, visibility(R.id.drivewayView));
        assertEquals(View.GONE, visibility(R.id.pJunctionView));
        assertEquals("Exit 5", text(R.id.exit_rest_first_name_tv));

        // 200 m before a junction with a 3D picture: it comes from the server; a tap dismisses it
        // for as long as the same picture is ahead.
        NavigationActivityTest.drive(36.078, 120.0, 10);
        View svgView = port.findViewById(R.id.svgView);
        assertEquals(View.VISIBLE, visibility(R.id.pJunctionView));
        assertEquals(View.VISIBLE, svgView.getVisibility());
        MapServersTest.await(() -> ((ImageView) svgView.findViewById(R.id.bg)).getDrawable() != null);
        svgView.performClick();
        assertEquals(View.GONE, visibility(R.id.pJunctionView));
        NavigationActivityTest.drive(36.079, 120.0, 10);
        assertEquals(View.GONE, visibility(R.id.pJunctionView));

        // 900 m off the route the engine plans again from the car, 2.5 km from Work, and says so;
        // the app shows that it is planning until the engine reports the new route.
        Dialog before = ShadowDialog.getLatestDialog();
        NavigationActivityTest.drive(36.079, 120.01, 10);
        assertEquals("2.5", RouteActivityTest.text(navi, R.id.remain_distance_tv));
        assertTrue(navigation.results.contains("Head to Work, 2.5 km"));
        ProgressDialog planning = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, planning);
        assertEquals(navi.getString(R.string.sReCalcOnlinePath), shadowOf(planning).getMessage().toString());
        assertFalse(planning.isShowing());
    }
}
