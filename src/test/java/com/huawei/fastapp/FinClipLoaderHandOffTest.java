package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The loader's hand-off of an applet ("finclip" app type): AppLifetimeManager.notifyFinClipAppStart broadcasts the
 * start to the main process, whose lifetime listener (registered by the app's initialisation) starts the applet
 * (startFinClip -> FinClipHelper.startApplet2) in its FinAppHomeActivity slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.fincliploaderhandofftest")
public class FinClipLoaderHandOffTest {
    @Test
    public void theLoadersHandOffOpensTheAppletInItsSlot() throws Exception {
        Application app = ShellTests.initApp();
        assertTrue(FinClipHelper.getInitLatch().await(30, TimeUnit.SECONDS));
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        AppInfo2 appInfo = new AppInfo2();
        appInfo.setPackageName("demo");
        appInfo.setAppName("Demo");

        AppLifetimeManager.getInstance().notifyFinClipAppStart(app, appInfo, new LoaderInfo());
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
        } while (!started.getComponent().getClassName().startsWith(FinAppHomeActivity.class.getName()));
        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), started.getComponent().getClassName());
        assertEquals("demo", started.getStringExtra("EXTRA_APP_ID"));
    }
}
