package com.huawei.ascf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.ascf.components.camera.CameraComponent;
import com.huawei.ascf.components.canvas.CanvasComponent;
import com.huawei.ascf.components.cover.CoverImageComponent;
import com.huawei.ascf.components.cover.CoverViewComponent;
import com.huawei.ascf.components.map.MapComponent;
import com.huawei.ascf.components.navigation.NavigationBarComponent;
import com.huawei.ascf.common.widget.video.controls.AscfVideoControlView;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.video.VideoComponent;
import com.huawei.ascf.components.video.VideoHostView;
import com.huawei.ascf.components.video.event.TimeUpdateEvent;
import com.huawei.ascf.components.video.event.VideoEventHandler;
import com.huawei.ascf.components.webview.WebviewWrapper;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.PageWebViewContainer;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.testing.ShadowMMKV;
import com.sun.net.httpserver.HttpServer;
import com.huawei.fastapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page's script asks for native components through the page web view's bridge (miniappViewNativeBridge
 * .createComponent): the container makes them through the registry that the container registers, lays them on the
 * page's native layer, and their events go back to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PageComponentsTest {
    /**
     * The page under test; setUp makes a fresh one for every test.
     */
    private Page page;

    /**
     * Holds the native layer, the component manager and the web view whose bridge and evaluated
     * scripts the tests use.
     */
    private PageWebViewContainer web;

    private JSInterface bridge;

    /**
     * Never set up: it is the context for the runtime and pages, and the activity that receives
     * the web view permission result.
     */
    private AscfContainerActivity1 container;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app it loads, then for its first page
        container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        // The runtime is set on the app instance before init is given that instance and its id.
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        // Fills the registry that createComponent looks component types up in.
        ComponentRegistry.registerComponents();
        page = new Page(container, appInstance);
        // what the page layout's applyRefreshConfig does once the page has its config
        page.getPageLayout().getRefreshView().attachBridge(appInstance, page, page, false);
        // The page layout becomes another activity's content, so its views are attached and laid
        // out.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(page.getPageLayout());
        web = page.getWebViewContainer2();
        // The object the page web view exposes to scripts as miniappViewNativeBridge; tests call
        // it as the page's script would.
        bridge = (JSInterface) shadowOf(web.getPageWebView()).getJavascriptInterface("miniappViewNativeBridge");
    }

    /**
     * Asks the bridge for a component with the callback id "cb-" plus its id, runs the posted
     * work, and returns what the component manager then holds under that id, or null if nothing
     * was made.
     */
    private Component<?> create(String type, String id, String data) {
        bridge.createComponent(type, id, data, "cb-" + id);
        shadowOf(Looper.getMainLooper()).idle();
        return web.getComponentManager().get(id);
    }

    @After
    public void tearDown() {
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void coverViewShowsItsTextOnThePageAndReportsTaps() {
        Component<?> cover = create("q-cover-view", "c1", "{\"coverViewText\":\"Hello\",\"btn\":\"button:OK\"}");
        assertTrue(cover instanceof CoverViewComponent);
        ViewGroup nativeLayer = web.getNaFrameLayout();
        // The component's cut box layout, not its view, is the first child of the native layer.
        assertSame(cover.getCutBoxLayout(), nativeLayer.getChildAt(0));
        assertNotNull(findText(cover.getView(), "Hello"));

        // Tapping the button evaluates a script on the page that names the component id and the
        // tap event.
        findText(cover.getView(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web.getPageWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("c1") && script.contains("tap"));

        // an id is made once; an unknown type makes nothing
        assertSame(cover, create("q-cover-view", "c1", "{\"coverViewText\":\"Again\"}"));
        assertNull(create("q-no-such-component", "c2", "{}"));
        // The repeated id and the unknown type added nothing, so one child remains.
        assertEquals(1, nativeLayer.getChildCount());
    }

    @Test
    public void coverViewTakesAFontSizeInPixelsAndKeepsOneButtonWhenUpdated() {
        Component<?> cover = create("q-cover-view", "c1",
                "{\"coverViewText\":\"Hello\",\"btn\":\"button:OK\",\"style:fontSize\":\"14px\"}");
        // A fontSize of 14px gives a text size of 14 pixels, unscaled by density.
        assertEquals(14f, ((TextView) findText(cover.getView(), "Hello")).getTextSize(), 0f);
        // After one text update and one scroll update, removing the OK button that is found must
        // leave none, so the updates kept a single button.
        bridge.invokeComponent("c1", "updateAttribute", "{\"coverViewText\":\"Again\"}", "cb-c1");
        bridge.invokeComponent("c1", "updateAttribute", "{\"scrollTop\":\"10\"}", "cb-c1");
        shadowOf(Looper.getMainLooper()).idle();
        View button = findText(cover.getView(), "OK");
        ((ViewGroup) button.getParent()).removeView(button);
        assertNull(findText(cover.getView(), "OK"));
    }

    @Test
    public void anAsyncComponentIsAnnouncedToThePageThatMadeItsElement() {
        AppInstance appInstance = AppInstanceManager.getInstance("demo");
        // A second page on the same app instance, whose bridge reports its own copy of chart as
        // ready first.
        Page other = new Page(container, appInstance);
        other.getPageLayout().getRefreshView().attachBridge(appInstance, other, other, false);
        JSInterface otherBridge = (JSInterface) shadowOf(other.getWebViewContainer2().getPageWebView())
                .getJavascriptInterface("miniappViewNativeBridge");
        // The element is created on this page, so once this page's bundle is ready,
        // componentLoadFinished is evaluated in this page's web view.
        bridge.setAsyncElementCreated("q-chart", "chart");
        // another page's copy of the component is ready first
        otherBridge.setAsyncJSBundleReady("chart");
        bridge.setAsyncJSBundleReady("chart");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web.getPageWebView()).getLastEvaluatedJavascript();
        // The null check covers a web view that has evaluated no script at all.
        assertTrue(script, script != null && script.contains("componentLoadFinished"));
    }

    @Test
    public void theOtherRegisteredComponentsAreMadeOnThePage() {
        assertTrue(create("q-navigation-bar", "n1", "{}") instanceof NavigationBarComponent);
        assertTrue(create("q-map", "m1", "{}") instanceof MapComponent);
        assertTrue(create("q-canvas", "k1", "{}") instanceof CanvasComponent);
        assertTrue(create("q-camera", "p1", "{}") instanceof CameraComponent);
        assertTrue(create("q-cover-image", "i1", "{}") instanceof CoverImageComponent);
        // Five creates, each adding one child to the native layer.
        assertEquals(5, web.getNaFrameLayout().getChildCount());
    }

    @Test
    public void videoShowsItsControlPanel() {
        Component<?> video = create("q-video", "v1", "{\"title\":\"Clip\",\"showMuteBtn\":true}");
        assertTrue(video instanceof VideoComponent);
        AscfVideoControlView panel = ((VideoHostView) video.getView()).getVideoView().getControlView();
        assertNotNull(panel.findViewById(R.id.fast_sdk_ascf_play_pause));
        View mute = panel.findViewById(R.id.fast_sdk_ascf_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        // Clicking mute switches the button's description to the unmute text.
        mute.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fast_sdk_ascf_unmute_description),
                mute.getContentDescription());
        // the component takes full-screen requests, so the panel offers its button
        assertEquals(View.VISIBLE, panel.findViewById(R.id.fast_sdk_ascf_fullscreen).getVisibility());
    }

    @Test
    public void videoKeepsReportingItsTimeAfterATickAtTheSamePosition() {
        VideoEventHandler events = ((VideoHostView) create("q-video", "v1", "{}").getView()).getVideoEventHandler();
        // The handler's own player is released first, so only the proxy drives it.
        events.release();
        long[] position = {0};
        List<Player.Listener> listeners = new ArrayList<>();
        // a player that plays a 10 s clip and stays at the position it is given
        events.setPlayer((ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[] {ExoPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addListener":
                            listeners.add((Player.Listener) args[0]);
                            return null;
                        case "getDuration": return 10_000L;
                        case "getCurrentPosition": return position[0];
                        case "isPlaying": return true;
                        default: return method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                                ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;
                    }
                }));
        List<Double> times = new ArrayList<>();
        events.setListener(event -> {
            if (event instanceof TimeUpdateEvent) {
                times.add(((TimeUpdateEvent) event).getData().getCurrentTime());
            }
        });
        // Telling the listeners that playback started begins the ticks.
        listeners.forEach(listener -> listener.onIsPlayingChanged(true));
        // the ticks at 100 and 200 ms read the same position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Ticks at 100 and 200 ms both read 0, the tick at 300 ms reads 1500, yet times is [0.0,
        // 1.5]: an unchanged position adds no second report, and the later move is still reported
        // in seconds.
        position[0] = 1500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(0.0, 1.5), times);
    }

    @Test
    public void webViewGrantsWhatTheServersAllowlistAndTheUserAllow() throws Exception {
        // the permission rules server, at the address that the runtime's settings give (properties.json)
        URI domain = URI.create(DomainAddressHelper.getDomainServer());
        // A local HTTP server bound to the host and port of the domain server address answers the
        // permission-rules query with an allowlist holding only the camera permission.
        HttpServer server = HttpServer.create(new InetSocketAddress(domain.getHost(), domain.getPort()), 0);
        server.createContext("/client/permission-rules/query", exchange -> {
            byte[] body = "{\"code\":\"0\",\"permissions\":[{\"permission\":[\"ohos.permission.CAMERA\"]}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebviewWrapper wrapper = (WebviewWrapper) create("q-web-view", "w1", "{}").getView();
            // Waits up to 30 s (300 x 100 ms) for the wrapper to load the allowlist, read from its
            // private flag.
            for (int i = 0; i < 300 && !(boolean) ReflectionHelpers.getField(wrapper, "permissionAllowlistLoaded"); i++) {
                Thread.sleep(100);
            }
            // The chrome client of the wrapper's first child web view receives the page's
            // requests.
            WebChromeClient page = shadowOf((WebView) wrapper.getChildAt(0)).getWebChromeClient();
            Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            page.onPermissionRequest(camera);
            // the user allows the camera
            container.onRequestPermissionsResult(RequestCode.REQUEST_CODE_PERMISSION_WEBVIEW.getCode(),
                    new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("granted", camera.answer);

            // The microphone is not on the allowlist, so its request is denied with no permission
            // result delivered.
            Request microphone = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            page.onPermissionRequest(microphone);
            assertEquals("denied", microphone.answer);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pickersOpenOnThePagesValuesAndAnswerThePage() {
        // Each picker opens as a dialog on the values its event carries; confirming it unchanged
        // answers the page with a change event holding those values.
        uiEvent("datePickerInsert", "d1", "{\"start\":\"2024-01-01\",\"end\":\"2024-12-31\",\"value\":\"2024-03-05\"}");
        String script = confirm();
        assertTrue(script, script.contains("d1") && script.contains("change") && script.contains("2024-03-05"));

        uiEvent("selectPickerInsert", "s1", "{\"range\":[\"Red\",\"Green\",\"Blue\"],\"value\":1}");
        script = confirm();
        // A select picker answers the chosen index, here 1, not the item text.
        assertTrue(script, script.endsWith("\"componentId\":\"s1\",\"componentEventName\":\"change\",\"componentEventData\":{\"value\":1}})"));

        uiEvent("timePickerInsert", "t1", "{\"value\":\"09:05\"}");
        script = confirm();
        assertTrue(script, script.contains("\"componentId\":\"t1\",\"componentEventName\":\"change\",\"componentEventData\":{\"value\":\"09:05\"}"));
        uiEvent("multiPickerInsert", "m1", "{\"range\":[[\"A\",\"B\"],[\"x\",\"y\"]],\"value\":[1,0]}");
        script = confirm();
        // a multi-column picker answers the chosen values, a region picker their indexes
        assertTrue(script, script.contains("\"componentId\":\"m1\",\"componentEventName\":\"change\",\"componentEventData\":{\"value\":\"B,x\""));
        // With isRegion the range picker answers indexes and also names its type, rangePicker.
        uiEvent("rangePickerInsert", "r1", "{\"range\":[[\"A\",\"B\"],[\"x\",\"y\"]],\"value\":[1,0],\"isRegion\":true}");
        script = confirm();
        assertTrue(script, script.contains("\"componentId\":\"r1\",\"componentEventName\":\"change\",\"componentEventData\":{\"value\":\"1,0\",\"type\":\"rangePicker\""));
    }

    @Test
    public void aMultiPickerValuePastItsColumnOpensOnTheFirstItem() {
        // Index 5 is past the first column's two items, so that column opens on A while the second
        // opens on y.
        uiEvent("multiPickerInsert", "m1", "{\"range\":[[\"A\",\"B\"],[\"x\",\"y\"]],\"value\":[5,1]}");
        String script = confirm();
        assertTrue(script, script.contains("\"componentId\":\"m1\",\"componentEventName\":\"change\",\"componentEventData\":{\"value\":\"A,y\""));
    }

    /**
     * What the page's script gets once the user confirms the picker that is showing.
     */
    private String confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web.getPageWebView()).getLastEvaluatedJavascript();
    }

    /**
     * A page's UI event, as its script posts it through the bridge (a quoted JSON string).
     */
    private void uiEvent(String name, String id, String data) {
        // The event object is wrapped in quotes and sent as a string under the message name
        // UIEvent.
        bridge.postMessage("UIEvent", "\"{\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"data\":" + data + "}\"", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A web page's request for a device resource, as the web view hands it to the page's chrome client.
     */
    private static class Request extends PermissionRequest {
        private final String[] resources;

        /**
         * Set by grant or deny; null while the request has no answer.
         */
        private String answer;

        Request(String resource) {
            resources = new String[] {resource};
        }

        @Override
        public Uri getOrigin() {
            // A fixed origin; the tests' outcomes turn on the requested resources and the
            // allowlist.
            return Uri.parse("https://example.com/");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] granted) {
            answer = "granted";
        }

        @Override
        public void deny() {
            answer = "denied";
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null if
     * none; contentEquals compares it with any CharSequence, styled text included.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
