/*
 * Drives the permission module's appNotificationControl through a script bridge in two situations
 * and reads the callback answer each time. In the first, a start-activity hook is installed, and
 * the test expects a success answer and a started intent that opens the notification settings of
 * the application's own package. In the second, the shadow ActivityManager reports this process as
 * cached, and the test expects a refusal with code 201 and no started activity. tearDown removes
 * the hook so that it does not stay set after the test that installs it.
 */
package com.huawei.fastapp.api.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * system.permission as ApiRegistry registers it: appNotificationControl opens the host's notification settings in the
 * system settings while the app is in front; from the background it is refused (201) and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PermissionModuleTest {
    @After
    public void tearDown() {
        // Resets the static hook that the first test sets, so every test begins with no
        // interceptor installed.
        InterceptorRegistry.setHook(null);
    }

    @Test
    public void appNotificationControlOpensTheHostsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScriptBridge script = new ScriptBridge("com.example.news", "system.permission", PermissionModule.class, false);
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());

        // The arguments are a JSON array whose only element is the callback id, and answer then
        // returns what the module sent back under that id.
        script.call("appNotificationControl", "[\"cb1\"]");
        String answer = script.answer("cb1");
        // The answer serves as the assertion message, so a failure shows the module's full reply,
        // and the null check fails cleanly before contains is called.
        assertTrue(answer, answer != null && answer.contains("success"));
        // Takes the oldest intent that was started through the application and not yet read.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The expected package is the test application's own package name, not the hosted package
        // name given to the bridge.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void appNotificationControlIsRefusedFromTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScriptBridge script = new ScriptBridge("com.example.news", "system.permission", PermissionModule.class, false);
        Activity activity = script.loader;
        // The name that ProcessUtils derives for the loader activity, together with the current
        // pid, lets the module's process lookup match this entry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
            ProcessUtils.getCurrentProcessName(activity), Process.myPid(), null);
        // IMPORTANCE_CACHED puts the process in the background, which is the case this test
        // covers.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the shadow's process list with this single entry.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        script.call("appNotificationControl", "[\"cb1\"]");
        String answer = script.answer("cb1");
        // The answer must carry both the rejection text and the code 201.
        assertTrue(answer, answer != null && answer.contains("USER_REJECT") && answer.contains("201"));
        // No hook is installed in this test, so any start would be recorded here, and none may
        // have happened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
