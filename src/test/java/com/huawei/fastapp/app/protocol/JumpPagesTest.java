package com.huawei.fastapp.app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jump pages: the native jump page that the agreement screen opens for the cdc package, and the exported JumpActivity. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.jumppagestest")
public class JumpPagesTest {
    /** The page opens the market's link in the market when it is installed, and nothing when it is not. */
    @Test
    public void jumpPageOpensTheTargetAppOnlyWhenInstalled() throws Exception {
        Application app = ShellTests.initApp();
        String pageParam = "{\"targetDeepLink\":\"hiapp://com.huawei.appmarket?activityName=detail\"}";
        IntentFactory.startCdcAlertPage(app, pageParam, "com.example.src", null);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals("webJumpToNative", jump.getStringExtra("jumpType"));

        JumpAppPageActivity missing = Robolectric.buildActivity(JumpAppPageActivity.class, jump).setup().get();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(missing.isFinishing());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        shadowOf(app.getPackageManager()).installPackage(market);
        JumpAppPageActivity page = Robolectric.buildActivity(JumpAppPageActivity.class, jump).setup().get();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("hiapp://com.huawei.appmarket?activityName=detail", view.getDataString());
        assertEquals("com.huawei.appmarket", view.getPackage());
        assertTrue(page.isFinishing());
    }

    /** The exported jump activity answers its caller at once with RESULT_OK. */
    @Test
    public void jumpActivityAnswersOk() {
        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
