/*
 * Robolectric tests that run OnlineMapLogic and OnlineMapApi against stub servers started before
 * each test. They cover the style version check and download, POI search by position and name, the
 * admin-area lookup after a map move, tag-based cancelling of grid requests, and the segment
 * queries. Replies are posted to the main looper, so each test blocks in await until its condition
 * holds. For segment requests the stubs answer with text built from the request's parameters, so
 * the tests can check what each call sent.
 */
package com.dorlanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.common.jnibean.MPoint;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidObjBean;
import com.synoria.enginestub.ShadowJniMethods;
import com.synoria.erlinyounavi.MainActivity;
import com.synoria.erlinyounavi.MainActivityTest;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.utils.MathLib;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapServersTest {
    /**
     * Every collect callback appends here in arrival order; JUnit makes a fresh instance, and so a
     * fresh list, for each test.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        com.synoria.serverstub.MapServers.start();
    }

    /** Lets replies arrive on the main looper, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms. The condition is tested before each sleep, so a reply
        // that has already arrived costs no wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Tested once more after the loop, so running out of rounds fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static String version(String dir) throws Exception {
        // Trimmed so that a trailing newline in the version file does not spoil the comparison.
        return new String(Files.readAllBytes(new File(dir, "9/9.version").toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void versionCheckThenStyleZipIsDownloadedUnpackedAndFetchedAgainWhenTheServerHasANewerVersion() throws Exception {
        // The version check says the server's style set 3 is newer than an app's 1.
        List<Object> versions = new ArrayList<>();
        // The reply reaches onSuccess as the raw JSON text, not as a parsed object.
        OnlineMapLogic.getInstance().asyncGetOnlineMapVersion(1, new OnlineMapLogic.OnlineMapDataCallback() {
            public void onSuccess(Object data) { versions.add(data); }
            public void onFailure(Exception e, String message) { versions.add(message); }
        });
        await(() -> versions.size() == 1);
        assertEquals("{\"success\":true,\"obj\":{\"version\":3,\"update\":true}}", versions.get(0));

        Application app = RuntimeEnvironment.getApplication();
        String dir = SynoriaApplication.getSdkDatapath();
        // With false, the download and unpack have finished when the call returns, because the
        // version and style.cfg are asserted at once. With true, below, the fetch finishes later
        // and has to be awaited.
        Tools.checkResource(app, dir, false);
        assertEquals("3", version(dir));
        assertTrue(new File(dir, "9/style.cfg").exists());

        // Writing a version older than the server's 3 makes the next check fetch the set again.
        Files.write(new File(dir, "9/9.version").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        Tools.checkResource(app, dir, true);
        await(() -> {
            try {
                return "3".equals(version(dir));
            } catch (Exception e) {
                return false;
            }
        });
    }

    OnlineMapLogic.OnlineMapCallback collect() {
        return new OnlineMapLogic.OnlineMapCallback() {
            // Each reply, success or failure, adds exactly one entry, so tests count entries to
            // know that all their requests have answered.
            public void onSuccess(Object businessObj, boolean isSuccess) { replies.add(businessObj); }
            public void onFailure(Exception e, String msg) { replies.add(msg); }
        };
    }

    @Test
    public void poiIsFoundByPositionAndNameAndAMissIsReportedUnsuccessful() throws Exception {
        MPoint square = MathLib.LatLon2Mercat(36.0622, 120.3848);
        OnlineMapLogic.getInstance().asyncSearchPoiByPositionAndName(square.x, square.y, "May Fourth Square", 4, collect());
        await(() -> replies.size() == 1);
        BasePoiSearcBean<GuidObjBean> found = (BasePoiSearcBean<GuidObjBean>) replies.get(0);
        assertTrue(found.isSuccess());
        assertEquals(1001, found.getObj().getPoi().getId());
        assertEquals("A seaside square with a red sculpture.", found.getObj().getGuidebasic().getSummary());

        // The pier's name at the square's position: nothing there by that name.
        OnlineMapLogic.getInstance().asyncSearchPoiByPositionAndName(square.x, square.y, "Zhanqiao Pier", 4, collect());
        await(() -> replies.size() == 2);
        // A miss still arrives through onSuccess, as an envelope with success false and no
        // payload; a failure would have added a String and broken this cast.
        BasePoiSearcBean<?> missed = (BasePoiSearcBean<?>) replies.get(1);
        assertFalse(missed.isSuccess());
        assertNull(missed.getObj());
    }

    @Test
    public void movingTheMapLooksUpTheAdminAreaOfItsGridAndHandsItToTheEngine() throws Exception {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.answer(main, true);
        MapView map = main.findViewById(com.synoria.erlinyounavisdk.R.id.mapview);
        map.getMap().setPosition(36.0622, 120.3848);
        await(() -> {
            // The map thread's looper is drained on every round because the engine hand-off runs
            // there, while await drains the main looper.
            shadowOf(BoobuzMap.zorroHandler.getLooper()).idle();
            return ShadowJniMethods.adminId == 370200;
        });
        assertEquals(370000, ShadowJniMethods.provinceId);
        assertEquals(37, ShadowJniMethods.packageId);
    }

    @Test
    public void aNewGridRequestCancelsTheOnePendingUnderItsTag() throws Exception {
        List<String> results = new ArrayList<>();
        OnlineMapLogic.OnlineMapDataCallback callback = new OnlineMapLogic.OnlineMapDataCallback() {
            public void onSuccess(Object data) { results.add((String) data); }
            public void onFailure(Exception e, String message) { results.add("failed"); }
        };
        OnlineMapLogic.getInstance().getNavigationGrid(3, 1, 10, 853, 401, "grid", callback);
        // This call uses the same tag, grid, so the pending request is cancelled. It reaches the
        // callback as a failure, arriving first, and only this second call returns its tile.
        OnlineMapLogic.getInstance().getNavigationGrid(3, 1, 10, 854, 402, "grid", callback);
        await(() -> results.size() == 2);
        assertEquals("failed", results.get(0));
        assertTrue(results.get(1).contains("\"x\":854") && results.get(1).contains("\"y\":402"));
        // A tile outside its level: the server answers 404, and the caller is told.
        OnlineMapLogic.getInstance().getNavigationGrid(3, 1, 10, 854, 1024, "grid", callback);
        await(() -> results.size() == 3);
        assertEquals("failed", results.get(2));
    }

    @Test
    public void everySegmentCallAndTheOtherGridHostGetTheAnswerForWhatTheyAsked() throws Exception {
        OnlineMapLogic logic = OnlineMapLogic.getInstance();
        // All four calls answer through collect with byte payloads in any order, which is why the
        // checks below use contains.
        logic.searchSegMapByIds("11,12", "segmap", collect());
        // Its reply is expected to hold only 22 and 23, not all three ids.
        logic.searchSegByIDsv1("21,22,23", 1, 5, "ids", collect());
        // The reply lists 36.1, 120.3, 36.0, 120.4: the last two box values go out in swapped
        // order, and 0 and 50 do not appear.
        logic.searchSegByGrid(1, 2, 9, 36.1, 120.3, 120.4, 36.0, 0, 50, "grid", collect());
        // A box whose top lies below its bottom holds nothing.
        logic.searchSegByGrid(1, 2, 9, 36.0, 120.3, 120.4, 36.1, 0, 50, "grid2", collect());
        List<Object> grids = new ArrayList<>();
        com.dorlanor.net.OnlineMapApi.getInstance().requestNavigationGrid(3, 1, 10, 855, 403, "apigrid", new com.dorlanor.net.OnlineMapApi.GridCallback() {
            public void onSuccess(Object data) { grids.add(data); }
            public void onFailure(Exception ex, String errorMsg) { grids.add(errorMsg); }
        });
        // A tile outside its level: the server answers 404, and the caller is told.
        com.dorlanor.net.OnlineMapApi.getInstance().requestNavigationGrid(3, 1, 10, 1024, 403, "apigrid2", new com.dorlanor.net.OnlineMapApi.GridCallback() {
            public void onSuccess(Object data) { grids.add(data); }
            public void onFailure(Exception ex, String errorMsg) { grids.add("failed"); }
        });
        await(() -> replies.size() == 4 && grids.size() == 2);
        List<String> texts = new ArrayList<>();
        for (Object reply : replies) texts.add(new String((byte[]) reply, StandardCharsets.UTF_8));
        assertTrue(texts.contains("11\n12\n"));
        assertTrue(texts.contains("22\n23\n"));
        assertTrue(texts.contains("1,2,9,36.1,120.3,36.0,120.4\n"));
        // The empty text is the inverted box's reply, an empty body delivered as success.
        assertTrue(texts.contains(""));
        assertTrue(grids.contains("failed"));
        // Removing the failure leaves the one tile reply, whichever order the two arrived in.
        grids.remove("failed");
        assertTrue(((String) grids.get(0)).contains("\"x\":855") && ((String) grids.get(0)).contains("\"y\":403"));

        // The blocking calls, off the main thread as their callers must run them.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        // Each call returns the response body as bytes; get() waits for the worker and surfaces
        // any exception it threw.
        assertEquals("7,8\n", new String(worker.submit(() -> logic.searchSegMapById(7, 8)).get(), StandardCharsets.UTF_8));
        assertEquals("36.06,120.38,5,1,17,true\n", new String(worker.submit(() -> logic.searchSegAPIBypoly(36.06, 120.38, 5, 1, 17, true)).get(), StandardCharsets.UTF_8));
        assertEquals("9,10\n", new String(worker.submit(() -> com.dorlanor.net.OnlineMapApi.searchSegmentById(9, 10)).get(), StandardCharsets.UTF_8));
        // distancelimit goes out as mode, geoplat as highway and zoom as taxilane.
        assertEquals("36.06,120.38,300,2,16,false\n", new String(worker.submit(() -> com.dorlanor.net.OnlineMapApi.searchSegmentsByPoly(36.06, 120.38, 300, 2, 16, false)).get(), StandardCharsets.UTF_8));
        worker.shutdown();
    }
}
