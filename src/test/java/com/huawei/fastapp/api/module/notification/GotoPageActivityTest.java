/*
 * Follows a notification tap from sending to page launch. The app is stored in the app database
 * and its NOTIFYCATION permission result recorded. NotificationTool then posts the notification,
 * and the intent saved in its contentIntent is used to create GotoPageActivity. The intent that
 * activity starts must target the rpk loader and carry an RpkPageInfo with the package, page uri,
 * params and source. Two further cases check that an intent with a url but no package starts
 * nothing, and one with neither finishes the activity.
 */
package com.huawei.fastapp.api.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.NotificationTool;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Collections;

/**
 * The tap on an app's notification: the intent that NotificationTool puts behind it starts GotoPageActivity, which
 * opens the app's page (uri and params from the url) in the rpk loader; an intent without a package opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GotoPageActivityTest {
    @Test
    public void notificationTapOpensTheAppsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // Registers the app database provider under its authority so saveOrUpdateApps has
        // somewhere to write.
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName("com.example.news");
        installed.setName("News");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        // Records the app's NOTIFYCATION permission result before the notification is sent.
        new DynamicPermission(app).handlePermissionResult("com.example.news", "NOTIFYCATION", 1);
        // The url extra is URL-encoded JSON; the launched page must come out with uri
        // "/pages/detail" and params {"id":7}.
        String url = URLEncoder.encode("{\"uri\":\"/pages/detail\",\"params\":{\"id\":7}}", "UTF-8");

        NotificationTool.sendNotification(app, "com.example.news", url, "Morning", "Rain at noon");
        // The posted notification is found under the app's package as tag and id 0.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class))
            .getNotification("com.example.news", 0);
        // The pending intent's saved intent is what a tap on the notification would deliver.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        GotoPageActivity activity = Robolectric.buildActivity(GotoPageActivity.class, tap).create().get();

        // Only create() has run, so the loader must be started from onCreate.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateRpkLoaderActivityEntry.class.getName(), opened.getComponent().getClassName());
        RpkPageInfo page = (RpkPageInfo) opened.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.news", page.getPackageName());
        assertEquals("/pages/detail", page.getPageUri());
        assertEquals(7, page.getPageParams().getIntValue("id"));
        // The page's source records that it was opened from a notification.
        assertEquals("notification", page.getSource());

        // Same url but no package extra: creating the activity must start nothing.
        Intent noPackage = new Intent(app, GotoPageActivity.class).putExtra(GotoPageActivity.EXTRA_BUNDLE_URL, url);
        GotoPageActivity idle = Robolectric.buildActivity(GotoPageActivity.class, noPackage).create().get();
        assertNull(shadowOf(idle).getNextStartedActivity());
    }

    @Test
    public void tapWithoutAPackageClosesTheActivity() {
        Intent noPackage = new Intent(RuntimeEnvironment.getApplication(), GotoPageActivity.class);
        GotoPageActivity activity = Robolectric.buildActivity(GotoPageActivity.class, noPackage).create().get();
        // With no extras at all the activity finishes itself during creation.
        assertTrue(activity.isFinishing());
    }
}
