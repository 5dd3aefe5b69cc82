package com.huawei.fastapp.api.module.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.DomesticRuleEngine;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.FeatureRegistry;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.UnzipUtils;
import com.huawei.fastapp.app.processManager.PageLoaderActivityEntryPort0;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

import com.huawei.hmf.md.bootstrap.UserAuthModuleBootstrap;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * system.router in a hosted app that runs from the loader as RpkLaunchTest launches it.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.routermoduletest")
public class RouterModuleTest {
    private static final String PACKAGE = "com.example.hello";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        RuleEngineHolder.setCustomEngine(null);
        RuleEngineHolder.secondaryEngine = null;
        // the app's screens of a test are gone with it
        FastActivityManager.getInstance().getActivityStack().clear();
    }

    /**
     * A page's router.push to another page of the running app, through the module registry that the engine
     * starts with, opens that page in the page entry of the app's engine process.
     */
    @Test
    public void pushToAPageOfTheRunningAppOpensThatPage() throws Exception {
        launch("requireModule('system.router').push({uri: '/Detail'});", "");
        Intent pushed = null;
        for (int i = 0; i < 300 && pushed == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(PageLoaderActivityEntryPort0.class.getName(), pushed.getComponent().getClassName());
        assertEquals("/Detail", pushed.getStringExtra("uri"));
    }

    /**
     * A push to a store link opens the store on its own task, with the app's package as the link's media package
     * even when the link ends in an empty one.
     */
    @Test
    public void pushToAStoreLinkOpensTheStoreWithTheAppAsMediaPackage() throws Exception {
        launch("requireModule('system.router').push({uri: 'store://appdetail?id=com.example.game&mediaPkg='});", "");
        Intent pushed = null;
        for (int i = 0; i < 300 && pushed == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("com.example.hello", pushed.getData().getQueryParameter("mediaPkg"));
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * With the app's process in the background, a page's push is held to the background-jump rule (the router's
     * background check, ForegroundStartChecker.judgeExecuteInInstance): the rule's refusal (status 1) drops it.
     */
    @Test
    public void pushFromTheBackgroundThatTheRuleRefusesOpensNothing() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        DomesticRuleEngine refusing = new DomesticRuleEngine() {
            @Override
            public RuleEngineResultBean queryRuleSync(String feature) {
                if (!FeatureRegistry.JUMP_BACKGROUND_FEATURE.equals(feature)) {
                    return super.queryRuleSync(feature);
                }
                return new RuleEngineResultBean("1", new ArrayList<>());
            }

            @Override
            public void queryRuleCallback(String feature, RuleResultCallback ruleResultCallback) {
                super.queryRuleCallback(feature, ruleResultCallback);
                if (FeatureRegistry.JUMP_BACKGROUND_FEATURE.equals(feature)) {
                    // the rule's answer has been handed on: the push is decided
                    asked.countDown();
                }
            }
        };
        // the engine of the region the launch settles on: the custom one in China, else the overseas one
        RuleEngineHolder.setCustomEngine(refusing);
        RuleEngineHolder.secondaryEngine = refusing;
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.processName = RuntimeEnvironment.getApplication().getPackageName();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(app));
        launch("requireModule('system.router').push({uri: '/Detail'});", "");
        assertTrue(asked.await(30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** router.getState answers the page that the script runs in: its name, path and place in the stack. */
    @Test
    public void getStateAnswersTheCurrentPage() throws Exception {
        Activity loader = launch("var state = requireModule('system.router').getState();"
            + "requireModule('system.prompt').showToast({message: state.name + ' ' + state.path + ' ' + state.index});",
            "");
        for (int i = 0; i < 600 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // its place in the process's stack of app screens: the relaying entry, in the same process, is below it
        assertEquals("Hello /Hello 1", ShadowToast.getTextOfLatestToast());
    }

    private Activity launch(String page, String detail) throws Exception {
        // the engine starts afresh here, whatever bridge an earlier test in this JVM left
        QABridgeManager.getInstance().setBridge(null);
        QABridgeManager.getInstance().destroyFramework();
        CountDownLatch stopped = new CountDownLatch(1);
        QABridgeManager.getInstance().post(stopped::countDown);
        stopped.await(30, TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        DistributeService distribute = Robolectric.buildService(DistributeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DistributeService.class),
            distribute.onBind(new Intent(app, DistributeService.class)));
        // the account module, as the start's BootstrapRegistry registers it (not in the build yet)
        UserAuthModuleBootstrap.register(ComponentRepository.getRepository());
        // a receiver that an earlier test's Application registered is gone with that Application
        com.huawei.fastapp.app.helper.LocaleChangedReceiver.getInstance().localeReceiver = null;
        Method init = app.getClass().getSuperclass().getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        init.invoke(app);
        // the user has accepted the agreement; the installed-app provider as the manifest declares it
        ProtocolStorage.setAgreementState(true);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);

        File rpk = temp.newFile("hello.rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            put(zip, "manifest.json", "{\"package\":\"" + PACKAGE + "\",\"name\":\"Hello\",\"versionName\":\"1.0\","
                + "\"versionCode\":1,\"minPlatformVersion\":1070,\"icon\":\"/icon.png\",\"router\":{\"entry\":"
                + "\"Hello\",\"pages\":{\"Hello\":{\"component\":\"index\"},\"Detail\":{\"component\":\"index\"}}}}");
            put(zip, "app.js", "");
            put(zip, "Hello/index.js", page);
            put(zip, "Detail/index.js", detail);
        }
        File installed = FastappDirUtils.getResourceDir(app, PACKAGE, true);
        UnzipUtils.unzip(rpk, installed.getCanonicalPath(), "");
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(PACKAGE);
        item.setName("Hello");
        item.setLoadCachePath(installed.getCanonicalPath());
        item.setCertificateHash("test");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));

        // a launch of the same app within a second of an earlier test's counts as a repeated click
        LaunchActivityTask.lastStartingPkgName = "";
        Intent intent = new Intent(app, PrivateRpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_package", PACKAGE);
        intent.putExtra("rpk_load_source", "history_other");
        Robolectric.buildActivity(PrivateRpkLoaderActivityEntry.class, intent).setup();
        // the entry relays the launch through LaunchActivityTask, which runs on the thread pool and starts the
        // loader from the main thread: a loaded machine finishes it after the first idle
        Intent relayed = null;
        for (int i = 0; i < 300 && relayed == null; i++) {
            ShadowLooper.idleMainLooper();
            relayed = shadowOf(app).getNextStartedActivity();
            if (relayed == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(relayed);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), relayed.getComponent().getClassName());
        // the entry runs in the engine process that the manifest gives it
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_PROCESS_0);
        return Robolectric.buildActivity(RpkLoaderActivityEntry0.class, relayed).setup().get();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
