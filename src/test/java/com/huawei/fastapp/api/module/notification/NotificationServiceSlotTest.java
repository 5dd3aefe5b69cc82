/*
 * Checks that recording in the launcher2 process puts its notification through that process's own
 * service. The test switches the process name, grants the audio and notification permissions, and
 * installs the notification bar setter. It starts recording and polls the started services until
 * one appears. Then it starts that NotificationService2 from the same intent and checks that its
 * foreground notification is titled with the app's package. The @After method restores the process
 * name, the cached name and the setter, which are process-wide and outlive the test.
 */
package com.huawei.fastapp.api.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.NotificationBarSetterAdapter;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.api.module.RecordModule;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.quickapp.framework.QASDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * A hosted app in the third engine process (launcher2) records; the loader's notification bar setter (as
 * BaseLoaderActivity sets it) starts that slot's NotificationService2, which shows the app's recording notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class NotificationServiceSlotTest {
    @After
    public void backToTheMainProcess() {
        // The setter is static engine state; leaving it set would route other tests'
        // notifications.
        QASDKEngine.setNotificationBarSetter(null);
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        // ProcessUtils caches the current process name; clearing it forces the next lookup to read
        // the restored name.
        ProcessUtils.currentProcessName = null;
    }

    @Test
    public void recordingInLauncher2PostsThroughNotificationService2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScriptBridge script = new ScriptBridge("com.example.memo", "system.record", RecordModule.class, true);
        Activity activity = script.loader;
        // Switched before recording starts, so the setter picks the launcher2 slot's service.
        ShellTests.inProcess(ProcessUtils.LAUNCHER_PROCESS_2);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new DynamicPermission(activity).handlePermissionResult("com.example.memo", "RECORD_AUDIO", 1);
        new DynamicPermission(activity).handlePermissionResult("com.example.memo", "NOTIFYCATION", 1);
        QASDKEngine.setNotificationBarSetter(NotificationBarSetterAdapter.getInstance());
        // Drops services started during setup, so the first one found afterwards belongs to the
        // recording.
        shadowOf(app).clearStartedServices();

        script.call("start", "[{\"format\":\"aac\"}, \"cb1\"]");
        Intent started = null;
        // Recording starts off the main thread, so this polls up to 600 × 50 ms = 30 s, idling the
        // main looper each round.
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedService();
        }
        // Stopped before asserting, so a failed assertion doesn't leave the recorder running.
        script.call("stop", "[\"cb2\"]");
        assertNotNull(started);
        assertEquals(NotificationService2.class.getName(), started.getComponent().getClassName());

        // Built from the started intent and given one start command so it posts its foreground
        // notification.
        NotificationService2 service = Robolectric.buildService(NotificationService2.class, started).create()
            .startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("com.example.memo", shadowOf(shown).getContentTitle().toString());
    }
}
