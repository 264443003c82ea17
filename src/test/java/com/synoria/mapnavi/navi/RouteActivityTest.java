/*
 * Robolectric tests for the route planning screen. open starts the screen the way a caller does:
 * it calls AmapNaviPage on a bare Activity, takes the intent that call started, builds
 * RouteActivity from it and runs both loopers. The callback writes success, failure and init
 * failure into results, which a test's later checks read in order. The first test checks names,
 * distance and time, the route book panel's tap and swipe behaviour, and replanning from the car's
 * position after the route options change. The second test checks that a missing end, a start
 * equal to the end, or an incomplete stored fix fail without opening a dialog.
 */
package com.synoria.mapnavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.NaviPoi;
import com.common.NaviType;
import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.utils.MathLib;
import com.synoria.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    /**
     * HOME and WORK differ only by 0.1 degree of latitude, which gives the 11.1 km route the tests
     * expect.
     */
    static final NaviPoi HOME = new NaviPoi("Home", new LatLngPoint(36.0, 120.0));
    static final NaviPoi WORK = new NaviPoi("Work", new LatLngPoint(36.1, 120.0));
    /**
     * Per test instance; only the init, success and failure callbacks add entries, so these tests
     * see only planning outcomes.
     */
    final List<String> results = new ArrayList<>();

    /**
     * Runs before each test here; NavigationActivityTest also calls it directly before starting
     * navigation.
     */
    @Before
    public void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // High-accuracy location mode is set, as well as the permissions, before any screen
        // starts.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** Opens the route screen as a caller does, through AmapNaviPage, and lets the map thread plan. */
    RouteActivity open(NaviPoi start, NaviPoi end) {
        // A bare Activity is the caller, so the intent it starts can be taken from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmapNaviPage.getInstance().showRouteActivity(caller, new AmapNaviParams(start, end, NaviType.CAR), new INaviInfoCallback() {
            public void onInitNaviFailure() { results.add("initFailure"); }
            public void onGetNavigationText(String s) { }
            public void onExitPage() { }
            public void onStartNavi() { }
            public void onCalculateRouteSuccess() { results.add("success"); }
            public void onCalculateRouteFailure() { results.add("failure"); }
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through its start-up lifecycle before planning is run.
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        // Planning runs here, so its callback has already reached results when open returns.
        idle();
        return route;
    }

    /**
     * Alternates between the map thread's looper and the main looper three times, so work that one
     * hands to the other runs within those rounds.
     */
    static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger pressed at y from, moved to y to in six steps of 10 ms, and lifted. */
    static void swipe(android.view.View view, float from, float to) {
        // Every event shares the down time t; moves come at t+10 to t+60 and the lift at t+70.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 6; i++) {
            // Worked example: from 200 to 290 the finger moves 15 px per step, through 215, 230
            // and on to 290 on the sixth step, at a fixed x of 100.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 6, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 70, android.view.MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void routeBetweenTwoPlacesShowsNamesDistanceAndTimeAndIsPlannedAgainWhenAnOptionChanges() throws Exception {
        // Exactly one entry, "success", is expected from the first plan.
        RouteActivity route = open(HOME, WORK);
        assertEquals("[success]", results.toString());
        assertEquals("Home", text(route, R.id.start_position_tv));
        assertEquals("Work", text(route, R.id.destination_tv));
        // 0.1 degree of latitude is about 11.1 km; at 50 km/h that is 14 minutes.
        assertEquals("11.1 km 14 min", text(route, R.id.title_tv));
        // The route book lists the route's one leg: its length (whole km from 10 km up) and where it ends.
        android.view.ViewGroup book = route.findViewById(R.id.route_book_item_container);
        // One child, for the route's single leg.
        assertEquals(1, book.getChildCount());
        assertEquals("11 km", ((TextView) book.getChildAt(0).findViewById(R.id.distance_tv)).getText().toString());
        assertEquals("Work", ((TextView) book.getChildAt(0).findViewById(R.id.road_name_tv)).getText().toString());
        // It opens collapsed, at its default height; a tap on its header slides it open.
        android.view.View panel = route.findViewById(R.id.route_book_info_view);
        // The collapsed height is 115 dp converted to pixels for the test device's density.
        assertEquals(com.synoria.utils.MapUtils.dpToPx(route, 115), panel.getLayoutParams().height);
        route.findViewById(R.id.top_layout).performClick();
        ImageView arrow = route.findViewById(R.id.up_down_img);
        // After the tap, the arrow's picture is expected to become poi_hide.
        com.dorlanor.utils.MapServersTest.await(() -> arrow.getDrawable() != null
                && shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.poi_hide);
        // Dragged down it closes; a quick flick up over a short way opens it again.
        swipe(panel, 200, 290);
        com.dorlanor.utils.MapServersTest.await(() -> shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.poi_show);
        swipe(panel, 400, 310);
        com.dorlanor.utils.MapServersTest.await(() -> shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.poi_hide);

        // The car has gone halfway; avoiding tolls plans again from there.
        MPoint half = MathLib.LatLon2Mercat(36.05, 120.0);
        CTopWnd.SetCarPosition(half.x, half.y);
        route.findViewById(R.id.route_option_layout).performClick();
        // The options dialog is the latest one shown after the tap.
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.path_setting_no_toll_img).performClick();
        // Preferring highways is turned off (neither choice), then highways are avoided.
        options.findViewById(R.id.path_setting_priority_highway_img).performClick();
        // One tap on the highway-priority button leaves the highway option at 0; the no-highway
        // tap then sets it to 1.
        assertEquals(0, SharedPreferencesUtils.getRoutePlanOption(route, "PATHOPT_HIGHWAY", 2));
        options.findViewById(R.id.path_setting_no_highway_img).performClick();
        assertEquals(1, SharedPreferencesUtils.getRoutePlanOption(route, "PATHOPT_HIGHWAY", 2));
        assertTrue(options.findViewById(R.id.path_setting_no_highway_img).isSelected());
        // Finishing applies the options, and idle lets the replanning run.
        options.findViewById(R.id.btn_finish).performClick();
        idle();
        assertEquals(1, SharedPreferencesUtils.getRoutePlanOption(route, "PATHOPT_TOLL", 0));
        // Half the route from the car: 5.6 km and 7 min, against 11.1 km and 14 min before.
        assertEquals("5.6 km 7 min", text(route, R.id.title_tv));
    }

    @Test
    public void missingEndOrSameStartAndEndFailsAndOffersToRecalculate() {
        // A null end makes planning fail, and the title offers to recalculate.
        RouteActivity noEnd = open(HOME, null);
        assertEquals(noEnd.getString(R.string.recalculate), text(noEnd, R.id.title_tv));

        // Same coordinates as HOME under another name, so start and end coincide.
        RouteActivity same = open(HOME, new NaviPoi("Home again", new LatLngPoint(36.0, 120.0)));
        assertEquals(same.getString(R.string.recalculate), text(same, R.id.title_tv));
        // Both failures were reported and no success was.
        assertEquals("[failure, failure]", results.toString());
        // The static dialog field stays null, so no dialog opened on failure.
        assertTrue(DialogShowLogic.dialog == null);

        // A stored last fix without its longitude: planning cannot start, and the screen says so.
        SharedPreferencesUtils.setLastGpsData(noEnd, "36.05");
        // No start is passed, and the title is expected to offer recalculating, as it did for the
        // missing end.
        RouteActivity noFix = open(null, WORK);
        assertEquals(noFix.getString(R.string.recalculate), text(noFix, R.id.title_tv));
        assertTrue(DialogShowLogic.dialog == null);
    }
}
