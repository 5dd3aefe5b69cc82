/*
 * Builds a web app the way the loader does, then drives its system modules from the app's side.
 * launch() installs a proxy IQABridge that records every callJS payload in callsToScript. It hosts
 * a HostComponent and PageManager in a bare Activity's FrameLayout, sends router events into
 * pageEvents, starts the web app and opens the entry page. Tests then call modules through call(),
 * which turns the main looper until an answer is queued. They also feed createComponent commands
 * to a page's web view as console messages. Calls that wait for the main thread run on their own
 * thread while the test thread keeps idling the looper.
 */
package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.webkit.ConsoleMessage;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.BridgeMessageHandler;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastApplicationBase;
import com.huawei.fastapp.FastBridgeManager2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.webapp.page.AppConfigParser;
import com.huawei.fastapp.webapp.module.tabbar.BadgeView;
import com.huawei.fastapp.webapp.page.TabBarView;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A web app as the loader builds it (HostComponent, PageManager and its router listener, the bridge's framework
 * start): the app's system.navigate call opens a page (its system.navigationBar call titles it), and that page's
 * script creates a native component in the page's layer; the app's system.tabbar call sets a badge on its tab bar;
 * its system.canvas calls reach a canvas that the page's script created, and no other; its system.videoContext finds
 * the page's video by its id and pauses and plays it; its system.pageui starts the page's pull-down refresh (the app
 * hears of it); its system.interaction has the user asked before leaving a page, until it stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.webapppagetest")
public class WebAppPageTest {
    /**
     * Its root is the app path, given both to the host's package info and to startWebapp.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback answers the proxy bridge captured, in arrival order; call() takes one per call.
     * JUnit builds a new instance for each test, so each test starts with an empty queue.
     */
    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    /**
     * Set by launch(); call() and the canvas and video tests use its instance id to address module
     * calls.
     */
    private HostComponent host;

    /**
     * Each entry is the event name, a space, then its data, as the router listener received them.
     */
    private final BlockingQueue<String> pageEvents = new LinkedBlockingQueue<>();

    /** Starts the web app as BaseLoaderActivity.createRenderInstance does, and opens its entry page. */
    private PageManager launch(String appJson) throws Exception {
        // Tests begin behind the self-signature check: the initialisation that onCreate runs after it.
        if (ApplicationWrapper.getInstance() == null) {
            // The method is private, so it is reached by reflection. It runs only while
            // ApplicationWrapper has no instance, which the guard takes as the sign that the
            // initialisation has not yet run in this sandbox.
            Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
            init.setAccessible(true);
            // Makes bindService to DistributeService return false, so the initialisation gets no
            // connection to it.
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), DistributeService.class));
            init.invoke(RuntimeEnvironment.getApplication());
            // Runs the tasks that the initialisation posted to the main looper before the app is
            // built.
            ShadowLooper.idleMainLooper();
        }
        // Every bridge method answers true if it returns boolean, 0 if it returns int, and null
        // otherwise. An execJS call whose third argument is "callJS" records the data of the
        // second QAJSObject in its fourth argument. Those recorded strings are the answers that
        // tests look for, such as one containing "cb1" and "success".
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // The proxy is in place before the framework starts, so script calls from then on reach
        // it.
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout features = new FrameLayout(activity);
        activity.setContentView(features);
        host = HostComponent.create(activity, "1000", features);
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        app.setAppPath(folder.getRoot().getPath());
        host.setPackageInfo(app);
        // The host becomes the SDK's current app instance, the one that module calls by its
        // instance id resolve against.
        QASDKManager.getInstance().setAppInstance(host);
        AppConfig2 config = new AppConfig2();
        // The pages list in the JSON goes into config; launchHome later opens its entry page.
        AppConfigParser.parseAppConfig(config, JSON.parseObject(appJson));
        PageManager pages = new PageManager(host, config, features);
        // The host's lifecycle callbacks go to the page manager.
        host.setLifecycleListener(pages);
        // the page events that the loader's router listener hands on to the app's service
        pages.setRouterListener(new BridgeMessageHandler() {
            @Override
            public IBridgeMangerHooks.ResultObject invokeBridge(String key, String data, boolean awaitable) {
                return null;
            }

            @Override
            public void sendResult(String event, String data, String viewId) {
                pageEvents.add(event + " " + data);
            }
        });
        // The bridge manager is a process singleton that outlives a test within this class's
        // sandbox, so it is reset before every start.
        FastBridgeManager2.getInstance().reset();
        FastBridgeManager2.getInstance().startWebapp("com.example.webapp", folder.getRoot().getPath(),
            new com.alibaba.fastjson.JSONObject(), activity, config);
        pages.launchHome(null);
        return pages;
    }

    /** Calls a module from the app's script and waits for its answer. */
    private String call(String module, String method, String args) throws InterruptedException {
        // The answer arrives asynchronously through the proxy's execJS. The loop idles the main
        // looper and waits up to 100 ms for a queued answer, for at most 100 rounds, about 10 s in
        // all. On timeout it returns null, which the callers' assertions report as "null".
        QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), module, method,
            JSONArray.parseArray(args), null);
        String answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            ShadowLooper.idleMainLooper();
            answer = callsToScript.poll(100, TimeUnit.MILLISECONDS);
        }
        return answer;
    }

    @Test
    public void navigateToOpensAPageWhoseScriptCreatesNativeComponents() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/index\",\"pages/detail\"]}");

        // A call's arguments are a JSON string of the parameters followed by the callback id; here
        // the answer must name cb1 and success.
        String answer = call("system.navigate", "navigateTo", "[\"{\\\"url\\\":\\\"pages/detail\\\"}\",\"cb1\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("success"));
        assertEquals(2, pages.getStackSize());
        answer = call("system.navigationBar", "setNavigationBarTitle", "[\"{\\\"title\\\":\\\"Details\\\"}\",\"cb3\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb3") && answer.contains("success"));
        assertEquals("Details", String.valueOf(pages.getCurrentPage().navigationBar.getTitle()));

        PageWebViewContainer container = pages.getCurrentPage().webViewContainer;
        // The command's args are the component type, its name, its attributes as a JSON string,
        // and a callback id. It reaches native code as a console log message from the page's web
        // view, and idling runs the creation that follows.
        JSONObject command = new JSONObject().put("command", "createComponent")
            .put("args", new org.json.JSONArray().put("cover-view").put("c1").put("{\"style\":{\"width\":40}}")
                .put("cb2"));
        container.getPageWebView().handleConsoleMessage(
            new ConsoleMessage(command.toString(), "detail.js", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowLooper.idleMainLooper();
        BaseComponent component = container.getComponentManager().findComponentByName("c1");
        assertNotNull(component);
        // The component was created in this page's layer: its cut box is a child of the page's
        // native frame layout.
        assertTrue(container.getNaFrameLayout().indexOfChild(component.getCutBox()) >= 0);
    }

    @Test
    public void tabBarShowsTheBadgeThatTheAppSets() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/home\",\"pages/mine\"],\"tabBar\":{\"list\":["
            + "{\"pagePath\":\"pages/home\",\"text\":\"Home\"},{\"pagePath\":\"pages/mine\",\"text\":\"Mine\"}]}}");
        TabBarView tabBar = pages.getCurrentPage().getTabBar();
        assertNotNull(tabBar);

        String answer = call("system.tabbar", "setTabBarBadge", "[\"{\\\"index\\\":1,\\\"text\\\":\\\"3\\\"}\",\"cb1\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("setTabBarBadge: success"));
        // The badge sits in the FrameLayout that holds the tab's icon, or its text view when the
        // tab has no icon.
        View icon = tabBar.getTabItem(1).getIconView() != null ? tabBar.getTabItem(1).getIconView()
            : tabBar.getTabItem(1).getTextView();
        BadgeView badge = tabBar.findBadgeView((FrameLayout) icon.getParent());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void tabBarItemKeepsItsTextWhenOnlyTheIconIsSet() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/home\",\"pages/mine\"],\"tabBar\":{\"list\":["
            + "{\"pagePath\":\"pages/home\",\"text\":\"Home\"},{\"pagePath\":\"pages/mine\",\"text\":\"Mine\"}]}}");

        // Only iconPath is given; the item's text must stay as the tab bar config set it.
        String answer = call("system.tabbar", "setTabBarItem", "[\"{\\\"index\\\":1,\\\"iconPath\\\":\\\"mine.png\\\"}\",\"cb1\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("setTabBarItem: success"));
        assertEquals("Mine", pages.getCurrentPage().getTabBar().getTabItem(1).getText());
    }

    @Test
    public void canvasTakesTheAppsCommands() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/index\"]}");
        PageWebViewContainer container = pages.getCurrentPage().webViewContainer;
        JSONObject command = new JSONObject().put("command", "createComponent").put("args", new org.json.JSONArray()
            .put("canvas").put("cv1").put("{\"canvasId\":\"cv1\",\"componentId\":\"k1\","
                + "\"style\":{\"width\":40,\"height\":40}}").put("cb1"));
        container.getPageWebView().handleConsoleMessage(
            new ConsoleMessage(command.toString(), "index.js", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowLooper.idleMainLooper();
        String viewId = container.getWebViewId();
        // canvasContextCreate waits for the main thread, as the app's script thread does
        Object[] created = new Object[1];
        // The test thread runs the main looper, so it keeps idling while it joins the script
        // thread for 10 ms at a time. Otherwise the script thread's wait for main-thread work
        // would not end.
        Thread script = new Thread(() -> created[0] = QABridgeManager.getInstance().callNativeModule(
            host.getInstanceId(), "system.canvas", "canvasContextCreate", JSONArray.parseArray("[{\"pageId\":\""
                + viewId + "\",\"canvasId\":\"cv1\",\"componentId\":\"k1\",\"name\":\"canvas\","
                + "\"type\":\"2d\"}]"), null));
        script.start();
        while (script.isAlive()) {
            ShadowLooper.idleMainLooper();
            script.join(10);
        }
        // The context is resolved to the component by the name it was created with, cv1, not by
        // componentId k1.
        assertTrue(String.valueOf(created[0]), String.valueOf(created[0]).contains("\"componentId\":\"cv1\""));
        // A command batch is the page's view id, the canvas id and one command per line, each with
        // its arguments joined by ^. A draw batch answers "{}".
        Object drawn = QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), "system.canvas",
            "canvasContextCommands", new JSONArray(Collections.singletonList(viewId + "\ncv1\n"
                + "setFillStyle:#ff0000\nfillRect:0^0^10^10\ndraw:false")), null);
        assertEquals("{}", String.valueOf(drawn));
        Object pixels = QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), "system.canvas",
            "canvasContextCommands", new JSONArray(Collections.singletonList(viewId + "\ncv1\ngetImageData:0^0^1^1")),
            null);
        // A 1 by 1 region holds one pixel with four channels, so the data array has 1 × 1 × 4 = 4
        // entries.
        assertEquals(4, com.alibaba.fastjson.JSON.parseObject(String.valueOf(pixels)).getJSONArray("data").size());
        // No canvas named cv9 was created on this page, so the batch is refused with "invalid
        // canvas".
        Object unknown = QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), "system.canvas",
            "canvasContextCommands", new JSONArray(Collections.singletonList(viewId + "\ncv9\ndraw:false")), null);
        assertTrue(String.valueOf(unknown), String.valueOf(unknown).contains("invalid canvas"));
    }

    @Test
    public void videoContextReachesThePagesVideo() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/index\"]}");
        PageWebViewContainer container = pages.getCurrentPage().webViewContainer;
        JSONObject command = new JSONObject().put("command", "createComponent").put("args", new org.json.JSONArray()
            .put("video").put("v1").put("{\"id\":\"clip\",\"componentId\":\"k1\","
                + "\"style\":{\"width\":40,\"height\":40}}").put("cb1"));
        container.getPageWebView().handleConsoleMessage(
            new ConsoleMessage(command.toString(), "index.js", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowLooper.idleMainLooper();
        String viewId = container.getWebViewId();
        // createVideoContext waits for the main thread, as the app's script thread does
        Object[] created = new Object[2];
        // Both lookups run on one script thread: the first matches the video by its element id
        // "clip", the second uses an id no video has.
        Thread script = new Thread(() -> {
            created[0] = QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), "system.videoContext",
                "createVideoContext", JSONArray.parseArray("[{\"pageId\":\"" + viewId + "\",\"id\":\"clip\","
                    + "\"componentId\":\"k1\",\"name\":\"video\"}]"), null);
            created[1] = QABridgeManager.getInstance().callNativeModule(host.getInstanceId(), "system.videoContext",
                "createVideoContext", JSONArray.parseArray("[{\"pageId\":\"" + viewId + "\",\"id\":\"other\"}]"),
                null);
        });
        script.start();
        while (script.isAlive()) {
            ShadowLooper.idleMainLooper();
            script.join(10);
        }
        assertTrue(String.valueOf(created[0]), String.valueOf(created[0]).contains("\"componentId\":\"v1\""));
        // With no video for "other", the answer carries no componentId.
        assertTrue(String.valueOf(created[1]), !String.valueOf(created[1]).contains("componentId"));
        com.huawei.fastapp.webapp.component.video.VideoComponent video =
            (com.huawei.fastapp.webapp.component.video.VideoComponent) container.getComponentManager()
                .findComponentByName("v1");
        // the user's pause that the view keeps (its play clears it)
        java.lang.reflect.Field userPaused = video.getView().getClass().getDeclaredField("userPaused");
        // Private field, so it is opened by reflection. pause and play below address the video by
        // its component name v1, not by "clip".
        userPaused.setAccessible(true);
        call("system.videoContext", "pause", "[{\"pageId\":\"" + viewId + "\",\"id\":\"v1\"}]");
        assertEquals(true, userPaused.get(video.getView()));
        call("system.videoContext", "play", "[{\"pageId\":\"" + viewId + "\",\"id\":\"v1\"}]");
        assertEquals(false, userPaused.get(video.getView()));
    }

    @Test
    public void pageUiStartsThePagesRefreshAndTheAppHearsOfIt() throws Exception {
        launch("{\"pages\":[\"pages/index\"]}");

        // startPullDownRefresh takes only a callback id.
        String answer = call("system.pageui", "startPullDownRefresh", "[\"cb1\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("success"));
        // Polled without waiting, so the event must already be queued by the time call() returns.
        String event = pageEvents.poll();
        assertTrue(String.valueOf(event), event != null && event.startsWith("PageStatusEvent")
            && event.contains("\"eventType\":\"pullDownRefresh\"") && event.contains("pages/index"));
    }

    @Test
    public void leavingAPageAsksTheAppsQuestionWhileTheAppWantsIt() throws Exception {
        PageManager pages = launch("{\"pages\":[\"pages/index\",\"pages/form\"]}");
        call("system.navigate", "navigateTo", "[\"{\\\"url\\\":\\\"pages/form\\\"}\",\"cb1\"]");
        assertEquals(2, pages.getStackSize());

        String answer = call("system.interaction", "enableAlertBeforeUnload", "[{\"message\":\"Discard the form?\"},"
            + "\"cb2\"]");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("success"));
        // With the alert enabled, back is handled but the page stays: the dialog shows the app's
        // message and the stack still holds 2 pages.
        assertTrue(pages.handleBackPress());
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog question = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog
            .getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals("Discard the form?",
            ((android.widget.TextView) question.findViewById(com.huawei.fastapp.R.id.dialog_msg)).getText().toString());
        assertEquals(2, pages.getStackSize());
        // Dismissing without an answer leaves the stack as it was.
        question.dismiss();

        call("system.interaction", "disableAlertBeforeUnload", "[\"cb3\"]");
        // Once the alert is disabled, back leaves the form page at once, leaving 1 page.
        assertTrue(pages.handleBackPress());
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getStackSize());
    }
}
