package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.quickapp.LaunchOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A host opens a hosted app's page with launch options (AppContext.launchQuickApp, quickapp.LaunchOptions):
 * the launch task starts the loader entry of an engine process with the deep link's page, which carries the
 * options' shortcut policy and action bar customisation and lock, as the loader reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.launchquickapptest")
public class LaunchQuickAppTest {
    @Test
    public void launchQuickAppOpensTheLinkedPageWithTheOptions() throws Exception {
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        LaunchOptions options = new LaunchOptions.Builder().setShortCut(LaunchOptions.SHORTCUT_POLICY_0)
            .setActionBarCustomize("merge").setActionBarLockStatus(true).build();

        AppContext.getInstance().launchQuickApp(app, "hap://app/com.example.hello/Detail?city=Paris", options);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName()
            .startsWith("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry"));
        RpkPageInfo page = (RpkPageInfo) started.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.hello", page.getPackageName());
        assertEquals("Paris", page.getPageParams().getString("city"));
        assertEquals(LaunchOptions.SHORTCUT_POLICY_0, page.getShortCutType());
        assertEquals("merge", page.getOptions().getLockCustomize());
        assertTrue(page.getOptions().getLockStatus());
    }
}
