/*
 * Checks what a polyline and a polygon added to the main screen's map view hand to the drawing
 * engine. Both are added, then updateMap is posted to the map thread and that thread's looper is
 * run. Once the looper has run, the PolyBean array that ShadowCTopWnd captured is read. The
 * assertions cover kind, width, hole count and Mercator coordinates. The test then checks that new
 * points and holes replace the old ones and that a removed line stops being drawn.
 */
package com.synoria.mapapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;
import com.common.jnibean.PolyBean;
import com.synoria.enginestub.ShadowCTopWnd;
import com.synoria.erlinyounavi.MainActivity;
import com.synoria.erlinyounavi.MainActivityTest;
import com.synoria.erlinyounavisdk.R;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.polygon.PolygonOptions;
import com.synoria.mapapi.polyline.Polyline;
import com.synoria.mapapi.polyline.PolylineOptions;
import com.synoria.utils.MathLib;
import com.synoria.views.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    /**
     * A and C lie on the same latitude; B is north of both and lies between them in longitude.
     */
    static final LatLngPoint A = new LatLngPoint(36.06, 120.38), B = new LatLngPoint(36.07, 120.39), C = new LatLngPoint(36.06, 120.40);

    @Test
    public void polygonsThenPolylinesReachTheEngineInMercatorAndARemovedLineGoes() {
        // Both MainActivityTest helpers run before the map view is looked up.
        MainActivity main = MainActivityTest.start();
        MainActivityTest.answer(main, true);
        MapView map = main.findViewById(R.id.mapview);
        // The width of 0.5 is below one pixel, which is why the drawn width is expected to be 1;
        // the colour is opaque blue in ARGB.
        Polyline line = map.addPolyline(new PolylineOptions().add(A, B).width(0.5f).color(0xFF0000FF));
        // The stroke width of 4 is expected back as the drawn width; the hole A, B is expected as
        // the only hole.
        com.synoria.mapapi.polygon.Polygon area = map.addPolygon(new PolygonOptions().add(A, B, C).addHole(Arrays.asList(A, B)).strokeWidth(4f).fillColor(0x8000FF00));
        // Nothing reaches the engine until the map thread's looper is run on the next line.
        BoobuzMap.postMapRunnable(BoobuzMap::updateMap);
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();

        PolyBean[] drawn = ShadowCTopWnd.drawn;
        // The polygon comes first at index 0 with type 3, even though the line was added before
        // it.
        assertEquals(2, drawn.length);
        assertEquals(3, drawn[0].type);
        assertEquals(4f, drawn[0].width, 0f);
        assertEquals(1, drawn[0].hole.size());
        assertEquals(2, drawn[1].type);
        // A line thinner than one pixel is drawn one pixel wide.
        assertEquals(1f, drawn[1].width, 0f);
        // Expected with the same MathLib conversion the map uses, so an exact match (delta 0) is
        // asked for.
        MPoint b = MathLib.LatLon2Mercat(B.getLatitude(), B.getLongitude());
        assertEquals(b.x, drawn[1].poly.get(1).x, 0f);
        assertEquals(b.y, drawn[1].poly.get(1).y, 0f);

        // New points and holes replace the old ones.
        // (Each change waits for the frame of the one before: frames read the same lists.)
        line.setPoints(Arrays.asList(B, C));
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        // Four points B, C, A, B, so the drawn polygon is expected to have 4 points.
        area.setPoints(Arrays.asList(B, C, A, B));
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        java.util.ArrayList<java.util.ArrayList<LatLngPoint>> holes = new java.util.ArrayList<>();
        holes.add(new java.util.ArrayList<>(Arrays.asList(B, C)));
        // This hole replaces the old hole A, B, so the hole count stays at 1.
        area.setHoles(holes);
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        assertEquals(4, ShadowCTopWnd.drawn[0].poly.size());
        assertEquals(1, ShadowCTopWnd.drawn[0].hole.size());
        assertEquals(2, ShadowCTopWnd.drawn[1].poly.size());

        line.remove();
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
        // Only the polygon is left; the removed line is gone from the next frame.
        assertEquals(1, ShadowCTopWnd.drawn.length);
        assertEquals(3, ShadowCTopWnd.drawn[0].type);
    }
}
