/*
 * Runs the demo applet's home screen under Robolectric, adds a FinHTMLWebLayout to its root and
 * talks to that layout's WebView as page script would. setUp inserts map m1 through
 * ExtFinEventHelper. task calls the FinChatJSCore bridge's webInvoke with invokeMapTask and parses
 * the JSON passed to the last invokeCallbackHandler script. The tests read and move the map, add,
 * move and remove markers, and check errMsg for a refused scope, an unknown event and a missing
 * map or marker. tearDown ends the activity and clears the applet's scopes and the init flag.
 */
package com.syvonix.mop.plugins.maps.apis.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.webview.ApiManager;
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebLayout;
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A page's map component (inserted by the page layer through ExtFinEventHelper) and its map context's calls
 * (invokeMapTask), which the SDK's MapPlugin serves on that map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class MapPluginCallTest {
    private ActivityController<? extends FinAppHomeActivity> screen;
    private AppHost host;
    private ShadowWebView page;
    /**
     * Kept as a plain Object. task reaches its webInvoke through reflection.
     */
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // the state that a passing SDK key check leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        // create only: the remaining lifecycle steps wait until the content view exists.
        screen = Robolectric.buildActivity(slot, started).create();
        // the screen inflates its content into its root on a thread of its own; shown before that thread ends, the
        // root's later addView fails off the main thread and leaves no layout pass for the map
        for (int i = 0; i < 1500 && screen.get().getContentView() == null; i++) {
            // Polls every 20 ms at most 1500 times, about 30 seconds, and then setup carries on
            // either way.
            Thread.sleep(20);
        }
        screen.start().postCreate(null).resume().visible().topActivityResumed(true);
        host = screen.get().getAppHost();
        FinHTMLWebLayout layout = new FinHTMLWebLayout(host, host.getApisManager(), new ApiManager(screen.get()), null, null);
        // The layout enters the host's root view before the map is inserted.
        host.getRootLayout().addView(layout);
        page = shadowOf(layout.getWebView().getWebView());
        bridge = page.getJavascriptInterface("FinChatJSCore");
        // the page lays its map component out
        assertTrue(ExtFinEventHelper.INSTANCE.handleEvent(host, "insertMap",
            "{\"mapId\":\"m1\",\"latitude\":39.9,\"longitude\":116.4,\"scale\":12,\"style\":{\"width\":300,\"height\":200}}", 1));
        // Runs the work queued on the main looper, so m1 exists when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // Clears the demo applet's recorded scopes, so an answer given in one test does not carry
        // into the next.
        FinClipHelper.getInstance().clearScopeList(RuntimeEnvironment.getApplication(), "demo");
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    /** The page's map context call: invokeMapTask for the map [mapId] with its event and data. */
    private JSONObject task(String mapId, String eventName, String data, String callbackId) throws Exception {
        // mapId and eventName go in as strings, while data is spliced in as raw JSON, so callers
        // pass object text.
        String params = "{\"mapId\":\"" + mapId + "\",\"eventName\":\"" + eventName + "\",\"data\":" + data + "}";
        Method invoke = bridge.getClass().getDeclaredMethod("webInvoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "invokeMapTask", params, callbackId);
        // The answer reaches the page through script evaluation, which happens once the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        String script = page.getLastEvaluatedJavascript();
        String head = "FinChatJSBridge.invokeCallbackHandler(" + callbackId + ",";
        assertTrue(script, script.startsWith(head));
        // Strips the head and the closing parenthesis. For callback 1,
        // FinChatJSBridge.invokeCallbackHandler(1,{...}) leaves {...} to parse.
        return new JSONObject(script.substring(head.length(), script.length() - 1));
    }

    @Test
    public void mapContextReadsAndMovesTheInsertedMap() throws Exception {
        JSONObject center = task("m1", "getCenterLocation", "{}", "1");
        assertEquals("invokeMapTask:ok", center.getString("errMsg"));
        // These are the latitude 39.9, longitude 116.4 and scale 12 that setUp passed to
        // insertMap.
        assertEquals(39.9, center.getDouble("latitude"), 1e-6);
        assertEquals(116.4, center.getDouble("longitude"), 1e-6);
        assertEquals(12.0, task("m1", "getScale", "{}", "2").getDouble("scale"), 1e-6);

        // the move waits for the applet's location scope: refused, the map stays
        AppletScopeManager scopes = new AppletScopeManager(screen.get(), "demo");
        scopes.authResultCallback("scope.userLocation", false);
        assertEquals("invokeMapTask:fail moveToLocation:fail auth deny",
            task("m1", "moveToLocation", "{\"latitude\":31.2,\"longitude\":121.5}", "3").getString("errMsg"));
        scopes.authResultCallback("scope.userLocation", true);
        assertEquals("invokeMapTask:ok",
            task("m1", "moveToLocation", "{\"latitude\":31.2,\"longitude\":121.5}", "4").getString("errMsg"));
        // After the granted move the center reads the destination, 31.2 and 121.5.
        center = task("m1", "getCenterLocation", "{}", "5");
        assertEquals(31.2, center.getDouble("latitude"), 1e-6);
        assertEquals(121.5, center.getDouble("longitude"), 1e-6);

        // m2 was never inserted, and once removeMap has run, m1 gives the same answer.
        assertEquals("invokeMapTask:fail mapId does not exist", task("m2", "getScale", "{}", "6").getString("errMsg"));
        ExtFinEventHelper.INSTANCE.handleEvent(host, "removeMap", "{\"mapId\":\"m1\"}", 1);
        assertEquals("invokeMapTask:fail mapId does not exist", task("m1", "getScale", "{}", "7").getString("errMsg"));
    }

    @Test
    public void anUnknownEventFails() throws Exception {
        // The task's own fail prefix is followed by the event name, its fail and the reason.
        assertEquals("invokeMapTask:fail noSuchEvent:fail eventName not supported",
            task("m1", "noSuchEvent", "{}", "21").getString("errMsg"));
    }

    @Test
    public void markersAreKeptByIdUntilRemoved() throws Exception {
        // A null item sits beside marker 1 in the array, and the call still answers ok.
        assertEquals("invokeMapTask:ok", task("m1", "addMarkers",
            "{\"markers\":[{\"id\":1,\"latitude\":39.9,\"longitude\":116.4},null]}", "11").getString("errMsg"));
        // %d takes the marker id. The destination is fixed at 40.0, 116.5.
        String move = "{\"markerId\":%d,\"destination\":{\"latitude\":40.0,\"longitude\":116.5}}";
        assertEquals("invokeMapTask:ok", task("m1", "translateMarker", String.format(move, 1), "12").getString("errMsg"));
        assertEquals("invokeMapTask:fail markerId does not exist",
            task("m1", "translateMarker", String.format(move, 2), "13").getString("errMsg"));

        // Its answer goes unchecked. The next translateMarker shows that marker 1 is gone.
        task("m1", "removeMarkers", "{\"markerIds\":[1]}", "14");
        assertEquals("invokeMapTask:fail markerId does not exist",
            task("m1", "translateMarker", String.format(move, 1), "15").getString("errMsg"));
    }
}
