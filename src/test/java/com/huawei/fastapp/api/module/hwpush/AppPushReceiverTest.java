package com.huawei.fastapp.api.module.hwpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.api.module.hwpush.activity.PushDealActivity;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;

/**
 * A push message as the system's push service delivers it to AppPushReceiver, on an EMUI phone whose user agreed and
 * allows notifications: an app-activation message becomes a notification with its title and text, whose tap opens
 * PushDealActivity with the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.apppushreceivertest")
public class AppPushReceiverTest {
    @Test
    public void anActivationPushShowsANotification() throws Exception {
        // an EMUI 10 phone (the system push service needs EMUI 8 or later)
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        Application app = ShellTests.initApp();
        // the user has agreed (what the agreement screen's accept stores)
        ProtocolStorage.setAgreementState(true);
        Intent push = new Intent(AppPushReceiver.ACTION_PUSH_MESSAGE);
        push.putExtra("msg_data", ("{\"cmd\":\"appActivation\",\"displayType\":1,\"sessionID\":\"s1\",\"taskId\":\"t1\","
            + "\"title\":\"Weather\",\"content\":\"Rain later\","
            + "\"param\":{\"pkgName\":\"com.example.weather\",\"cType\":3}}").getBytes(StandardCharsets.UTF_8));
        push.putExtra("device_token", "token1".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        new AppPushReceiver().onReceive(app, push);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 1000 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weather", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rain later", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushDealActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("appActivation", tap.getBundleExtra("pushDispatchBundleKey").getString("pushMsgCommand"));
    }
}
