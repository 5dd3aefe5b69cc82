package com.huawei.fastapp.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.commons.config.FastServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import storeserver.StoreServer;

/**
 * The share dialog, as an app's menu opens it for a package: it fetches the app's info from the store and offers the
 * system's share targets the app's name, intro and link.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.sharedialogactivitytest")
public class ShareDialogActivityTest {
    /** The GRS setting of the app's own store route (the stand-in GRS reads grs.SERVICE.KEY). */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    /** The GRS setting of the app's share page route, the link's host. */
    private static final String SHARE_ROUTE = "grs.com.huawei.fastapp.FASTAPPSHARE";

    private StoreServer server;

    @After
    public void stopStore() throws Exception {
        System.clearProperty(STORE_ROUTE);
        System.clearProperty(SHARE_ROUTE);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void otherPlatformsShareTheAppsNameIntroAndLink() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(STORE_ROUTE, server.getUrl());
        System.setProperty(SHARE_ROUTE, "https://share.example.com/app/");
        Application app = ShellTests.initApp();
        // the GRS routes, as the BI configuration sets them up once the region is known
        FastServer.initGrs(app);
        // a user outside China (the link's international form below), agreed for that service country
        ProtocolStorage.setServiceCountry("DE");
        ProtocolStorage.setAgreementState(true);
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialogActivity.startForPackage(menu, "com.example.quick.weather");
        Intent open = shadowOf(menu).getNextStartedActivity();
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, open).setup().get();
        // outside China the dialog shows no targets of its own: it hands the app's info to the system's share once
        // the info has come
        for (int i = 0; i < 1500 && dialog.responseBean == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", target.getPackage());
        String text = target.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Weather Now Forecasts by the hour "));
        assertTrue(text, text.contains("https://share.example.com/app/C10001"));
    }
}
