/*
 * Checks show against the operations list. An app that is in the app database and on the list gets
 * its notification posted. The title joins the stored app name with the script's title, and the
 * text is the script's text. An app off the list gets an error answer on its callback, and the
 * notification manager stays empty.
 */
package com.huawei.fastapp.api.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * system.notification as ApiRegistry registers it: for an installed app on the notification list (the operations
 * config), show posts a notification titled with the app's name and the script's title, and its text; an app off
 * the list is refused (200) and nothing is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class NotificationModuleTest {
    @Test
    public void showPostsTheScriptsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform's notification permission is granted, so a refusal can only come from the
        // module's own checks.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ScriptBridge script = new ScriptBridge("com.example.news", "system.notification",
            NotificationModule.class, false);
        // the app database's provider, as the manifest declares it
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        InstalledAppItem installed = new InstalledAppItem();
        installed.setPackageName("com.example.news");
        installed.setName("News");
        // The stored name "News" becomes the prefix of the notification's title.
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(installed));
        NotificationConfig.getInstance().saveOperList(JSONArray.parseArray("[\"com.example.news\"]"));

        // Arguments are the options object followed by the callback id.
        script.call("show", "[{\"contentTitle\":\"Morning\",\"contentText\":\"Rain at noon\"}, \"cb1\"]");

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // App name, a space, then the script's title in brackets: "News" + " [Morning]".
        assertEquals("News [Morning]", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rain at noon", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void showRefusesAnAppOffTheNotificationList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // A package that is neither on the operations list nor in the app database.
        ScriptBridge script = new ScriptBridge("com.example.spam", "system.notification",
            NotificationModule.class, false);
        NotificationConfig.getInstance().saveOperList(JSONArray.parseArray("[\"com.example.news\"]"));

        script.call("show", "[{\"contentTitle\":\"Win\",\"contentText\":\"Click here\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        // The refusal answers with the message "Internal error" and code 200 instead of posting.
        assertTrue(answer, answer != null && answer.contains("Internal error") && answer.contains("200"));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
