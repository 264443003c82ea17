/*
 * Checks how jsWebActivity's page drives navigation through the JavaScript bridge, and how back
 * input walks the page history that the activity records. callFromPage invokes the object
 * registered under _dsbridge exactly as the page's script would and parses its JSON reply. The
 * test feeds page-finished callbacks to the WebViewClient so the activity records pages, then
 * checks which page each back step loads and when the screen finishes.
 */
package com.synoria.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** Calls the bridge as the page's script does: _dsbridge.call("namespace.method", args). */
    private static JSONObject callFromPage(ShadowWebView web, String method) throws Exception {
        Object bridge = web.getJavascriptInterface("_dsbridge");
        // The interface comes back as a plain Object, so its call method is found by reflection,
        // and setAccessible lets the invoke go through whatever the access of the bridge's class.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, method, "{\"data\":null}"));
    }

    @Test
    public void pageCallToUiGoBackReturnsToThePreviousPageAndUnknownMethodsAreRefused() throws Exception {
        Intent intent = new Intent().putExtra("url", "home");
        jsWebActivity activity = Robolectric.buildActivity(jsWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.dwebView);
        // The "url" extra is loaded as a route after the host's #/ marker.
        assertEquals("https://sdk-host.example/#/home", web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/home");
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/detail");

        // Code 0 means the call was handled; the page load it triggers runs on the main looper,
        // hence the idle before the URL is checked.
        assertEquals(0, callFromPage(web, "UI.GoBack").getInt("code"));
        ShadowLooper.idleMainLooper();
        assertEquals("https://sdk-host.example/#/home", web.getLastLoadedUrl());
        // An unknown namespace method answers with code -1.
        assertEquals(-1, callFromPage(web, "UI.Missing").getInt("code"));

        // The reloaded page finishes; the back key and system back each return one recorded page.
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/home");
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/detail");
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/more");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://sdk-host.example/#/detail", web.getLastLoadedUrl());
        // The back key loads the previous recorded page itself and never calls WebView.goBack.
        assertEquals(0, web.getGoBackInvocations());
        client.onPageFinished(activity.dwebView, "https://sdk-host.example/#/detail");
        activity.onBackPressed();
        assertEquals("https://sdk-host.example/#/home", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Only one page is left, so going back again closes the screen.
        callFromPage(web, "UI.GoBack");
        // With only the home page left in the record, GoBack finishes the activity instead of
        // loading a page.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
