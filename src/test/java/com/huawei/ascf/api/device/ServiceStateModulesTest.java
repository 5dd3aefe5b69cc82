package com.huawei.ascf.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.base.UpdateModule;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgInstallManager;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The service-state groups (launch options, media query, memory, weak network, update, sub packages), dispatched by
 * the container runtime's method manager as a script's call is; what the call answers and the events that reach the
 * service's script (its callJS).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ServiceStateModulesTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();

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
            answers.add("fail " + apiError.getCode());
        }
    };

    private Application app;

    private AscfContainerActivity1 container;

    private AppInstance appInstance;

    private AscfRuntime runtime;

    private MethodManager methodManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app that its start intent names
        Intent start = new Intent().putExtra("app_id", "demo").putExtra(LaunchOptions.ASCF_PARA,
                "{\"path\":\"pages/detail\",\"query\":{\"id\":\"7\"},\"extraData\":{\"from\":\"host\"}}");
        container = Robolectric.buildActivity(AscfContainerActivity1.class, start).get();
        AppConfig config = new AppConfig("demo");
        config.setCliOptions(new StartOptions(start));
        config.setLaunchOptions(new LaunchOptions(container, new SafeIntent(start)));
        appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        appInstance.setAppConfig(config);
        runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        methodManager = runtime.getApisManager().getMethodManager();
        // the script keeps each event that the native side sends it
        evaluate("globalThis.seen = []; globalThis.callJS = function (message) {"
                + " message[1].forEach(function (task) { seen.push([task.args[0], task.args[1]]); }); }");
    }

    @After
    public void tearDown() {
        AppInstanceManager.removeInstance(appInstance);
    }

    private String call(String module, String method, String args) throws InterruptedException {
        answers.clear();
        methodManager.invoke(new Event(method, module, args, null), callback);
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * A call that takes no callback, as the script makes it: what it returns.
     */
    private Object send(String module, String method, String args) {
        return methodManager.invoke(new Event(method, module, args, null), null);
    }

    /**
     * The events that the service's script got so far, each [name, data].
     */
    private JSONArray seen() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONArray((String) evaluate("JSON.stringify(seen)"));
    }

    private Object evaluate(String script) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        runtime.getJSEngineAdapter().evaluate(script, value -> {
            result.set(value);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void enterOptionsAreThePageAndQueryThatTheServiceWasStartedWith() throws Exception {
        JSONObject enter = (JSONObject) send("system.lifeCycle", "getEnterOptionsSync", "[]");
        assertEquals("pages/detail", enter.getString("path"));
        assertEquals("7", enter.getJSONObject("query").getString("id"));
        assertEquals("host", enter.getJSONObject("referrerInfo").getJSONObject("extraData").getString("from"));
    }

    @Test
    public void mediaQueryAnswersWhetherTheScreenFitsAndAgainOnEachConfigurationChange() throws Exception {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        send("system.mediaQuery", "observe", "[{\"id\":\"1\",\"mediaQuery\":{\"minWidth\":" + (width - 1) + "}}]");
        send("system.mediaQuery", "observe", "[{\"id\":\"2\",\"mediaQuery\":{\"maxWidth\":" + (width - 1) + "}}]");
        JSONArray seen = seen();
        assertEquals("MediaQueryObserver", seen.getJSONArray(0).getString(0));
        assertEquals("{\"id\":\"1\",\"matches\":true}", seen.getJSONArray(0).getJSONObject(1).toString());
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // the observers hear the change, and each id gets its answer again
        JSONArray changed = seen();
        assertTrue(changed.length() > seen.length());
        assertEquals("{\"id\":\"2\",\"matches\":false}",
                changed.getJSONArray(changed.length() - 1).getJSONObject(1).toString());
        send("system.mediaQuery", "disconnect", "[{\"id\":\"-1\"}]");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        assertEquals(changed.length(), seen().length());
    }

    @Test
    public void memoryWarningsOfTheRunningLevelsReachTheServiceWhileItListens() throws Exception {
        send("system.memory", "onMemoryWarning", "[]");
        container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("[[\"MemoryWarning\",{\"level\":10}]]", seen().toString());
        send("system.memory", "offMemoryWarning", "[]");
        container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, seen().length());
    }

    @Test
    public void weakNetworkIsReportedWhenItTurnsWeakOrIsLost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            send("system.internet", "onNetworkWeakChange", "[]");
            ConnectivityManager.NetworkCallback listener = shadowOf(cm).getNetworkCallbacks().iterator().next();
            Network network = ShadowNetwork.newInstance(1);
            // a fast cellular link with a good signal is not weak: nothing changes
            listener.onCapabilitiesChanged(network, cellular(10000, -80));
            // a slow one is
            listener.onCapabilitiesChanged(network, cellular(100, -80));
            listener.onLost(network);
            assertEquals("[[\"NetworkWeakChange\",{\"weakNet\":true,\"networkType\":\"cellular\"}],"
                    + "[\"NetworkWeakChange\",{\"weakNet\":true,\"networkType\":\"NONE\"}]]", seen().toString());
            send("system.internet", "offNetworkWeakChange", "[]");
            assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        } finally {
            // the type that the runtime last saw is kept for all services
            ReflectionHelpers.setStaticField(InternetModule.class, "currentNetworkType", "unknown");
        }
    }

    private static NetworkCapabilities cellular(int downstreamKbps, int signalStrength) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).setLinkDownstreamBandwidthKbps(downstreamKbps);
        ReflectionHelpers.callInstanceMethod(capabilities, "setSignalStrength",
                ReflectionHelpers.ClassParameter.from(int.class, signalStrength));
        return capabilities;
    }

    @Test
    public void updateCheckWaitsForThePrivacyConsentAndThenForItsInterval() throws Exception {
        // a check was made a moment ago
        app.getSharedPreferences("demo_update_record_", 0).edit()
                .putLong(UpdateModule.LAST_CHECK_TIME_KEY, System.currentTimeMillis()).commit();
        // a released package (a debug one checks at once)
        appInstance.getPkgInfo().setStatus(PkgManager.RELEASE_STATUS);
        try {
            send("system.update", "initUpdate", "[]");
            assertEquals(0, seen().length());
            ReflectionHelpers.callInstanceMethod(appInstance.getPrivacyManager(), "setState",
                    ReflectionHelpers.ClassParameter.from(PrivacyManager.PrivacyState.class,
                            PrivacyManager.PrivacyState.AGREED));
            assertEquals("[[\"UpdateOnCheck\",{\"hasUpdate\":false}],"
                    + "[\"setUpdateState\",{\"CurrentState\":\"INIT\"}]]", seen().toString());
        } finally {
            ReflectionHelpers.setStaticField(UpdateModule.class, "mState",
                    ReflectionHelpers.callStaticMethod(Class.forName(UpdateModule.class.getName() + "$UpdateModuleState"),
                            "valueOf", ReflectionHelpers.ClassParameter.from(String.class, "INIT")));
        }
    }

    @Test
    public void subPackageIsLoadedOnceItsScriptIsInstalled() throws Exception {
        File source = new File(appInstance.getSourcePath());
        new File(source, "shop").mkdirs();
        Files.write(new File(source, "manifest.json").toPath(), ("{\"router\":{\"entry\":\"pages/index\"},"
                + "\"subpackages\":[{\"root\":\"shop\",\"resource\":\"shop\"},{\"root\":\"mall\","
                + "\"resource\":\"mall\"}]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "shop/index.js").toPath(),
                "globalThis.shopLoaded = true;".getBytes(StandardCharsets.UTF_8));
        appInstance.getAppConfig().initConfig(appInstance, "");
        Set<String> loaded = ReflectionHelpers.getStaticField(PkgInstallManager.class, "LOADED_SUB_PKGS");
        try {
            assertEquals("success null", call("asyncSubpackage", "ascfLazyImport", "[{\"path\":\"shop/pages/cart\"}]"));
            assertEquals(true, evaluate("globalThis.shopLoaded"));
            // a sub package that the service's package doesn't hold isn't loaded
            assertTrue(call("asyncSubpackage", "ascfLazyImport", "[{\"path\":\"mall/pages/a\"}]").startsWith("fail "));
            // a page outside every sub package needs none; an empty path is no module
            assertEquals("success null", call("asyncSubpackage", "ascfLazyImport", "[{\"path\":\"pages/index\"}]"));
            assertTrue(call("asyncSubpackage", "ascfLazyImport", "[{\"path\":\"\"}]").startsWith("fail "));
        } finally {
            loaded.clear();
        }
    }
}
