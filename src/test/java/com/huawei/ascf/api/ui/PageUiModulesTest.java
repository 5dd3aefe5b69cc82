/*
 * Drives the UI API groups of a running container end to end. setUp boots the framework, builds
 * the container activity, writes a one-page manifest into the app instance's source folder and
 * launches that page. Each test then sends calls through the runtime's method manager and checks
 * both the answer text and the views or script state the call changes. Answers reach the shared
 * callback, which records them as "success <data>" or "fail <code>". The call helper clears that
 * record, invokes, and pumps the main looper until an answer lands or its tries run out. Some
 * tests rewrite the manifest and relaunch the first page before calling, and tearDown destroys the
 * container and removes the app instance.
 */
package com.huawei.ascf.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.components.cover.CoverViewComponent;
import com.huawei.ascf.components.stackcomponents.ComponentFactory;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.app.page.view.NavigationBar;
import com.huawei.ascf.framework.control.container.ContainerManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.R;

import org.json.JSONArray;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The UI groups (navigation bar, background, menu, window, redirect, camera), dispatched by the container runtime's method
 * manager as a script's call is, acting on the page that the runtime shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PageUiModulesTest {
    /**
     * Answers in order of arrival; a thread-safe list, since call polls it from the test thread
     * while the runtime can add to it from elsewhere.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * The one callback given to every invoke: success and failure each append a line that the
     * tests compare as text, so a success with no data reads "success null". Cancels and activity
     * starts record nothing, so call returns null for them.
     */
    private final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            // Only the ApiError's code is kept, so a failure reads e.g. "fail 102" whatever its
            // message.
            answers.add("fail " + apiError.getCode());
        }
    };

    /**
     * Kept so tearDown can drive the container through pause, stop and destroy.
     */
    private ActivityController<AscfContainerActivity1> controller;

    private AscfContainerActivity1 container;

    /**
     * The app instance's runtime: its page manager gives the current page and layout, and its
     * script engine runs evaluate.
     */
    private AscfRuntime runtime;

    private AppInstance appInstance;

    /**
     * Where every call in these tests enters, as a script's call does.
     */
    private MethodManager methodManager;

    /**
     * Order matters: Fresco and the WebView package are in place before AscfFramework.init and the
     * container's setup, and the manifest is written before initConfig reads it and
     * launchFirstPage opens its entry page.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco in the JVM's memory (the container's own initialisation wants native memory); the device's WebView
        // provider, which the container requires
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build(), null, false);
        // A WebView package handed to Robolectric's shadow, so a lookup of the current WebView
        // provider finds one.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.43";
        ShadowWebView.setCurrentWebViewPackage(webView);
        AscfFramework.init(app, app.getPackageName());
        // the container that the container manager gives the service
        controller = Robolectric.buildActivity(AscfContainerActivity1.class, ContainerManager.applyIntent(app, "demo", null));
        // AppCompat views need an AppCompat theme, so it is set on the unstarted activity before
        // setup runs its onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        container = controller.setup().get();
        // Two seconds of main-looper time let the container finish the work it posts while
        // starting, before the instance named "demo" is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        appInstance = AppInstanceManager.getInstance("demo");
        // Package info under the same id "demo" that ContainerManager.applyIntent was given.
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        runtime = appInstance.getRuntime();
        methodManager = runtime.getApisManager().getMethodManager();
        // the installed package's manifest, which the runtime reads, then its first page
        File source = new File(appInstance.getSourcePath());
        source.mkdirs();
        // The manifest makes pages/index the entry and only page, with black navigation text and
        // "Home" as its title, which the navigation bar test reads back.
        Files.write(new File(source, "manifest.json").toPath(), ("{\"entryPagePath\":\"pages/index\",\"global\":"
                + "{\"window\":{\"navigationBarTextStyle\":\"black\"}},\"router\":{\"entry\":\"pages/index\","
                + "\"pages\":{\"pages/index\":{\"component\":\"pages/index\",\"info\":"
                + "{\"navigationBarTitleText\":\"Home\"}}}}}").getBytes(StandardCharsets.UTF_8));
        appInstance.getAppConfig().initConfig(appInstance, "");
        runtime.getPageManager().launchFirstPage("pages/index", null);
        // Runs the work the launch posted, so the page and its navigation bar exist when a test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // the container goes, and with it the service
        controller.pause().stop().destroy();
        // Shut down so setUp's initialize starts Fresco afresh for the next test.
        Fresco.shutDown();
        // Removing the instance lets the next setUp get a fresh "demo" rather than this one's
        // runtime.
        AppInstanceManager.removeInstance(appInstance);
    }

    /**
     * 1500 tries, about 30 s of 20 ms sleeps plus looper idles.
     */
    private String call(String module, String method, String args) throws InterruptedException {
        return call(module, method, args, 1500);
    }

    /** The call's first answer, waiting up to tries x 20 ms (a listener's call answers nothing: it waits 1 s). */
    private String call(String module, String method, String args, int tries) throws InterruptedException {
        // Cleared first, so an answer left by an earlier call can't be taken for this one's.
        answers.clear();
        methodManager.invoke(new Event(method, module, args, null), callback);
        // Stops at the first answer; each pass idles the main looper so work the module posts
        // there runs, then sleeps so work on other threads can finish. With 50 tries the wait is
        // at most about 1 s.
        for (int i = 0; i < tries && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null means nothing answered in time, which the listener tests accept.
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * setNavigationBarTitle replaces the manifest's title and a non-string title fails with 102;
     * setNavigationBarColor paints the bar and the title text, and a front colour other than black
     * or white fails with 102.
     */
    @Test
    public void navigationBarTakesTheTitleAndColoursThatThePageAsks() throws Exception {
        NavigationBar bar = runtime.getPageManager().getCurrentPageLayout2().getNavigationBar();
        TextView title = bar.findViewById(R.id.top_bar_title);
        assertEquals("Home", title.getText().toString());
        assertEquals("success null", call("system.navigationbar", "setNavigationBarTitle", "[{\"title\":\"Cart\"}]"));
        assertEquals("Cart", title.getText().toString());
        assertEquals("fail 102", call("system.navigationbar", "setNavigationBarTitle", "[{\"title\":7}]"));

        assertEquals("success null", call("system.navigationbar", "setNavigationBarColor",
                "[{\"frontColor\":\"#ffffff\",\"backgroundColor\":\"#ff0000\"}]"));
        assertEquals(Color.RED, (int) bar.getBackgroundColor());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // only black or white text
        assertEquals("fail 102", call("system.navigationbar", "setNavigationBarColor",
                "[{\"frontColor\":\"#00ff00\",\"backgroundColor\":\"#ff0000\"}]"));
        // Still red: the refused call changed nothing.
        assertEquals(Color.RED, (int) bar.getBackgroundColor());
    }

    @Test
    public void aTopTabBarOpensAndSwitchesToAnotherTabAndBack() throws Exception {
        // Rewritten and reread before the relaunch, so the runtime sees a top tab bar over
        // pages/index and pages/cart, which setUp's manifest lacks.
        Files.write(new File(appInstance.getSourcePath(), "manifest.json").toPath(), ("{\"entryPagePath\":\"pages/index\",\"global\":{\"window\":{}},"
                + "\"router\":{\"entry\":\"pages/index\",\"pages\":{\"pages/index\":{\"component\":\"pages/index\"},"
                + "\"pages/cart\":{\"component\":\"pages/cart\"}}},\"tabBar\":{\"position\":\"top\",\"list\":["
                + "{\"pagePath\":\"pages/index\",\"text\":\"Home\"},{\"pagePath\":\"pages/cart\",\"text\":\"Cart\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        appInstance.getAppConfig().initConfig(appInstance, "");
        runtime.getPageManager().launchFirstPage("pages/index", null);
        shadowOf(Looper.getMainLooper()).idle();
        // switchTab goes to the second tab and back, each answering success with no data.
        assertEquals("success null", call("system.navigate", "switchTab", "[{\"url\":\"/pages/cart\"}]"));
        assertEquals("success null", call("system.navigate", "switchTab", "[{\"url\":\"/pages/index\"}]"));
    }

    @Test
    public void aPageLeftForAnotherPausesItsComponentsAndResumesThemOnTheWayBack() throws Exception {
        Files.write(new File(appInstance.getSourcePath(), "manifest.json").toPath(), ("{\"entryPagePath\":\"pages/index\","
                + "\"global\":{\"window\":{}},\"router\":{\"entry\":\"pages/index\",\"pages\":{\"pages/index\":"
                + "{\"component\":\"pages/index\"},\"pages/cart\":{\"component\":\"pages/cart\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        appInstance.getAppConfig().initConfig(appInstance, "");
        runtime.getPageManager().launchFirstPage("pages/index", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Registered before createComponent, which makes components by their registered type name.
        ComponentFactory.register("q-lifecycle", Lifecycle.class.getName());
        Page home = runtime.getPageManager().getCurrentPage();
        ((JSInterface) shadowOf(home.getWebViewContainer2().getPageWebView())
                .getJavascriptInterface("miniappViewNativeBridge")).createComponent("q-lifecycle", "l1", "{}", "cb-l1");
        shadowOf(Looper.getMainLooper()).idle();
        // The page's component manager holds components by the id given to createComponent.
        Lifecycle component = (Lifecycle) home.getWebViewContainer2().getComponentManager().get("l1");
        // Only the success prefix is checked, so whatever data navigateTo returns doesn't matter.
        assertTrue(call("system.navigate", "navigateTo", "[{\"url\":\"/pages/cart\"}]").startsWith("success"));
        assertEquals("paused", component.state);
        assertEquals("success null", call("system.navigate", "navigateBack", "[{}]"));
        assertEquals("resumed", component.state);
    }

    /**
     * A cover view that keeps what its page last told it.
     */
    public static class Lifecycle extends CoverViewComponent {
        /**
         * Empty until the page first pauses or resumes it.
         */
        private String state = "";

        @Override
        public void onResume() {
            state = "resumed";
        }

        @Override
        public void onPause() {
            state = "paused";
        }
    }

    /** In a wide window the page's status bar is shaded (the container's gradient view). */
    @Test
    @Config(qualifiers = "w900dp-h900dp")
    public void aWideWindowShadesTheStatusBar() throws Exception {
        // In a 900 dp window the colour call also shows the container's status-bar gradient view,
        // looked up by its numeric id.
        assertEquals("success null", call("system.navigationbar", "setNavigationBarColor",
                "[{\"frontColor\":\"#ffffff\",\"backgroundColor\":\"#ff0000\"}]"));
        assertEquals(View.VISIBLE, container.findViewById(1896549068).getVisibility());
    }

    @Test
    public void backgroundColoursThePullDownHeader() throws Exception {
        // The pull-down header's content view is a private field of its loading layout, so it is
        // read by reflection.
        View header = ReflectionHelpers.getField(runtime.getPageManager().getCurrentPageLayout2().getRefreshView()
                .getHeaderLoadingLayout(), "contentView");
        assertEquals("success null", call("system.background", "setBackgroundColor",
                "[{\"backgroundColor\":\"#0000ff\"}]"));
        assertEquals(Color.BLUE, ((ColorDrawable) header.getBackground()).getColor());
        // A colour that won't parse fails with 102; of the text styles, "light" is taken and the
        // capitalised "Dark" fails with 102.
        assertEquals("fail 102", call("system.background", "setBackgroundColor", "[{\"backgroundColor\":\"blue!\"}]"));
        assertEquals("success null", call("system.background", "setBackgroundTextStyle", "[{\"textStyle\":\"light\"}]"));
        assertEquals("fail 102", call("system.background", "setBackgroundTextStyle", "[{\"textStyle\":\"Dark\"}]"));
    }

    @Test
    public void menuButtonRectIsTheContainersMenuBarInDp() throws Exception {
        View menubar = container.findViewById(R.id.quick_menubar);
        // Lays the menu bar out at 176 x 64 px; the answer is that size in dp truncated to two
        // decimals: at density 1.5 it is 117.33 wide and 42.66 high.
        menubar.layout(40, 20, 40 + 88 * 2, 20 + 32 * 2);
        // Invoked with a null callback: this method answers by its return value, a JSONObject.
        JSONObject rect = (JSONObject) methodManager.invoke(new Event("getMenuButtonBoundingClientRect", "ui.menu",
                "[]", null), null);
        float density = container.getResources().getDisplayMetrics().density;
        // A delta of 0 holds because the expected value uses the same floor-to-hundredths step.
        assertEquals(Math.floor(88 * 2 / density * 100) / 100, rect.getDouble("width"), 0);
        assertEquals(Math.floor(32 * 2 / density * 100) / 100, rect.getDouble("height"), 0);
    }

    @Test
    public void windowResizeReachesTheServiceUntilItStopsListening() throws Exception {
        // Replaces the script side's callJS, through which the runtime's events arrive, with one
        // that stores each task's first two args in seen, so the test can read back what reached
        // the service.
        evaluate("globalThis.seen = []; globalThis.callJS = function (message) {"
                + " message[1].forEach(function (task) { seen.push([task.args[0], task.args[1]]); }); }");
        // onWindowResize answers nothing, so call is given 50 tries (about 1 s) and its null
        // result is ignored.
        call("ui.window", "onWindowResize", "[]", 50);
        View decor = container.getWindow().getDecorView();
        float density = container.getResources().getDisplayMetrics().density;
        // Laying the decor view out at 300 x 500 dp, in pixels, fires the resize, which arrives as
        // WindowResize with windowWidth 300 and windowHeight 500.
        decor.layout(0, 0, Math.round(300 * density), Math.round(500 * density));
        // seen's first entry is the pair [event name, payload].
        JSONArray resize = new JSONArray((String) evaluate("JSON.stringify(seen)")).getJSONArray(0);
        assertEquals("WindowResize", resize.getString(0));
        assertEquals(300, resize.getJSONObject(1).getJSONObject("size").getInt("windowWidth"));
        assertEquals(500, resize.getJSONObject(1).getJSONObject("size").getInt("windowHeight"));
        call("ui.window", "offWindowResize", "[]", 50);
        // After offWindowResize a new width of 320 dp adds no entry, so seen keeps its one.
        decor.layout(0, 0, Math.round(320 * density), Math.round(500 * density));
        assertEquals(1, new JSONArray((String) evaluate("JSON.stringify(seen)")).length());
    }

    @Test
    public void restartTakesThePathsArgumentsAtMostOnceInFiveSecondsAndExitClosesTheContainer() throws Exception {
        // The page before the restart, compared by identity to see that the runtime opened a new
        // one.
        Page home = runtime.getPageManager().getCurrentPage();
        try {
            // The path's query becomes restartAtomicServiceValue in the launch options: a=1 is
            // kept and b, which has no value, is left out.
            assertEquals("success {\"errMsg\":\"restartAtomicService:ok\"}",
                    call("system.redirect", "restartAtomicService", "[{\"path\":\"pages/index?a=1&b\"}]"));
            // the runtime starts again, and opens the page anew
            for (int i = 0; i < 1500 && runtime.getPageManager().getCurrentPage() == home; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotSame(home, runtime.getPageManager().getCurrentPage());
            JSONObject launch = (JSONObject) methodManager.invoke(new Event("getLaunchOptionsSync", "system.lifeCycle",
                    "[]", null), null);
            assertEquals("pages/index", launch.getString("path"));
            assertEquals("{\"a\":\"1\"}", launch.getJSONObject("restartAtomicServiceValue").toString());
            // A second restart within five seconds fails with 20000901.
            assertEquals("fail 20000901", call("system.redirect", "restartAtomicService", "[{\"path\":\"pages/index\"}]"));
        } finally {
            // The module's static last-restart time is cleared in finally, so the five-second
            // limit can't reach other tests even when an assertion fails.
            ReflectionHelpers.setStaticField(RedirectModule.class, "lastRestartTime", 0L);
        }
        // exitAtomicService answers success and finishes the container activity.
        assertEquals("success null", call("system.redirect", "exitAtomicService", "[]"));
        assertTrue(container.isFinishing());
    }

    @Test
    public void cameraApiReachesTheCameraOfThePageThatItNames() throws Exception {
        // stopRecord and setZoom find the camera through pageId: the page's own web view id
        // reaches its q-camera, any other id fails with 70001801, and a zoom given as a string
        // fails with 102.
        Page page = runtime.getPageManager().getCurrentPage();
        JSInterface bridge = (JSInterface) shadowOf(page.getWebViewContainer2().getPageWebView())
                .getJavascriptInterface("miniappViewNativeBridge");
        // The camera is made through the page's bridge under id p1, as a page script would make
        // it.
        bridge.createComponent("q-camera", "p1", "{}", "cb-p1");
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // the page's camera answers: it isn't recording
            assertEquals("fail 70001901", call("system.camera", "stopRecord",
                    "[{\"pageId\":\"" + page.getWebViewId() + "\"}]"));
            // no page of that id holds a camera
            assertEquals("fail 70001801", call("system.camera", "stopRecord", "[{\"pageId\":\"none\"}]"));
            // The zoom here is the string "2", which fails the argument check with 102, unlike the
            // number 2 in the next call.
            assertEquals("fail 102", call("system.camera", "setZoom",
                    "[{\"pageId\":\"" + page.getWebViewId() + "\",\"zoom\":\"2\"}]"));
            // a camera without a preview yet answers a zoom with a failure
            assertEquals("fail 70002701", call("system.camera", "setZoom",
                    "[{\"pageId\":\"" + page.getWebViewId() + "\",\"zoom\":2}]", 100));
        } finally {
            // the camera's permission request, which waits for the service's privacy consent, goes with the service
            ReflectionHelpers.setStaticField(PermissionApplyService.class, "instance", null);
        }
    }

    /**
     * Runs a script in the runtime's script engine and blocks until its callback delivers the
     * value, failing the test if none comes within 30 s; the latch and reference carry the value
     * from the engine's callback thread to the test thread.
     */
    private Object evaluate(String script) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        runtime.getJSEngineAdapter().evaluate(script, value -> {
            result.set(value);
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result.get();
    }
}
