package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.UnzipUtils;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.hmf.md.bootstrap.UserAuthModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A hosted app's page whose tree holds div, the flex container that Yoga lays out (its JNI library built by
 * build/yoga-jni.sh; the JVM runs with -Djava.library.path=target/native), launched from the loader entry.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.divlayouttest")
public class DivLayoutTest {
    private static final String PACKAGE = "com.example.flex";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A row div places its children side by side: a box as large as its style says, then a text as its content. */
    @Test
    public void aRowDivLaysItsChildrenOutSideBySide() throws Exception {
        PercentFlexboxLayout row = render("{type: 'div', style: {width: '100px', height: '50px'}}",
            "{type: 'text', attr: {value: 'Hello'}}");
        // the page's 750 px design width on the 320 px wide screen: 100 x 50 px is 43 x 21
        assertEquals("0,0 43x21", bounds(row.getChildAt(0)));
        View text = row.getChildAt(1);
        assertTrue(text instanceof TextLayoutView);
        assertEquals(43, text.getLeft());
        // the text's own measure, called back from the layout pass
        assertTrue(text.getWidth() > 0);
    }

    /** A percent width is a share of the row's width, and flex takes up what the other children leave. */
    @Test
    public void percentWidthsAndFlexShareTheRow() throws Exception {
        PercentFlexboxLayout row = render("{type: 'div', style: {width: '25%', height: '50px'}}",
            "{type: 'div', style: {flex: 1, height: '50px'}}");
        assertEquals("0,0 80x21", bounds(row.getChildAt(0)));
        assertEquals("80,0 240x21", bounds(row.getChildAt(1)));
    }

    private PercentFlexboxLayout render(String first, String second) throws Exception {
        Activity loader = launch("render({type: 'div', style: {flexDirection: 'row'}, children: [" + first + ", "
            + second + "]});");
        PercentFlexboxLayout row = null;
        for (int i = 0; i < 300 && (row == null || row.getChildAt(1).getWidth() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            row = find(loader.getWindow().getDecorView());
        }
        assertNotNull(row);
        return row;
    }

    private Activity launch(String page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YogaLibrary.loadInThisSandbox();
        // the engine starts afresh here, whatever bridge the test before left
        QABridgeManager.getInstance().setBridge(null);
        QABridgeManager.getInstance().destroyFramework();
        CountDownLatch stopped = new CountDownLatch(1);
        QABridgeManager.getInstance().post(stopped::countDown);
        stopped.await(30, TimeUnit.SECONDS);
        UserAuthModuleBootstrap.register(ComponentRepository.getRepository());
        ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        File rpk = temp.newFile("flex.rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            put(zip, "manifest.json", "{\"package\":\"" + PACKAGE + "\",\"name\":\"Flex\",\"versionName\":\"1.0\","
                + "\"versionCode\":1,\"minPlatformVersion\":1070,\"icon\":\"/icon.png\",\"router\":{\"entry\":"
                + "\"Flex\",\"pages\":{\"Flex\":{\"component\":\"index\"}}}}");
            put(zip, "app.js", "");
            put(zip, "Flex/index.js", page);
        }
        File installed = FastappDirUtils.getResourceDir(app, PACKAGE, true);
        UnzipUtils.unzip(rpk, installed.getCanonicalPath(), "");
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(PACKAGE);
        item.setName("Flex");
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
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_PROCESS_0);
        return Robolectric.buildActivity(RpkLoaderActivityEntry0.class, relayed).setup().get();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String bounds(View view) {
        return view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** The div that holds two views, the first a div: the page's row. */
    private static PercentFlexboxLayout find(View view) {
        if (view instanceof PercentFlexboxLayout && ((ViewGroup) view).getChildCount() == 2
            && ((ViewGroup) view).getChildAt(0) instanceof PercentFlexboxLayout) {
            return (PercentFlexboxLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PercentFlexboxLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
