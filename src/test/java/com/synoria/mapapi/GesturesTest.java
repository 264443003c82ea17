/*
 * Drives the main screen's map through raw touch events and button clicks, and checks the outcome
 * in the engine's CTopWnd state: position, level, angle, tilt mode, indoor floor and preferences.
 * Events go to the CusGLSurfaceView that openMap finds and stores in surface, stamped with the
 * time in t, which each gesture helper advances by hand so the gesture detectors see set
 * intervals. The engine's work runs on the looper of BoobuzMap.zorroHandler and its reports come
 * back through the main looper, which is why settle idles both and settleReports repeats that
 * before views are checked.
 */
package com.synoria.mapapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.enginestub.ShadowCTopWnd;
import com.synoria.erlinyounavi.MainActivity;
import com.synoria.erlinyounavi.MainActivityTest;
import com.synoria.erlinyounavi.PlaceDetailsTest;
import com.synoria.erlinyounavisdk.R;
import com.synoria.mapapi.map.BoobuzBitmapDescriptorFactory;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.BoobuzMarkerOptions;
import com.synoria.utils.MathLib;
import com.synoria.views.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
    /**
     * Set by openMap; every touch helper dispatches to this view, so openMap must run first.
     */
    View surface;
    /**
     * Event time in milliseconds, used as both down time and event time; helpers add to it between
     * events to simulate elapsed time.
     */
    long t;

    void touch(int action, float x, float y) {
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void settle() {
        // Moves the main looper clock a second ahead so delayed callbacks such as long-press and
        // double-tap timeouts fire, then drains the map thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
    }

    /**
     * Packs pointer index 1 into the action: 1 shifted by 8 is 0x100, so with POINTER_DOWN at 5
     * the action is 0x105.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Sends a two-finger event with the fingers at (x0, y0) and (x1, y1). */
    void fingers(int action, double x0, double y0, double x1, double y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        double[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (float) at[i][0];
            coords[i].y = (float) at[i][1];
        }
        // Pointer count 2, meta and button state 0, precision 1 for x and y, then device, edge
        // flags, source and flags all 0.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers 100 px apart around (160, 235), turned by the given degrees. */
    void turned(int action, double degrees) {
        double r = Math.toRadians(degrees);
        // At 0 degrees the fingers sit at (110, 235) and (210, 235); at 90 degrees they sit at
        // (160, 185) and (160, 285).
        fingers(action, 160 - 50 * Math.cos(r), 235 - 50 * Math.sin(r), 160 + 50 * Math.cos(r), 235 + 50 * Math.sin(r));
    }

    /** Starts the main screen with its map and makes its map surface the one touched. */
    MainActivity openMap() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.answer(main, true);
        // findSurface walks the map view's children for the CusGLSurfaceView that takes the
        // touches.
        surface = PlaceDetailsTest.findSurface(main.findViewById(R.id.mapview));
        settle();
        return main;
    }

    /** A finger drags down the screen from y 100 to 300 and rests before it lifts, so no fling follows. */
    void dragDown() {
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Ten moves, 20 px apart and 16 ms apart, from y 120 to 300.
        for (int y = 120; y <= 300; y += 20) {
            t += 16;
            touch(MotionEvent.ACTION_MOVE, 100, y);
        }
        // The 500 ms rest at the same point leaves no motion at lift, so no fling moves the map
        // further.
        t += 500;
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        t += 16;
        touch(MotionEvent.ACTION_UP, 100, 300);
        settleReports();
    }

    /** Lets the map thread's delayed reports (camera change, floors) run and reach the views. */
    static void settleReports() {
        settle();
        // A second pass catches reports that the work of the first pass posted.
        settle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragMovesTheMapWithTheFingerAndDoubleTapZoomsInTwoLevels() {
        openMap();
        MPoint before = CTopWnd.GetPosition();
        // At level L one screen pixel covers 2^L Mercator units, so dividing the centre's shift by
        // this gives pixels; at level 3, for example, a shift of 1440 units is 180 px.
        float metresPerPixel = (float) Math.pow(2, CTopWnd.GetLevel());

        dragDown();
        MPoint after = CTopWnd.GetPosition();
        // The finger went down the screen, so the map shows what lies north: the centre moves north.
        assertEquals(before.x, after.x, 1f);
        // A positive value means north, since Mercator y grows northward.
        float moved = (after.y - before.y) / metresPerPixel;
        // Scrolling starts at the first move past the touch slop (y 120) and follows the finger to 300.
        assertEquals(180f, moved, 1f);

        float level = CTopWnd.GetLevel();
        // Two 50 ms taps 100 ms apart fall inside Android's double-tap window.
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        t += 50;
        touch(MotionEvent.ACTION_UP, 150, 150);
        t += 100;
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        t += 50;
        touch(MotionEvent.ACTION_UP, 150, 150);
        settle();
        // A lower level is closer, so zooming in two levels subtracts 2, with 1 as the floor; from
        // 5 the level becomes 3, and from 2 it stays at 1.
        assertEquals(Math.max(1, level - 2), CTopWnd.GetLevel(), 0f);
    }

    @Test
    public void zoomCompassLocationAndTiltButtonsWorkThroughTheEngine() {
        MainActivity main = openMap();
        CTopWnd.SetLevel(10);
        main.findViewById(R.id.ll_zoom_in).performClick();
        settle();
        // Each zoom button moves the map two levels: 10 goes to 8 and back to 10.
        assertEquals(8f, CTopWnd.GetLevel(), 0f);
        main.findViewById(R.id.ll_zoom_out).performClick();
        settle();
        assertEquals(10f, CTopWnd.GetLevel(), 0f);

        CTopWnd.SetAngle(1.0f);
        main.findViewById(R.id.compass_img).performClick();
        settle();
        // The compass turns the map back to angle 0.
        assertEquals(0f, CTopWnd.GetAngle(), 0f);

        // The location button brings the car back to the centre.
        MPoint centre = CTopWnd.GetPosition();
        CTopWnd.SetCarPosition(centre.x + 1000, centre.y + 500);
        main.findViewById(R.id.recenter_img).performClick();
        settle();
        // The car lies 1000 units east and 500 units north of the centre, and the button moves the
        // centre onto it.
        assertEquals(centre.x + 1000, CTopWnd.GetPosition().x, 1f);
        assertEquals(centre.y + 500, CTopWnd.GetPosition().y, 1f);

        main.findViewById(R.id.ll_2d3dSwitch).performClick();
        settle();
        ShadowLooper.idleMainLooper();
        // The switch puts the engine in mode 1, the same mode a two-finger swipe down gives, and
        // the label then reads 2D.
        assertEquals(1, CTopWnd.GetMode());
        assertEquals("2D", ((android.widget.TextView) main.findViewById(R.id.tv_2d3dSwitch)).getText().toString());
    }

    @Test
    public void longPressOnAMarkerReportsTheMarker() {
        MapView map = openMap().findViewById(R.id.mapview);
        List<Integer> marked = new ArrayList<>();
        map.getMap().setOnMapLongClickListener(new BoobuzMap.OnMapLongClickListener() {
            public void onMapLongClick(double lat, double lon) { marked.add(-1); }
            public void onLongMarked(int id) { marked.add(id); }
        });
        MPoint centre = CTopWnd.GetPosition();
        // The marker sits exactly at the map centre, so its screen point is known.
        map.getMap().addOverlay(new BoobuzMarkerOptions().id(42).position(MathLib.Mercat2LatLon(centre.x, centre.y))
                .icon(BoobuzBitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))));
        settle();
        MPoint p = CTopWnd.MecatToScreen(centre.x, centre.y);

        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        // A second of looper time lets the long-press timeout fire before the finger lifts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t += 1000;
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        settle();
        // Only the marker callback fires; onMapLongClick would have added -1.
        assertEquals(Arrays.asList(42), marked);
    }

    @Test
    public void spreadingTwoFingersZoomsIn() {
        openMap();
        CTopWnd.SetLevel(10);
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The second finger lands 50 px below the first.
        fingers(SECOND_DOWN, 150, 200, 150, 250);
        for (int gap = 70; gap <= 210; gap += 20) {
            t += 100;
            fingers(MotionEvent.ACTION_MOVE, 150, 200, 150, 200 + gap);
            // Draining the map thread after each move makes the engine apply each step before the
            // next one arrives.
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        }
        t += 100;
        fingers(SECOND_UP, 150, 200, 150, 410);
        touch(MotionEvent.ACTION_UP, 150, 200);
        settle();
        // The spacing grew from 50 to 210 px: log2(4.2), about two levels closer.
        assertEquals(10 - Math.log(210 / 50.0) / Math.log(2), CTopWnd.GetLevel(), 0.1);
    }

    @Test
    public void turningTwoFingersRotatesTheMap() {
        openMap();
        CTopWnd.SetAngle(0);
        t = SystemClock.uptimeMillis();
        // The first finger starts where turned places finger 0 at 0 degrees, so the two-finger
        // event continues the same pointer.
        touch(MotionEvent.ACTION_DOWN, 110, 235);
        turned(SECOND_DOWN, 0);
        for (int degrees = 5; degrees <= 40; degrees += 5) {
            t += 50;
            turned(MotionEvent.ACTION_MOVE, degrees);
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        }
        t += 50;
        turned(SECOND_UP, 40);
        touch(MotionEvent.ACTION_UP, 110, 235);
        settle();
        // The map follows the 40° turn (in its own sense, against the screen's) and the last 5° step
        // carries on twice more as momentum.
        assertEquals(Math.toRadians(-50), CTopWnd.GetAngle(), 0.02);
    }

    void twoFingerSwipe(float from, float to) {
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 110, from);
        fingers(SECOND_DOWN, 110, from, 210, from);
        // Five equal steps; from 150 to 250, each step moves both fingers 20 px down.
        float step = (to - from) / 5;
        for (int i = 1; i <= 5; i++) {
            t += 50;
            fingers(MotionEvent.ACTION_MOVE, 110, from + step * i, 210, from + step * i);
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        }
        t += 50;
        fingers(SECOND_UP, 110, to, 210, to);
        touch(MotionEvent.ACTION_UP, 110, to);
        settle();
    }

    @Test
    public void swipingTwoFingersDownTiltsTheMapInto3DAndUpLaysItFlat() {
        openMap();
        twoFingerSwipe(150, 250);
        // Mode 1 is the tilted 3D view and 0 is flat.
        assertEquals(1, CTopWnd.GetMode());
        twoFingerSwipe(250, 150);
        assertEquals(0, CTopWnd.GetMode());
    }

    @Test
    public void panningOntoABuildingShowsItsFloorPickerAndTheLocalNamesSwitchFollowsTheCentre() {
        MainActivity main = openMap();
        MapView map = main.findViewById(R.id.mapview);
        // Start 180 px south of the building, so the drag (which moves the centre 180 px north) ends on it.
        MPoint building = MathLib.LatLon2Mercat(36.0650, 120.3800);
        // 180 px at 2^level Mercator units per pixel, taken off the building's y to place the
        // start south of it.
        LatLngPoint south = MathLib.Mercat2LatLon(building.x, building.y - 180 * (float) Math.pow(2, CTopWnd.GetLevel()));
        map.getMap().setPosition(south.getLatitude(), south.getLongitude());
        settle();
        ViewGroup floors = main.findViewById(R.id.floor_layout);
        dragDown();
        assertEquals(View.VISIBLE, floors.getVisibility());
        // The floor rows sit two levels down inside floor_layout, with F1 at index 1.
        ViewGroup rows = (ViewGroup) ((ViewGroup) floors.getChildAt(0)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        TextView f1 = rows.getChildAt(1).findViewById(R.id.tv_floor_name);
        assertEquals("F1", f1.getText().toString());
        // F1's name shows in the blue_day colour.
        assertEquals(main.getResources().getColor(R.color.blue_day), f1.getCurrentTextColor());

        rows.getChildAt(2).performClick();
        settle();
        // Clicking the row at index 2 sets the building's default floor to 2.
        assertEquals(2, CTopWnd.GetIndoorMapBymapCenter().nDefaultFloor);
        dragDown();
        // The second drag moves the centre another 180 px north, off the building, and the picker
        // hides.
        assertEquals(View.GONE, floors.getVisibility());

        // The local-names switch shows while the centre lies in an area with local names; a click
        // flips its icon and the engine's preference 4.
        View localSwitch = main.findViewById(R.id.local_switch_ll);
        map.getMap().setPosition(29.7152, 116.0035);
        settleReports();
        assertEquals(View.VISIBLE, localSwitch.getVisibility());
        ImageView icon = main.findViewById(R.id.local_img);
        icon.performClick();
        assertEquals(R.drawable.icon_map_switch_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Key 4 of the engine stub's prefs follows the switch: 1 when on, 0 when off.
        assertEquals(1, (int) ShadowCTopWnd.prefs.get(4));
        icon.performClick();
        assertEquals(R.drawable.icon_map_switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, (int) ShadowCTopWnd.prefs.get(4));
        map.getMap().setPosition(36.0620, 120.3846);
        settleReports();
        // Back at the square, outside any local-name area, the switch hides again.
        assertEquals(View.GONE, localSwitch.getVisibility());
    }
}
