package com.huawei.fastapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.ReleaseSign;
import com.huawei.fastapp.SignatureChecker;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import storeserver.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: starts the app under Robolectric as a tap on its icon would (the manifest's
 * Application, then the launcher intent), prints the Activity in front with its visible views (and the
 * dialog shown over it, if any), the toasts and the pop-ups with a text shown and the home screen shortcuts pinned
 * since the last print, and writes a PNG of the screen under target/start/. Each Activity runs in the process that
 * its manifest entry names (a hosted app's loader entry in its engine process), as the system would start it.
 *
 * mvn -q -B test -Dtest=StartCommand -Dstart.args="OPTIONS"
 *   --component CLASS          start this Activity instead of the launcher
 *   --action ACTION [--data URI] start an implicit intent instead of the launcher
 *   --extra KEY=VALUE          string extra on the intent (repeatable)
 *   --click ID_NAME|TEXT       click a view (in the dialog in front first), or the clickable view around
 *                              it, then print the screen again (repeatable, in order)
 *   --type ID_NAME=TEXT        type the text into that editable view (in the dialog in front first), as a
 *                              keyboard commits it (its watchers run), then print the screen again (repeatable,
 *                              in order with the clicks)
 *   --after-check              run the initialisation that onCreate runs after a passing
 *                              self-signature check (FastApplicationBase.initAfterSignCheck), then go on
 *   --store                    start the store server stand-in (stubs/storeserver) on a free loopback port
 *                              and point the app's setting store.server.url at it (and account.gateway.url at
 *                              its account gateway)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowDefaultNetworkReport.class, DeviceServices.DeviceDownloadManager.class})
public class StartCommand {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private final List<Activity> started = new ArrayList<>();
    /** The process that each started Activity runs in (its manifest entry's android:process). */
    private final Map<Activity, String> processes = new HashMap<>();
    /** Each started Activity that owes a result, with the Activity that started it for one and its intent. */
    private final Map<Activity, Map.Entry<Activity, Intent>> resultTo = new HashMap<>();
    private int shot;
    private int toasts;
    private int shortcuts;
    /** The pop-up windows that the start has printed, each printed once. */
    private final Set<View> popups = Collections.newSetFromMap(new WeakHashMap<>());
    private StoreServer store;

    /** The GRS setting of the app's own store route (the stand-in GRS reads grs.SERVICE.KEY). */
    private static final String FAST_APP_STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    @Test
    public void start() throws Exception {
        try {
            run(split(System.getProperty("start.args", "")));
        } finally {
            stopStore();
        }
    }

    /** Stops the store server that --store started, and clears the setting that points at it. */
    public void stopStore() throws Exception {
        if (store != null) {
            System.clearProperty(GrsProcessor.SETTING_PROPERTY);
            System.clearProperty(FAST_APP_STORE_ROUTE);
            System.clearProperty(com.huawei.fastapp.DefaultAccountGate.SETTING_PROPERTY);
            store.close();
            store = null;
        }
    }

    /** Runs the start with the given options; returns the Activity in front, or null. */
    public Activity run(List<String> args) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        boolean refused = signatureRefused();
        if (refused) {
            System.out.println("Start refused: the self-signature check in onCreate failed (no ReleaseSign"
                    + " certificate matches this build), so onCreate stopped before the app's initialisation.");
        }
        bindOwnServices(app);
        PhoneDevice.setUp(app);
        // the device: a China-region phone, whose product locale (ro.product.locale) AgreementUtil reads
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        // its Android id, which every device has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                "5a1e0c3f9b7d2e41");
        // its WebView provider (Android's own, which Robolectric's device lacks), which web pages need
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.43";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // the JVM host: Fresco's images in Java memory (its native memory chunks need a library built for devices)
        ShellTests.initFrescoInJavaMemory();
        ShellTests.noLocationRequests();
        // its brightness setting, speech engine, location, sensors (and download manager, in the shadows above)
        DeviceServices.start(app);
        if (args.contains("--store")) {
            // the stand-in's folder (its catalogue, rpk/ and hap/): the system property start.store, else stubs/storeserver
            store = StoreServer.start(new File(System.getProperty("start.store", "stubs/storeserver"), "catalogue.json"), 0);
            System.setProperty(GrsProcessor.SETTING_PROPERTY, store.getUrl());
            // the app's own store route (FastServer's GRS lookup of com.huawei.fastapp / STORE: rpk.appInfo ...)
            System.setProperty(FAST_APP_STORE_ROUTE, store.getUrl());
            // the account gateway (the store stand-in's path accountgw) of the app and the atomic-service runtime
            System.setProperty(com.huawei.fastapp.DefaultAccountGate.SETTING_PROPERTY, store.getUrl() + "accountgw");
            System.out.println("--store: the store server stand-in answers at " + store.getUrl());
            // the device is online: its network reaches the internet and has passed its check
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities online = new NetworkCapabilities(cm.getNetworkCapabilities(cm.getActiveNetwork()));
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        }
        if (args.contains("--after-check")) {
            Method init = findMethod(app.getClass(), "initAfterSignCheck");
            if (init == null) {
                System.out.println("--after-check: " + app.getClass().getName() + " has no initAfterSignCheck()");
                return null;
            }
            System.out.println("--after-check: running " + init.getDeclaringClass().getSimpleName()
                    + ".initAfterSignCheck() (what onCreate runs after a passing check)");
            init.setAccessible(true);
            init.invoke(app);
            ShadowLooper.idleMainLooper();
        } else if (refused) {
            return null;
        }
        Intent intent = buildIntent(app, args);
        if (intent == null) {
            System.out.println("No Activity answers the start intent.");
            return null;
        }
        Activity front = launch(app, intent);
        print(front);
        for (int i = 0; i < args.size() - 1; i++) {
            boolean type = "--type".equals(args.get(i));
            if ("--click".equals(args.get(i)) || type) {
                String[] typed = args.get(i + 1).split("=", 2);
                String target = type ? typed[0] : args.get(i + 1);
                Dialog dialog = null;
                View view = null;
                // a user waits a moment for the view to show: the device's clock runs, 5 s at most, so what the app
                // posts to its main thread for later comes due
                for (int wait = 0; view == null && wait <= 50; wait++) {
                    if (wait > 0) {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                        ShadowLooper.idleMainLooper();
                    }
                    dialog = dialogInFront();
                    view = dialog == null ? null : find(dialog.getWindow().getDecorView(), target, front);
                    if (view == null && front != null) {
                        view = find(front.getWindow().getDecorView(), target, front);
                    }
                }
                if (view == null || type && !view.onCheckIsTextEditor()) {
                    System.out.println((type ? "type " : "click ") + target + ": no such visible"
                            + (type ? " editable view" : " view"));
                    continue;
                }
                System.out.println(type ? "type " + args.get(i + 1) : "click " + target);
                // a user's taps come a moment apart, more than the 800 ms in which a control drops a repeated tap
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                if (type) {
                    // the keyboard commits the text at the cursor of the focused view, through its input connection
                    View field = view;
                    PhoneDevice.onOwnThread(view, () -> {
                        field.requestFocus();
                        field.onCreateInputConnection(new EditorInfo()).commitText(typed.length > 1 ? typed[1] : "", 1);
                    });
                } else if (onHostedPage(view)) {
                    // a hosted app's page hears touches (its components' gestures): a finger's tap at its middle
                    tap(view);
                } else {
                    // a tap on a view that isn't clickable goes to the nearest clickable view around it
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    PhoneDevice.onOwnThread(view, view::performClick);
                }
                settle(app, dialog);
                front = follow(app, front);
                print(front);
            }
        }
        return front;
    }

    /** Whether the view is a hosted app's component's view, or inside one. */
    private static boolean onHostedPage(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof ComponentHost) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap (down, then up 50 ms later) at the middle of the view, through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The check in FastApplicationBase.onCreate kills the process; Robolectric's pid is 0, which
     * killProcessByPid refuses, so onCreate returns there instead: the same ReleaseSign check tells.
     */
    static boolean signatureRefused() {
        Application app = RuntimeEnvironment.getApplication();
        for (ReleaseSign sign : ReleaseSign.values()) {
            if (SignatureChecker.checkSign(app, sign.info.getSign(), app.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets bindService reach the app's own declared services: the first bind of one creates it and hands the client
     * its onBind's binder itself, as the system does in the app's process.
     */
    private static void bindOwnServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        List<ComponentName> own = new ArrayList<>();
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            own.add(new ComponentName(app.getPackageName(), service.name));
        }
        // the binders by intent that Robolectric's bindService looks in
        Object instrumentation = Shadow.extract(
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Class<?> data = Class.forName(ShadowInstrumentation.class.getName() + "$ServiceConnectionDataWrapper");
        ReflectionHelpers.setField(instrumentation, "serviceConnectionDataForIntent", new HashMap<Object, Object>() {
            @Override
            public Object getOrDefault(Object key, Object fallback) {
                Intent intent = ((Intent.FilterComparison) key).getIntent();
                ComponentName name = intent.getComponent();
                if (!containsKey(key) && own.contains(name) && intent.filterEquals(new Intent().setComponent(name))) {
                    put(key, ReflectionHelpers.callConstructor(data, ReflectionHelpers.ClassParameter.from(
                            ComponentName.class, name), ReflectionHelpers.ClassParameter.from(IBinder.class, onBind(intent))));
                }
                return super.getOrDefault(key, fallback);
            }
        });
    }

    /** Creates the service and asks its onBind, on the main thread, as the system does. */
    @SuppressWarnings("unchecked")
    private static IBinder onBind(Intent intent) {
        FutureTask<IBinder> bind = new FutureTask<>(() -> {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildService(cls, intent).create().get().onBind(intent);
            } catch (ClassNotFoundException e) {
                System.out.println("not in this build: " + intent.getComponent().getClassName());
                return null;
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bind.run();
        } else {
            new Handler(Looper.getMainLooper()).post(bind);
        }
        try {
            IBinder binder = bind.get(30, TimeUnit.SECONDS);
            return binder == null ? new Binder() : binder;
        } catch (Exception e) {
            throw new IllegalStateException("the bind of " + intent.getComponent().getClassName() + " failed", e);
        }
    }

    private static Intent buildIntent(Application app, List<String> args) {
        Intent intent;
        String component = value(args, "--component");
        String action = value(args, "--action");
        if (component != null) {
            intent = new Intent().setClassName(app, component.startsWith(".") ? app.getPackageName() + component : component);
        } else if (action != null) {
            intent = new Intent(action);
            String data = value(args, "--data");
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        for (int i = 0; i < args.size() - 1; i++) {
            if ("--extra".equals(args.get(i))) {
                String[] kv = args.get(i + 1).split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return resolve(app, intent);
    }

    private static Intent resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent;
        }
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        if (infos.isEmpty()) {
            return null;
        }
        ResolveInfo info = infos.get(0);
        return new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    private Activity launch(Application app, Intent intent) throws InterruptedException {
        return launch(app, intent, null);
    }

    /** Starts the Activity; one started for a result hands its result, once it finishes, to the Activity that asked. */
    @SuppressWarnings("unchecked")
    private Activity launch(Application app, Intent intent, Map.Entry<Activity, Intent> caller)
            throws InterruptedException {
        System.out.println("start " + intent);
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("not in this build: " + intent.getComponent().getClassName());
            return null;
        }
        String process = processOf(app, intent.getComponent());
        if (!process.equals(app.getPackageName())) {
            System.out.println("in process " + process);
        }
        // the process in front from now on (as the system's process list tells it)
        ShellTests.inProcess(process);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // an Activity that finishes in onCreate goes no further: the system neither starts nor resumes it
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity activity = controller.get();
        started.add(activity);
        if (caller != null) {
            resultTo.put(activity, caller);
        }
        processes.put(activity, process);
        settle(app, dialogInFront());
        if (activity.isFinishing()) {
            System.out.println("finished: " + cls.getName());
        }
        if (activity instanceof BaseLoaderActivity) {
            // a hosted app's loader: its package may still be downloading; its page shows once rendered
            await(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()
                    || hostedView(activity.getWindow().getDecorView()));
        }
        return follow(app, activity);
    }

    /** Whether the hosted app's page shows a view of its components, or a web app's page view. */
    private static boolean hostedView(View view) {
        if (view instanceof ComponentHost || view instanceof com.huawei.fastapp.webapp.page.PageWebView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hostedView(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The process that the manifest gives the Activity (the application's own when it names none). */
    private static String processOf(Application app, ComponentName component) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            return info.processName != null ? info.processName : app.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            return app.getPackageName();
        }
    }

    /**
     * Runs the main looper until the work settles: replies that background threads post back come in
     * within the 5 s that the command waits; it stops early when an Activity is started or finishes,
     * or another dialog comes in front.
     */
    private void settle(Application app, Dialog before) throws InterruptedException {
        int finishing = finishing();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            for (Activity a : started) {
                finishPageLoads(a.getWindow().getDecorView());
            }
            boolean changed = shadowOf(app).peekNextStartedActivity() != null || dialogInFront() != before
                    || finishing() != finishing;
            for (Activity a : started) {
                changed |= shadowOf(a).peekNextStartedActivity() != null;
            }
            if (changed) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /**
     * Runs the main looper until the condition holds, for 30 s at most: what the background threads post back after
     * the command's own 5 s (a loaded machine), as the store's answers. Tells whether it holds.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The page that each web app's page view last reported finished. */
    private final Map<View, String> finishedPages = new WeakHashMap<>();

    /**
     * The device's web engine for a web app's pages (PageWebView): Robolectric's web view loads nothing, so a page
     * view that was given a page reports it finished to its client, once per page, as the engine does when the
     * page's document has loaded.
     */
    private void finishPageLoads(View view) {
        if (view instanceof com.huawei.fastapp.webapp.page.PageWebView) {
            WebView page = (WebView) view;
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && shadowOf(page).getWebViewClient() != null && !url.equals(finishedPages.put(view, url))) {
                shadowOf(page).getWebViewClient().onPageFinished(page, url);
            }
        }
        if (view instanceof PageWebView) {
            loadAtomicServicePage((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            finishPageLoads(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The device's web engine for an atomic service's page view (its PageWebView): once per page it asks the view's
     * client for the page's document and the scripts that it names (as the engine fetches them), runs the scripts in
     * Rhino with the view's JavaScript interfaces and a document that only hears DOMContentLoaded (no other DOM),
     * fires that event and reports the page finished to the client.
     */
    private void loadAtomicServicePage(WebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (url == null || "about:blank".equals(url) || client == null || url.equals(finishedPages.put(page, url))) {
            return;
        }
        client.onPageStarted(page, url, null);
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            ScriptableObject window = cx.initStandardObjects();
            window.put("window", window, window);
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(page),
                    "javascriptInterfaces");
            for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                window.put(bridge.getKey(), window, org.mozilla.javascript.Context.javaToJS(bridge.getValue(), window));
            }
            cx.evaluateString(window, "var document = {loaded: [], addEventListener: function (type, listener) {"
                    + " if (type === 'DOMContentLoaded') { this.loaded.push(listener); } }};", "document", 1, null);
            Matcher scripts = Pattern.compile(
                    "<script(?:\\s+src=\"([^\"]*)\")?\\s*>(.*?)</script>", Pattern.DOTALL)
                    .matcher(fetch(client, page, url));
            while (scripts.find()) {
                String src = scripts.group(1) == null ? null : URI.create(url).resolve(scripts.group(1))
                        .toString();
                cx.evaluateString(window, src == null ? scripts.group(2) : fetch(client, page, src),
                        src == null ? url : src, 1, null);
            }
            cx.evaluateString(window, "document.loaded.forEach(function (listener) { listener(); });", url, 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        client.onPageFinished(page, url);
    }

    /** What the page view's client answers for the url, as text ("" when it answers nothing). */
    @SuppressWarnings("deprecation")
    private static String fetch(WebViewClient client, WebView page, String url) {
        WebResourceResponse response = client.shouldInterceptRequest(page, url);
        if (response == null || response.getData() == null) {
            return "";
        }
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The last started Activity that isn't finishing: the one in front. */
    private Activity top() {
        Activity top = null;
        for (Activity a : started) {
            if (!a.isFinishing()) {
                top = a;
            }
        }
        return top;
    }

    private int finishing() {
        int count = 0;
        for (Activity a : started) {
            count += a.isFinishing() ? 1 : 0;
        }
        return count;
    }

    /** Follows the Activities that the front one starts, the way the system would bring them up. */
    private Activity follow(Application app, Activity front) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            deliverResults(app);
            Intent next = null;
            ShadowActivity.IntentForResult request = null;
            for (Activity a : started) {
                Intent n = shadowOf(a).getNextStartedActivity();
                if (n != null) {
                    next = n;
                    // the record of the same start: its request code, -1 for a start that wants no result
                    request = shadowOf(a).getNextStartedActivityForResult();
                }
            }
            if (next == null) {
                Intent n = shadowOf(app).getNextStartedActivity();
                next = n;
            }
            if (next == null) {
                break;
            }
            if (PhoneDevice.answerPermissionRequest(app, top(), next)) {
                settle(app, dialogInFront());
                continue;
            }
            Intent resolved = resolve(app, next);
            if (resolved == null) {
                System.out.println("started, but nothing answers: " + next);
                continue;
            }
            Activity caller = top();
            front = launch(app, resolved, request != null && request.requestCode >= 0 && caller != null
                    ? Map.entry(caller, next) : null);
            return front;
        }
        Activity top = top();
        if (top != null) {
            // the Activity in front again: its process goes on
            ShellTests.inProcess(processes.get(top));
        }
        return top == null ? front : top;
    }

    /** Hands the result of each finished Activity to the Activity that started it for one, as the system does. */
    private void deliverResults(Application app) throws InterruptedException {
        for (Activity done : new ArrayList<>(resultTo.keySet())) {
            if (done.isFinishing()) {
                Map.Entry<Activity, Intent> caller = resultTo.remove(done);
                if (caller.getKey().isFinishing()) {
                    continue;
                }
                shadowOf(caller.getKey()).receiveResult(caller.getValue(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
                settle(app, dialogInFront());
            }
        }
    }

    private void print(Activity front) throws Exception {
        if (front == null) {
            System.out.println("No Activity in front.");
            return;
        }
        System.out.println("In front: " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
        View root = front.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        dump(root, front, 1);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        String name = front.getClass().getSimpleName();
        Dialog dialog = dialogInFront();
        if (dialog != null) {
            System.out.println("Dialog in front: " + dialog.getClass().getName());
            View decor = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // on the thread that shows the dialog (a hosted app's script thread may show one)
            PhoneDevice.onOwnThread(decor, () -> {
                decor.measure(windowSpec(params.width, WIDTH), windowSpec(params.height, HEIGHT));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
                dump(decor, front, 1);
                // the dialog over the dimmed screen, centred as its window would be
                canvas.drawARGB(0x99, 0, 0, 0);
                canvas.save();
                canvas.translate((WIDTH - decor.getMeasuredWidth()) / 2f, (HEIGHT - decor.getMeasuredHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
            });
            name += "-" + dialog.getClass().getSimpleName();
        }
        File file = new File("target/start/screen-" + (shot++) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getPath());
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("Toast: \"" + toastText(shown.get(toasts)) + "\"");
        }
        for (Map.Entry<View, String> popup : popups().entrySet()) {
            if (popups.add(popup.getKey())) {
                System.out.println("Pop-up:" + popup.getValue());
            }
        }
        // the shortcuts pinned on the home screen meanwhile (the launcher's new icons)
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts();
        for (; shortcuts < pinned.size(); shortcuts++) {
            ShortcutInfo shortcut = pinned.get(shortcuts);
            System.out.println("Home screen shortcut: \"" + shortcut.getShortLabel() + "\" " + shortcut.getIntent().toUri(0));
        }
    }

    /**
     * The pop-up windows that show a text now (an atomic service's toast is one), each with its texts (' "text"'
     * each).
     */
    public static Map<View, String> popups() {
        Map<View, String> popups = new LinkedHashMap<>();
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            String texts = texts(window, new StringBuilder()).toString();
            if (window.getClass().getName().startsWith(PopupWindow.class.getName())
                    && !texts.isEmpty()) {
                popups.put(window, texts);
            }
        }
        return popups;
    }

    /** Appends the texts that the view shows, each as ' "text"'. */
    private static StringBuilder texts(View view, StringBuilder texts) {
        CharSequence text = shown(view) ? textOf(view) : null;
        if (text != null && text.length() > 0) {
            texts.append(" \"").append(text).append('"');
        }
        for (int i = 0; shown(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** The text that a toast shows (Robolectric keeps it in the toast's shadow). */
    private static String toastText(Toast toast) throws ReflectiveOperationException {
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        return String.valueOf(text.get(Shadow.extract(toast)));
    }

    /** The measure spec of a window dimension: full screen, its own size, or at most the screen. */
    private static int windowSpec(int size, int screen) {
        if (size == WindowManager.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    /** The dialog that Robolectric saw shown last, while it still shows over the Activity in front. */
    private Dialog dialogInFront() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && context != top() ? null : dialog;
    }

    /** Whether the view is drawn: visible, or still animating in (as a page that fades in). */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE || view.getAnimation() != null;
    }

    private static void dump(View view, Activity activity, int depth) {
        if (!shown(view)) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        String id = idName(view, activity);
        if (id != null) {
            line.append(" #").append(id);
        }
        CharSequence text = textOf(view);
        if (text != null && text.length() > 0) {
            line.append(" \"").append(text).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), activity, depth + 1);
            }
        }
    }

    /** The text that a view shows: a TextView's, or a hosted app's text (its laid out text), else null. */
    private static CharSequence textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        if (view instanceof TextLayoutView && ((TextLayoutView) view).layout != null) {
            return ((TextLayoutView) view).layout.getText();
        }
        return null;
    }

    private static String idName(View view, Activity activity) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return activity.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static View find(View view, String target, Activity activity) {
        if (!shown(view)) {
            return null;
        }
        CharSequence text = textOf(view);
        if (target.equals(idName(view, activity)) || (text != null && target.contentEquals(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target, activity);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 0) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String value(List<String> args, String key) {
        int i = args.indexOf(key);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : null;
    }

    /** Splits the options at spaces; a quoted part ("..." or '...') stays one option. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    cur.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                any = true;
            } else if (Character.isWhitespace(c)) {
                if (any || cur.length() > 0) {
                    out.add(cur.toString());
                }
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
            }
        }
        if (any || cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
