package com.synoria.erlinyounavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.drawable.AnimationDrawable;
import android.speech.tts.TextToSpeech;

import com.common.NaviPoi;
import com.common.jnibean.MPoint;
import com.common.jnibean.SearchResultItem;
import com.dorlanor.utils.MapServersTest;
import com.lzy.okgo.OkGo;
import com.synoria.CTopWnd;
import com.synoria.enginestub.ShadowCTopWnd;
import com.synoria.erlinyounavisdk.R;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapapi.map.OnMapClickResultCallback;
import com.synoria.mapnavi.navi.NavigationActivity;
import com.synoria.serverstub.MapServers;
import com.synoria.utils.MathLib;
import com.synoria.utils.Tools;
import com.synoria.views.CusGLSurfaceView;
import com.synoria.views.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The main screen's place details, in a JVM of its own: the map thread lives as long as the process. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {
    @Test
    public void tappingAPlaceOfTheMapShowsItsDetailsAndPhotoFromTheServerReadsThemAloudAndGoHereOpensNavigationToIt() throws Exception {
        MapServers.start();
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.answer(activity, true);
        MapView map = activity.findViewById(R.id.mapview);
        map.getMap().setPosition(36.0620, 120.3846);
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();

        // No marker is added: the square is one of the map's own places.
        View surface = findSurface(map);
        MPoint p = screenPoint(36.0620, 120.3846);
        tap(surface, p);
        awaitCard(activity, View.VISIBLE);
        assertEquals("May Fourth Square", ((TextView) activity.findViewById(R.id.poi_name_tv)).getText().toString());
        // The place's 4:3 photo comes from the photo host, not the square poi_default (Glide scales
        // either to the screen, keeping its shape).
        ImageView photo = activity.findViewById(R.id.poi_img);
        MapServersTest.await(() -> photo.getDrawable() != null
                && Math.abs(photo.getDrawable().getIntrinsicWidth() * 3.0 / photo.getDrawable().getIntrinsicHeight() - 4) < 0.02);

        // The speaker reads the place's summary aloud and animates until the speech ends.
        activity.findViewById(R.id.ll_voice).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("A seaside square with a red sculpture.", tts.getLastSpokenText());
        ImageView speaker = activity.findViewById(R.id.iv_loud_peak);
        // Task by task, the animation must show before the speech ends.
        for (int i = 0; i < 20 && !(speaker.getDrawable() instanceof AnimationDrawable); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertTrue(speaker.getDrawable() instanceof AnimationDrawable);
        MapServersTest.await(() -> shadowOf(speaker.getDrawable()).getCreatedFromResId() == R.drawable.voice_stop);

        activity.findViewById(R.id.ll_go_here).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), navi.getComponent().getClassName());
        NaviPoi end = navi.getParcelableExtra("end_poi");
        assertEquals(36.0620, end.getCoordinate().getLatitude(), 1e-4);

        // A tap while the card shows only hides it. A place the server does not know gets the
        // card with its name alone, and the speaker reads the name.
        tap(surface, p);
        awaitCard(activity, View.GONE);
        tap(surface, screenPoint(36.0640, 120.3700));
        awaitCard(activity, View.VISIBLE);
        assertEquals("Corner Shop", ((TextView) activity.findViewById(R.id.poi_name_tv)).getText().toString());
        activity.findViewById(R.id.ll_voice).performClick();
        assertEquals("Corner Shop", tts.getLastSpokenText());

        // Two places tapped at once, and the card hidden while a reply is still queued: that
        // reply is dropped and the card stays hidden.
        OnMapClickResultCallback click = (OnMapClickResultCallback) map.getMap().getOnMapClickListener();
        click.callbackResult(null);
        awaitCard(activity, View.GONE);
        click.callbackResult(place(36.0620, 120.3846, "May Fourth Square"));
        click.callbackResult(place(36.0640, 120.3700, "Corner Shop"));
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 200 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) Thread.sleep(50);
        View card = activity.findViewById(R.id.poi_layout);
        for (int i = 0; i < 50 && card.getVisibility() != View.VISIBLE; i++) ShadowLooper.runMainLooperOneTask();
        assertEquals(View.VISIBLE, card.getVisibility());
        click.callbackResult(null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, card.getVisibility());
    }

    static SearchResultItem place(double lat, double lon, String name) {
        MPoint m = MathLib.LatLon2Mercat(lat, lon);
        SearchResultItem item = new SearchResultItem();
        item.m_fx = (float) m.x;
        item.m_fy = (float) m.y;
        item.m_strSimpleName = name;
        return item;
    }

    @Test
    public void withFamousPoiPhotosOnTheMapGetsThePhotosOfItsPlacesOnScreenOnceAndThenFromTheCache() throws Exception {
        MapServers.start();
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.answer(activity, true);
        BoobuzMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        map.setPosition(36.0620, 120.3846);
        map.setFamousPoiPhotoDisplay(true);
        // The square's photo, review number 3, is downloaded, composed into the cache and reported ready.
        File cached = new File(Tools.getTopPoiPhotoFolderPath() + "1001_3.peng");
        awaitPhotoReady();
        assertTrue(cached.isFile());
        // The unknown place gets no photo.
        assertFalse(ShadowCTopWnd.photosReady.contains(2001L));

        // An engine that forgot what is ready asks again: the cached file answers, untouched.
        assertTrue(cached.setLastModified(1_000_000_000L));
        ShadowCTopWnd.photosReady.clear();
        map.setFamousPoiPhotoDisplay(true);
        awaitPhotoReady();
        assertEquals(1_000_000_000L, cached.lastModified());
    }

    /** Waits until the square's photo is reported ready and no request is left in flight. */
    static void awaitPhotoReady() throws InterruptedException {
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        MapServersTest.await(() -> {
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
            return ShadowCTopWnd.photosReady.contains(1001L) && requests.runningCallsCount() + requests.queuedCallsCount() == 0;
        });
        ShadowLooper.idleMainLooper();
        shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
    }

    static MPoint screenPoint(double lat, double lon) {
        MPoint m = MathLib.LatLon2Mercat(lat, lon);
        return CTopWnd.MecatToScreen(m.x, m.y);
    }

    static void tap(View surface, MPoint p) {
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void awaitCard(MainActivity activity, int visibility) throws InterruptedException {
        MapServersTest.await(() -> {
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            return activity.findViewById(R.id.poi_layout).getVisibility() == visibility;
        });
    }

    public static View findSurface(View view) {
        if (view instanceof CusGLSurfaceView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
