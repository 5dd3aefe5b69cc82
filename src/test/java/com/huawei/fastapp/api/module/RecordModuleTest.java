package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.notification.NotificationService0;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.record as ApiRegistry registers it: with the microphone allowed for the app (its permission dialog
 * answered "allow") and by the system, start runs the recorder, which stop then stops; without a recording, stop
 * fails (200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class RecordModuleTest {
    @Test
    public void stopEndsTheRecordingThatStartBegan() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.memo", "system.record", RecordModule.class, true);
        Activity activity = script.loader;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // what the app's permission dialog stores on "allow"
        new DynamicPermission(activity).handlePermissionResult("com.example.memo", "RECORD_AUDIO", 1);

        script.call("stop", "[\"cb1\"]");
        String notRecording = script.answer("cb1");
        assertTrue(notRecording, notRecording != null && notRecording.contains("mediaRecorder is null"));

        script.call("start", "[{\"format\":\"aac\"}, \"cb2\"]");
        // while it records, the engine process's notification service runs (started once the app's notification
        // permission check answers, in the background)
        assertTrue(StartCommand.await(() -> shadowOf(activity.getApplication()).getAllStartedServices().stream()
            .anyMatch(service -> NotificationService0.class.getName().equals(service.getComponent().getClassName()))));
        script.call("stop", "[\"cb3\"]");
        String stopped = script.answer("cb3");
        assertTrue(stopped, stopped != null && stopped.contains("stopRecord success"));
    }

    /** Without a recording, stop answers its call once, with the failure alone. */
    @Test
    public void stopWithoutARecordingAnswersOnce() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.memo", "system.record", RecordModule.class, true);
        script.call("stop", "[\"cb1\"]");
        script.call("stop", "[\"cb2\"]");
        assertTrue(script.answer("cb1").contains("mediaRecorder is null"));
        String next = script.answer("stopRecord");
        assertTrue(next, next.contains("cb2"));
    }
}
