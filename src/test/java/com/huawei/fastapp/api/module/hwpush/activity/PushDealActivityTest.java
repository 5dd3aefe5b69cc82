/*
 * Builds the tap intent by hand and starts PushDealActivity with it. The intent carries the
 * dispatch action and a bundle under pushDispatchBundleKey holding the command, the raw message
 * JSON and isShowUpdate. The test then polls the application for the next started activity and
 * checks that its data is the hwfastapp link of the message's pkgName.
 */
package com.huawei.fastapp.api.module.hwpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tap on an app-activation push notification: PushDealActivity gets the intent that PushNotificationTask builds
 * and hands the message to its handler, which opens the quick app by its hwfastapp link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.pushdealactivitytest")
public class PushDealActivityTest {
    @Test
    public void tapOnActivationPushOpensTheApp() throws Exception {
        ShellTests.initApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, PushDealActivity.class);
        tap.setAction("android.huawei.fastapp.pushdeal.dispatchnew");
        Bundle push = new Bundle();
        push.putString("pushMsgCommand", "appActivation");
        push.putString("pushMsg", "{\"cmd\":\"appActivation\",\"displayType\":1,\"sessionID\":\"s1\",\"taskId\":\"t1\","
            + "\"param\":{\"pkgName\":\"com.example.weather\",\"cType\":3,\"detailId\":\"app|C10001\"}}");
        push.putBoolean("isShowUpdate", false);
        tap.putExtra("pushDispatchBundleKey", push);

        // setup drives the activity through create, start and resume, so its handling of the
        // intent runs within this call.
        Robolectric.buildActivity(PushDealActivity.class, tap).setup();
        Intent opened = null;
        // The open can come later than setup returns. Each round sleeps 50 ms and drains the main
        // looper, for at most 600 rounds (about 30 seconds), and the loop stops at the first
        // started activity.
        for (int i = 0; i < 600 && opened == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        // The link carries param.pkgName, com.example.weather; this assertion does not depend on
        // detailId or cType.
        assertEquals("hwfastapp://com.example.weather", String.valueOf(opened.getData()));
    }
}
