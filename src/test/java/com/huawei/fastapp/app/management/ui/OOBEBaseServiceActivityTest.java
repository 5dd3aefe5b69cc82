package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.fastapp.OobeJsInterface;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.oobebaseserviceactivitytest")
public class OOBEBaseServiceActivityTest {
    /**
     * The settings' privacy statement entry on a China-region device shows the statement bundled with the app,
     * unpacked for the region, and its script's "check more" question is answered no; an action the screen doesn't
     * know closes it.
     */
    @Test
    public void theSettingsPrivacyEntryShowsTheBundledStatementOfTheRegion() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        ShellTests.initApp();
        OOBEBaseServiceActivity page = Robolectric.buildActivity(OOBEBaseServiceActivity.class,
            new Intent(OOBEBaseServiceActivity.ACTION_SETTINGS_PRIVACY_STATEMENT)
                .setClass(RuntimeEnvironment.getApplication(), OOBEBaseServiceActivity.class)).setup().get();
        String loaded = null;
        for (int i = 0; i < 1500 && loaded == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            loaded = shadowOf(page.mainWebView).getLastLoadedUrl();
        }
        File statement = new File(page.getCacheDir().getCanonicalPath(), "OobeStatement/cn/privacy-statement.htm");
        assertEquals("file://" + statement.getPath(), loaded);
        assertTrue(statement.isFile());
        assertFalse(((OobeJsInterface) shadowOf(page.mainWebView).getJavascriptInterface("checkMore")).needDisplay());

        OOBEBaseServiceActivity unknown = Robolectric.buildActivity(OOBEBaseServiceActivity.class,
            new Intent("com.example.OTHER").setClass(RuntimeEnvironment.getApplication(), OOBEBaseServiceActivity.class))
            .setup().get();
        assertTrue(unknown.isFinishing());
        assertNull(unknown.mainWebView);
    }
}
