/*
 * Exercises the atomic-service runtime from the host's side. setUp hands the proxy the application
 * and sets the ASCF proxy, which starts AscfService, and each test takes or checks that started
 * service. Launches go through AscfLauncher.buildIntent and startAscfProgram to the first
 * container, whose intent LaunchOptions parses back into a path, a query and a start source.
 * launchContainer then brings that container up, with the image pipeline and a WebView package in
 * place, so the network error page and the image preview API can be checked on it. Other tests
 * cover the settings screen, empty packages and the host's trial mode.
 */
package com.huawei.fastapp.ascf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.weex.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.capability.settings.activity.SettingsActivity;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.entry.AscfService;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.RunMode;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host starts the atomic-service runtime as the application does in each process, then a launch of a
 * com.atomicservice.* package goes through AscfLauncher and the container manager to the first container, whose
 * launch options read back the page the host asked for, and which comes up and, without a validated network, shows its error page;
 * the host opens an atomic service's settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AscfLaunchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the services recorded before this test, so the next started service is the one
        // that setAscfProxy below triggers.
        shadowOf(app).clearStartedServices();
        // what FastApplicationBase does in the main process
        AtomicServiceProxyImpl.getInstance().setApplication(app);
        AscfHelper.setAscfProxy(app, app.getPackageName());
    }

    @Test
    public void launchReachesTheFirstContainerWithThePage() {
        // The service that setUp's setAscfProxy started, which brings up the runtime.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(AscfService.class.getName(), service.getComponent().getClassName());

        AtomicServicePageInfo page = new AtomicServicePageInfo();
        page.setPageUri("pages/index/");
        JSONObject params = new JSONObject();
        // ascfPara is a JSON string nested inside the params. Its path carries a query, which
        // LaunchOptions splits below into the path pages/detail and the query id=7, tab=2;
        // extraData goes along but is not checked.
        params.put("ascfPara", "{\"path\":\"pages/detail?id=7&tab=2\",\"extraData\":{\"from\":\"host\"}}");
        params.put("startSrc", "push_https");
        // A launch flag that must not appear in the page's query, as asserted below.
        params.put("___PARAM_LAUNCH_FLAG___", "1");
        page.setPageParam(params);

        // The package com.atomicservice.demo becomes the app id demo, as the app_id extra shows.
        AscfLauncher.startAscfProgram(app, AscfLauncher.buildIntent("com.atomicservice.demo", page));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AscfContainerActivity1.class.getName(), started.getComponent().getClassName());
        assertEquals("demo", started.getStringExtra("app_id"));
        // NEW_TASK is needed because the start comes from an application context rather than an
        // activity; CLEAR_TASK is also required on the container's intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A plain activity, built but not created, serves as the context that LaunchOptions takes.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        LaunchOptions options = new LaunchOptions(activity, new SafeIntent(started));
        assertEquals("pages/detail", options.getPath());
        assertEquals("7", options.getQuery().optString("id"));
        assertEquals("2", options.getQuery().optString("tab"));
        assertFalse(options.getQuery().has("___PARAM_LAUNCH_FLAG___"));
        assertEquals("push_https", options.getStartSrc());
        // dealStartSrc reduces the start source to its channel: here push_https becomes push.
        assertEquals("push", AscfLauncher.dealStartSrc(options.getStartSrc()));
    }

    @Test
    public void hostOpensTheSettingsOfAnAtomicService() {
        shadowOf(app).getNextStartedService();
        // Without params there is no package to open, so no activity is started.
        AscfLauncher.openSettingsActivity(app, "fastAppCenter", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        Map<String, String> params = new HashMap<>();
        params.put("packageName", "com.atomicservice.demo");
        params.put("appName", "Demo");
        // The packageName com.atomicservice.demo becomes the app id demo in the AppInfo parcel.
        // The proxy activity is started with the real target's class name as an extra.
        AscfLauncher.openSettingsActivity(app, "fastAppCenter", params);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AscfProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), started.getStringExtra("ASCF_PROXY_ACTIVITY_NAME"));
        AppInfo appInfo = started.getParcelableExtra("extra_app_info");
        assertEquals("demo", appInfo.getAppId());
        assertEquals("Demo", appInfo.getAppName());
    }

    @Test
    public void emptyPackageBuildsNoLaunch() {
        // An empty package gives null even with page info, and a null package gives null with a
        // URL as well, so callers must check the result before starting it.
        assertNull(AscfLauncher.buildIntent("", new AtomicServicePageInfo()));
        assertNull(AscfLauncher.buildIntent(null, "https://example.invalid/pkg"));
    }

    @Test
    public void trialModeOfTheHostBlocksTheEngine() {
        // The adapter reads the host's run_mode on each call, as the switch between the two
        // asserts shows.
        FastAppPreferenceManager.getInstance(app).putStringByProvider("run_mode", RunMode.FULL_MODE.getName());
        assertFalse(AscfQuickAppAdapter.getInstance().isEngineTrialMode());
        FastAppPreferenceManager.getInstance(app).putStringByProvider("run_mode", RunMode.TRIAL_MODE.getName());
        assertTrue(AscfQuickAppAdapter.getInstance().isEngineTrialMode());
        // the preference store is one per process: leave full mode for the next test
        FastAppPreferenceManager.getInstance(app).putStringByProvider("run_mode", RunMode.FULL_MODE.getName());
    }

    /**
     * A launch of com.atomicservice.demo up to its first container, created, started and resumed.
     */
    private AscfContainerActivity1 launchContainer() {
        // what the application initialises; the device's WebView provider, which the container requires
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build(), null, false);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.43";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // Consumes the service that setUp's proxy started.
        shadowOf(app).getNextStartedService();
        AtomicServicePageInfo page = new AtomicServicePageInfo();
        page.setPageUri("pages/index/");
        AscfLauncher.startAscfProgram(app, AscfLauncher.buildIntent("com.atomicservice.demo", page));

        // The container is built from the intent that startAscfProgram just recorded, so it gets
        // the app_id and page extras.
        ActivityController<AscfContainerActivity1> controller = Robolectric.buildActivity(AscfContainerActivity1.class,
                shadowOf(app).getNextStartedActivity());
        // the AppCompat theme that the manifest is asked to give the containers (requests-ascf.md)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create, start and resume; the theme has to be set before that, because create
        // inflates the AppCompat views that need it.
        AscfContainerActivity1 container = controller.setup().get();
        // Advances the main looper's clock by 2 s, so posts delayed during startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return container;
    }

    @Test
    public void launchedContainerShowsItsNetworkErrorWithoutAServer() throws Exception {
        AscfContainerActivity1 container = launchContainer();
        // the launch fails in the background (ThreadUtil), however long a loaded machine takes
        for (int i = 0; i < 300 && container.findViewById(R.id.layout_fail).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the container stays open and shows the error page instead of finishing.
        assertFalse(container.isFinishing());
        assertEquals(View.VISIBLE, container.findViewById(R.id.layout_fail).getVisibility());
        TextView title = container.findViewById(com.huawei.fastapp.R.id.title_error);
        assertEquals("Could not connect to the server.", title.getText().toString());
        // The error page's confirm button sends the user to the network operator settings.
        container.findViewById(R.id.confirm).performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Removes the demo instance so it does not carry over into later tests in this process.
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void containerPreviewsTheImagesThatTheServiceAsksFor() throws Exception {
        AscfContainerActivity1 container = launchContainer();
        // The instance that launchContainer created for demo; the finally block removes it even if
        // an assertion fails.
        AppInstance demo = AppInstanceManager.getInstance("demo");
        try {
            // what the package query would have given
            PkgInfo pkgInfo = new PkgInfo();
            pkgInfo.setAscfAppId("demo");
            pkgInfo.setPkgName("com.atomicservice.demo");
            demo.setPkgInfo(pkgInfo);
            List<String> answers = new ArrayList<>();
            // The event is invoked directly on the runtime's method manager. Its argument is a
            // JSON array holding one object, which lists two urls and the current one.
            demo.getRuntime().getApisManager().getMethodManager().invoke(new Event("previewImage", "system.image",
                    "[{\"urls\":[\"https://example.com/a.png\",\"https://example.com/b.png\"],"
                    + "\"current\":\"https://example.com/b.png\"}]", null), new ICallback() {
                        // Only success and failure are recorded; activity starts and cancels are
                        // ignored.
                        @Override
                        public void startActivityForResult(Intent intent, int requestCode) {
                        }

                        @Override
                        public void onSuccess(org.json.JSONObject data) {
                            answers.add("success");
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFail(String code, String data, ApiError apiError) {
                            // A failure is recorded with its error code, so the assertion below
                            // shows why it failed.
                            answers.add("fail " + apiError.getCode());
                        }
                    });
            // Up to 1500 rounds of draining and 20 ms sleeps, about 30 s, until a callback
            // answers.
            for (int i = 0; i < 1500 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more drain after the answer, so UI posts queued with it have run before the
            // views are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[success]", answers.toString());
            TextView page = container.findViewById(com.huawei.fastapp.R.id.page_text);
            // current is the second of the two urls, so the preview opens on 2 / 2.
            assertEquals("2 / 2", page.getText().toString());
            ViewPager pager = container.findViewById(com.huawei.fastapp.R.id.viewPager);
            assertEquals(2, pager.getAdapter().getCount());

            // back closes the preview, and the service's page stays
            container.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // With page_text gone, the preview's views have been removed, and the container itself
            // is not finishing.
            assertNull(container.findViewById(com.huawei.fastapp.R.id.page_text));
            assertFalse(container.isFinishing());
        } finally {
            AppInstanceManager.removeInstance(demo);
        }
    }
}
