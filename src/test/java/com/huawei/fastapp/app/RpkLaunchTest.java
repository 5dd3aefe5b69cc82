package com.huawei.fastapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.BackPressStats;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.UnzipUtils;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;

import com.huawei.hmf.md.bootstrap.UserAuthModuleBootstrap;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.hmf.repository.ComponentRepository;

import androidx.test.platform.app.InstrumentationRegistry;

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
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A hosted app launched as the launcher's history list launches it (the loader entry with rpk_load_package),
 * installed where the distribute service's install step unpacks it; the loader reads its manifest, runs its entry
 * page on the script engine and shows the page's text.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.rpklaunchtest")
public class RpkLaunchTest {
    private static final String PACKAGE = "com.example.hello";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The page renders its text, and its call of system.prompt reaches the module through the
     * registry that the engine starts with (ApiRegistry, by the application's init).
     */
    @Test
    public void theLoaderRendersTheEntryPageOfAnInstalledRpk() throws Exception {
        Activity loader = launch("requireModule('system.prompt').showToast({message: 'Hello toast'});"
            + "render({type: 'stack', children: [{type: 'text', attr: {value: 'Hello from the rpk'}}]});");
        TextLayoutView text = null;
        for (int i = 0; i < 300 && text == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            text = find(loader.getWindow().getDecorView(), "Hello from the rpk");
        }
        assertNotNull(text);
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Hello toast", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Coming back to a hosted app while another is the newest of the recently used makes it the newest again
     * (BaseLoaderActivity's resume -> RpkInstallManager, as the history rule's default allows).
     */
    @Test
    public void comingBackToTheAppMakesItTheNewestRecentlyUsed() throws Exception {
        Activity loader = launch("render({type: 'text', attr: {value: 'Hi'}});");
        FastAppDBManager db = FastAppDBManager.getInstance(loader);
        InstalledAppItem other = new InstalledAppItem();
        other.setPackageName("com.example.other");
        other.setName("Other");
        other.setRecentlyVisible(1);
        other.setLastUseTime(System.currentTimeMillis());
        db.saveOrUpdateApps(Collections.singletonList(other));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(loader);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(loader);
        String newest = "com.example.other";
        for (int i = 0; i < 600 && !PACKAGE.equals(newest); i++) {
            Thread.sleep(50);
            newest = db.queryRecentVisibleApps(1).get(0).getPackageName();
        }
        assertEquals(PACKAGE, newest);
    }

    /** The page's root hears that the page is shown, once it is rendered. */
    @Test
    public void thePageHearsThatItIsShown() throws Exception {
        launch("render({type: 'stack', events: {viewappear: function () {"
            + "  requireModule('system.prompt').showToast({message: 'shown'});"
            + "}}, children: [{type: 'text', attr: {value: 'Hello'}}]});");
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A back press asks the page (its root's clickbackitem event) and waits for its answer: true keeps the page,
     * false lets the loader close.
     */
    @Test
    public void thePageAnswersTheBackPress() throws Exception {
        Activity loader = launch("var presses = 0;"
            + "render({type: 'stack', events: {clickbackitem: function () { return ++presses < 2; }},"
            + " children: [{type: 'text', attr: {value: 'Hello'}}]});");
        for (int i = 0; i < 300 && find(loader.getWindow().getDecorView(), "Hello") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the loader counts each press once the page has answered: a kept page as back, a closed one as an exit
        BackPressStats presses = FastAppReporter.getInstance().getBackPressTimes();
        presses.reset();
        loader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 600 && presses.getBackPressTime4() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, presses.getBackPressTime4());
        assertFalse(loader.isFinishing());

        presses.reset();
        loader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (int i = 0; i < 600 && presses.getBackPressTime8() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loader.isFinishing());
    }

    /** Opened offline, an app that is not installed gets the loader's no-network page (its error stub). */
    @Test
    public void anAppNotInstalledOpenedOfflineShowsTheNoNetworkPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
            .setActiveNetworkInfo(null);
        Activity loader = launch("com.example.missing", null);
        View text = null;
        for (int i = 0; i < 300 && (text == null || !text.isShown()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            text = AppSettingsActivityTest.findText(loader.getWindow().getDecorView(),
                "No network connection. Check the network settings.");
        }
        assertTrue(text.isShown());
    }

    private Activity launch(String page) throws Exception {
        return launch(PACKAGE, page);
    }

    /** Opens the app from the history list; a page installs it first. */
    private Activity launch(String pkg, String page) throws Exception {
        // the engine starts afresh here, whatever bridge an earlier test in this JVM left
        QABridgeManager.getInstance().setBridge(null);
        QABridgeManager.getInstance().destroyFramework();
        CountDownLatch stopped = new CountDownLatch(1);
        QABridgeManager.getInstance().post(stopped::countDown);
        stopped.await(10, TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        DistributeService distribute = Robolectric.buildService(DistributeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DistributeService.class),
            distribute.onBind(new Intent(app, DistributeService.class)));
        // the account module, as the start's BootstrapRegistry registers it (not in the build yet)
        UserAuthModuleBootstrap.register(ComponentRepository.getRepository());
        ShellTests.initApp();
        // the user has accepted the agreement; the installed-app provider as the manifest declares it
        ProtocolStorage.setAgreementState(true);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);

        if (page != null) {
            File rpk = temp.newFile("hello.rpk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
                put(zip, "manifest.json", "{\"package\":\"" + pkg + "\",\"name\":\"Hello\",\"versionName\":\"1.0\","
                    + "\"versionCode\":1,\"minPlatformVersion\":1070,\"icon\":\"/icon.png\",\"router\":{\"entry\":"
                    + "\"Hello\",\"pages\":{\"Hello\":{\"component\":\"index\"}}}}");
                put(zip, "app.js", "");
                put(zip, "Hello/index.js", page);
            }
            File installed = FastappDirUtils.getResourceDir(app, pkg, true);
            UnzipUtils.unzip(rpk, installed.getCanonicalPath(), "");
            InstalledAppItem item = new InstalledAppItem();
            item.setPackageName(pkg);
            item.setName("Hello");
            item.setLoadCachePath(installed.getCanonicalPath());
            item.setCertificateHash("test");
            FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));
        }
        // a launch of the same app within a second of an earlier test's counts as a repeated click
        LaunchActivityTask.lastStartingPkgName = "";
        Intent intent = new Intent(app, PrivateRpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_package", pkg);
        intent.putExtra("rpk_load_source", "history_other");
        Robolectric.buildActivity(PrivateRpkLoaderActivityEntry.class, intent).setup();
        // the entry relays the launch from the background pool (LaunchActivityTask)
        Intent relayed = null;
        for (int i = 0; i < 600 && relayed == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            relayed = shadowOf(app).getNextStartedActivity();
        }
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

    private static TextLayoutView find(View view, String text) {
        if (view instanceof TextLayoutView && ((TextLayoutView) view).layout != null
            && text.contentEquals(((TextLayoutView) view).layout.getText())) {
            return (TextLayoutView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextLayoutView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
