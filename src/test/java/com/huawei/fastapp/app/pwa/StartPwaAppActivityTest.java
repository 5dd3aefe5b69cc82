/*
 * Stores a web app record through PwaAppDbLogic, then starts StartPwaAppActivity with that
 * record's manifest URL and checks the intent it hands to the browser. The activity has to find
 * the record by manifest URL and resolve the manifest's relative start_url. It passes the
 * manifest's name and display mode, and the package name generated for the record, as extras. The
 * provider is set up before the insert so that the write and the activity's lookup both reach it.
 */
package com.huawei.fastapp.app.pwa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A stored web app opens in the browser's web-app mode with its manifest's start page and name. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.startpwaappactivitytest")
public class StartPwaAppActivityTest {
    @Test
    public void storedWebAppOpensInTheBrowser() throws Exception {
        Application app = ShellTests.initApp();
        // the installed-app provider as the manifest declares it
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        PwaManifestBean bean = new PwaManifestBean();
        bean.setManifestUrl("https://pwa.example.com/app/manifest.json");
        bean.setPath("https://pwa.example.com/app/");
        bean.setManifestJson("{\"name\":\"Tide Tables\",\"start_url\":\"index.html\",\"display\":\"standalone\"}");
        bean.setShortName("Tide Tables");
        PwaAppInfo info = new PwaAppInfo(bean);
        // The record is written before the activity is built, because the activity reads it during
        // setup.
        new PwaAppDbLogic(app).insertOrUpdateApps(Collections.singletonList(info));

        // as the Mine page opens a stored web app
        Intent open = new Intent(app, StartPwaAppActivity.class)
            .putExtra("pwa_manifest_url", "https://pwa.example.com/app/manifest.json")
            .putExtra("rpk_load_source", "historyList");
        // setup() runs the activity through create and resume, so the browser intent has already
        // been started when it returns.
        StartPwaAppActivity activity = Robolectric.buildActivity(StartPwaAppActivity.class, open).setup().get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.browser.intent.ACTION_START_WEBAPP", browser.getAction());
        assertEquals("com.huawei.browser", browser.getPackage());
        assertEquals("https://pwa.example.com/app/index.html", browser.getStringExtra("com.huawei.browser.start_url"));
        assertEquals("Tide Tables", browser.getStringExtra("com.huawei.browser.name"));
        assertEquals("standalone", browser.getStringExtra("com.huawei.browser.display_mode"));
        // The extra must equal the package name that PwaAppInfo generated when the stored record
        // was built.
        assertEquals(info.getPackageName(), browser.getStringExtra("com.huawei.browser.rpk_package_name"));
    }
}
