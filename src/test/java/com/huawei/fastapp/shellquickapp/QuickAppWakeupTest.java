/*
 * Checks that QuickAppWakeupManager.wakeup passes a shell app's answer to its callback through
 * ShellQuickAppWakeUpActivity. The manager starts that activity, and the activity then starts the
 * shell's wake-up activity for a result. startWakeUp makes the call, checks the started intent and
 * creates the activity from it. Each test then reads the intent the activity forwarded. The answer
 * comes either from the shell's result or from the activity's timeout.
 */
package com.huawei.fastapp.shellquickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.fastapp.QuickAppWakeupManager;
import com.huawei.fastapp.shellquickapp.aidlmgr.ShellQuickAppWakeUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuickAppWakeupTest {
    private static final String SHELL = "com.example.shell";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The callback appends each answer here, so comparing with a one-element list checks both the
     * value and that the caller was told only once.
     */
    private final List<Boolean> results = new ArrayList<>();

    private ShellQuickAppWakeUpActivity startWakeUp() {
        QuickAppWakeupManager.getInstance().wakeup(app, SHELL, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShellQuickAppWakeUpActivity.class.getName(), started.getComponent().getClassName());
        // Only create() runs, yet the forward to the shell is already recorded, because the tests
        // read it straight after.
        return Robolectric.buildActivity(ShellQuickAppWakeUpActivity.class, started).create().get();
    }

    @Test
    public void shellAnswerReachesTheWaitingCaller() {
        // With this package installed at version 2, the activity aims at WAKE_UP_ACTIVITY_CLASS;
        // the timeout test installs nothing and sees WAKE_UP_ACTIVITY_CLASS_ALT.
        PackageInfo shell = new PackageInfo();
        shell.packageName = SHELL;
        shell.versionCode = 2;
        shell.applicationInfo = new ApplicationInfo();
        shell.applicationInfo.packageName = SHELL;
        shadowOf(app.getPackageManager()).installPackage(shell);

        ShellQuickAppWakeUpActivity activity = startWakeUp();
        Intent toShell = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SHELL, toShell.getComponent().getPackageName());
        assertEquals(ShellQuickAppWakeUpActivity.WAKE_UP_ACTIVITY_CLASS, toShell.getComponent().getClassName());
        // The caller hears nothing until the shell answers.
        assertTrue(results.isEmpty());

        // RESULT_OK with null data is enough to report true and finish the activity.
        shadowOf(activity).receiveResult(toShell, Activity.RESULT_OK, null);
        assertEquals(List.of(true), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderShellThatNeverAnswersFailsAfterTheTimeout() {
        ShellQuickAppWakeUpActivity activity = startWakeUp();
        Intent toShell = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShellQuickAppWakeUpActivity.WAKE_UP_ACTIVITY_CLASS_ALT, toShell.getComponent().getClassName());

        // Idling TIMEOUT_MS minus 100 ms stays short of the timeout; the next 200 ms passes it by
        // 100 ms, so the false answer arrives only in the second step.
        ShadowLooper.idleMainLooper(ShellQuickAppWakeUpActivity.TIMEOUT_MS - 100, TimeUnit.MILLISECONDS);
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of(false), results);

        // a late answer is not reported a second time
        shadowOf(activity).receiveResult(toShell, Activity.RESULT_OK, null);
        assertEquals(List.of(false), results);
    }
}
