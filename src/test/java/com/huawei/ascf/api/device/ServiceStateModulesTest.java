/*
 * Runs a service whose AppConfig is built from a start intent, records the events that reach its
 * script, and drives each module through call or callSync plus the platform callbacks it listens
 * to: trim-memory calls, configuration broadcasts, network callbacks, privacy state. Assertions
 * read the cumulative event list through seen(), so a length that stays the same means no new
 * event. Module state kept in static fields (the last network type, the update state, the set of
 * loaded sub packages) outlives the service, so each test that touches it resets it in a finally
 * block.
 */
package com.huawei.ascf.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.ascf.api.base.UpdateModule;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.pkg.manager.PkgInstallManager;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/**
 * The service-state groups (launch options, media query, memory, weak network, update, sub packages), dispatched by
 * the container runtime's method manager as a script's call is; what the call answers and the events that reach the
 * service's script (its callJS).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ServiceStateModulesTest {
    /**
     * A new instance per test, so each test starts with its own container and event list.
     */
    private final RunningService service = new RunningService();

    @Before
    public void setUp() throws Exception {
        // what AscfContainerActivity does for the app that its start intent names
        Intent start = new Intent().putExtra("app_id", "demo").putExtra(LaunchOptions.ASCF_PARA,
                "{\"path\":\"pages/detail\",\"query\":{\"id\":\"7\"},\"extraData\":{\"from\":\"host\"}}");
        AppConfig config = new AppConfig("demo");
        config.setCliOptions(new StartOptions(start));
        // Both option objects are built from the same start intent; the launch options also need
        // the container.
        config.setLaunchOptions(new LaunchOptions(service.container, new SafeIntent(start)));
        service.appInstance.setAppConfig(config);
        // Recording must be switched on before any module call, or the events that call causes are
        // not kept.
        service.keepEvents();
    }

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    /**
     * The events that the service's script got so far, each [name, data].
     */
    private JSONArray seen() throws Exception {
        // Each recorded entry carries a third element that is dropped so assertions compare only
        // [name, data]; the list always holds every event so far, not just new ones.
        JSONArray seen = service.events();
        for (int i = 0; i < seen.length(); i++) {
            seen.getJSONArray(i).remove(2);
        }
        return seen;
    }

    @Test
    public void enterOptionsAreThePageAndQueryThatTheServiceWasStartedWith() throws Exception {
        JSONObject enter = (JSONObject) service.callSync("system.lifeCycle", "getEnterOptionsSync", "[]");
        assertEquals("pages/detail", enter.getString("path"));
        assertEquals("7", enter.getJSONObject("query").getString("id"));
        // The host's extraData is reported nested under referrerInfo, not at the top level.
        assertEquals("host", enter.getJSONObject("referrerInfo").getJSONObject("extraData").getString("from"));
    }

    @Test
    public void mediaQueryAnswersWhetherTheScreenFitsAndAgainOnEachConfigurationChange() throws Exception {
        // With a screen 320 px wide, minWidth 319 matches and maxWidth 319 does not, so observers
        // 1 and 2 must answer true and false.
        int width = service.app.getResources().getDisplayMetrics().widthPixels;
        service.callSync("system.mediaQuery", "observe",
                "[{\"id\":\"1\",\"mediaQuery\":{\"minWidth\":" + (width - 1) + "}}]");
        service.callSync("system.mediaQuery", "observe",
                "[{\"id\":\"2\",\"mediaQuery\":{\"maxWidth\":" + (width - 1) + "}}]");
        JSONArray seen = seen();
        // Observer 1's answer arrives first because it was registered first.
        assertEquals("MediaQueryObserver", seen.getJSONArray(0).getString(0));
        assertEquals("{\"id\":\"1\",\"matches\":true}", seen.getJSONArray(0).getJSONObject(1).toString());
        // The configuration broadcast makes every registered observer evaluate again and send
        // another answer.
        service.app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // the observers hear the change, and each id gets its answer again
        JSONArray changed = seen();
        assertTrue(changed.length() > seen.length());
        // Observer 2 registered last, so its repeated answer is the last event.
        assertEquals("{\"id\":\"2\",\"matches\":false}",
                changed.getJSONArray(changed.length() - 1).getJSONObject(1).toString());
        // After disconnecting id -1 a further change adds no event, so neither observer answers
        // any more.
        service.callSync("system.mediaQuery", "disconnect", "[{\"id\":\"-1\"}]");
        service.app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        assertEquals(changed.length(), seen().length());
    }

    @Test
    public void mediaQueryObserverDisconnectedTwiceIsJustGone() throws Exception {
        // An empty mediaQuery is accepted, and a second disconnect of the same id must not throw.
        service.callSync("system.mediaQuery", "observe", "[{\"id\":\"1\",\"mediaQuery\":{}}]");
        service.callSync("system.mediaQuery", "disconnect", "[{\"id\":\"1\"}]");
        service.callSync("system.mediaQuery", "disconnect", "[{\"id\":\"1\"}]");
    }

    @Test
    public void memoryWarningsOfTheRunningLevelsReachTheServiceWhileItListens() throws Exception {
        service.callSync("system.memory", "onMemoryWarning", "[]");
        // Only the running level RUNNING_LOW (10) becomes an event; UI_HIDDEN adds none.
        service.container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        service.container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("[[\"MemoryWarning\",{\"level\":10}]]", seen().toString());
        service.callSync("system.memory", "offMemoryWarning", "[]");
        // After offMemoryWarning even a critical running level adds no event, so the count stays
        // at 1.
        service.container.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, seen().length());
    }

    @Test
    public void weakNetworkIsReportedWhenItTurnsWeakOrIsLost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) service.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            service.callSync("system.internet", "onNetworkWeakChange", "[]");
            // onNetworkWeakChange registers a network callback, and the test takes the first one
            // registered to feed it changes.
            ConnectivityManager.NetworkCallback listener = shadowOf(cm).getNetworkCallbacks().iterator().next();
            Network network = ShadowNetwork.newInstance(1);
            // a fast cellular link with a good signal is not weak: nothing changes
            listener.onCapabilitiesChanged(network, cellular(10000, -80));
            // a slow one is
            listener.onCapabilitiesChanged(network, cellular(100, -80));
            // Losing the network is always reported as weak with type NONE.
            listener.onLost(network);
            assertEquals("[[\"NetworkWeakChange\",{\"weakNet\":true,\"networkType\":\"cellular\"}],"
                    + "[\"NetworkWeakChange\",{\"weakNet\":true,\"networkType\":\"NONE\"}]]", seen().toString());
            service.callSync("system.internet", "offNetworkWeakChange", "[]");
            // Switching off removes the registered callback again.
            assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        } finally {
            // the type that the runtime last saw is kept for all services
            ReflectionHelpers.setStaticField(InternetModule.class, "currentNetworkType", "unknown");
        }
    }

    @Test
    public void wifiSignalIsNoLongerPolledOnceTheServiceStopsListening() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) service.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo strong = ShadowWifiInfo.newInstance();
        // A strong Wi-Fi signal of -50 dBm on the app instance's own Wi-Fi manager.
        shadowOf(strong).setRssi(-50);
        shadowOf((WifiManager) service.appInstance.getContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(strong);
        try {
            service.callSync("system.internet", "onNetworkWeakChange", "[]");
            ConnectivityManager.NetworkCallback listener = shadowOf(cm).getNetworkCallbacks().iterator().next();
            Network network = ShadowNetwork.newInstance(1);
            // The cellular helper's capabilities are turned into Wi-Fi by swapping the transport
            // type, keeping 10000 kbps and -50.
            NetworkCapabilities wifi = cellular(10000, -50);
            shadowOf(wifi).removeTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // A fast, strong Wi-Fi link adds no event; only the later loss does.
            listener.onCapabilitiesChanged(network, wifi);
            listener.onLost(network);
            service.callSync("system.internet", "offNetworkWeakChange", "[]");
            // the signal poll (first after 1 s) no longer runs
            Thread.sleep(2500);
            assertEquals("[[\"NetworkWeakChange\",{\"weakNet\":true,\"networkType\":\"NONE\"}]]", seen().toString());
        } finally {
            ReflectionHelpers.setStaticField(InternetModule.class, "currentNetworkType", "unknown");
        }
    }

    /**
     * Capabilities of a cellular link with a given downstream bandwidth in kbps and signal
     * strength; the strength is set by reflection on the real object, the rest through the shadow.
     */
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
        service.app.getSharedPreferences("demo_update_record_", 0).edit()
                .putLong(UpdateModule.LAST_CHECK_TIME_KEY, System.currentTimeMillis()).commit();
        // a released package (a debug one checks at once)
        service.appInstance.getPkgInfo().setStatus(PkgManager.RELEASE_STATUS);
        try {
            // Before privacy consent, initUpdate sends nothing to the script.
            service.callSync("system.update", "initUpdate", "[]");
            assertEquals(0, seen().length());
            // Setting the privacy state to AGREED through reflection is what lets the check run,
            // and it answers with no update followed by the state INIT.
            ReflectionHelpers.callInstanceMethod(service.appInstance.getPrivacyManager(), "setState",
                    ReflectionHelpers.ClassParameter.from(PrivacyManager.PrivacyState.class,
                            PrivacyManager.PrivacyState.AGREED));
            assertEquals("[[\"UpdateOnCheck\",{\"hasUpdate\":false}],"
                    + "[\"setUpdateState\",{\"CurrentState\":\"INIT\"}]]", seen().toString());
        } finally {
            // mState is a static value of a nested enum that the test can't name directly, so INIT
            // is fetched through valueOf on the class found by name.
            ReflectionHelpers.setStaticField(UpdateModule.class, "mState",
                    ReflectionHelpers.callStaticMethod(Class.forName(UpdateModule.class.getName() + "$UpdateModuleState"),
                            "valueOf", ReflectionHelpers.ClassParameter.from(String.class, "INIT")));
        }
    }

    /**
     * Calls ascfLazyImport with the given JSON arguments and returns the service's answer as text.
     */
    private String lazyImport(String args) throws InterruptedException {
        return service.call("asyncSubpackage", "ascfLazyImport", args);
    }

    @Test
    public void subPackageIsLoadedOnceItsScriptIsInstalled() throws Exception {
        File source = new File(service.appInstance.getSourcePath());
        // Of the two sub packages the manifest lists, only shop gets a directory and a script;
        // mall exists just in the manifest.
        new File(source, "shop").mkdirs();
        Files.write(new File(source, "manifest.json").toPath(), ("{\"router\":{\"entry\":\"pages/index\"},"
                + "\"subpackages\":[{\"root\":\"shop\",\"resource\":\"shop\"},{\"root\":\"mall\","
                + "\"resource\":\"mall\"}]}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "shop/index.js").toPath(),
                "globalThis.shopLoaded = true;".getBytes(StandardCharsets.UTF_8));
        // initConfig rereads the manifest just written, so the sub package roots are known before
        // any import.
        service.appInstance.getAppConfig().initConfig(service.appInstance, "");
        // The set of loaded sub packages is static and shared, so it is cleared afterwards to let
        // later tests load shop again.
        Set<String> loaded = ReflectionHelpers.getStaticField(PkgInstallManager.class, "LOADED_SUB_PKGS");
        try {
            // A page under the shop root loads shop/index.js into the service's script engine,
            // which the global flag then confirms.
            assertEquals("success null", lazyImport("[{\"path\":\"shop/pages/cart\"}]"));
            assertEquals(true, service.evaluate("globalThis.shopLoaded"));
            // a sub package that the service's package doesn't hold isn't loaded
            assertTrue(lazyImport("[{\"path\":\"mall/pages/a\"}]").startsWith("fail "));
            // a page outside every sub package needs none; an empty path is no module
            assertEquals("success null", lazyImport("[{\"path\":\"pages/index\"}]"));
            assertTrue(lazyImport("[{\"path\":\"\"}]").startsWith("fail "));
        } finally {
            loaded.clear();
        }
    }
}
