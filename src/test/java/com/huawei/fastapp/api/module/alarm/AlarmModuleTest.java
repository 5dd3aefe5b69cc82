/*
 * Checks setAlarm against a package manager without, then with, a clock that handles the set-alarm
 * action. After installSystemClock the call raises a dialog whose positive button starts the
 * clock's activity with hour and minute as extras, and the success answer follows only once the
 * test feeds back an activity result. A second test makes a day value of 9 fail the call.
 */
package com.huawei.fastapp.api.module.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * system.alarm as ApiRegistry registers it: without a clock that takes the set-alarm action the script gets 1003;
 * with the system clock, setAlarm asks the user and, on submit, hands the clock the hour and minute; the clock's
 * answer (the new alarm's id) reaches the script as success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AlarmModuleTest {
    /**
     * Package that installSystemClock installs and that the started intent must target.
     */
    private static final String CLOCK = "com.huawei.deskclock";

    /**
     * Action the clock's activity filters for; the started intent must carry it.
     */
    private static final String SET_ALARM = "com.huawei.deskclock.android.intent.action.SET_ALARM";

    @Test
    public void setAlarmHandsTheTimeToTheSystemClock() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.wake", "system.alarm", AlarmModule.class, false);
        Activity activity = script.loader;
        script.call("setAlarm", "[{\"hour\":7,\"minute\":30}, \"cb1\"]");
        String noClock = script.answer("cb1");
        assertTrue(noClock, noClock != null && noClock.contains("1003"));

        // From here on the package manager resolves the set-alarm action, so the next call reaches
        // the dialog instead of 1003.
        installSystemClock(activity.getPackageManager());

        script.call("setAlarm", "[{\"hour\":7,\"minute\":30}, \"cb2\"]");
        // The dialog raised by this call; its positive button is the submit that starts the clock.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SET_ALARM, started.getAction());
        assertEquals(CLOCK, started.getPackage());
        assertEquals(7, started.getIntExtra("android.intent.extra.alarm.HOUR", -1));
        assertEquals(30, started.getIntExtra("android.intent.extra.alarm.MINUTES", -1));

        // Feeds the clock's result back for the page: request code 22, RESULT_OK and currentId 3
        // as the new alarm's id, which completes cb2.
        QAModuleManager.onActivityResult(script.page.getInstanceId(), 22, Activity.RESULT_OK,
            new Intent().putExtra("currentId", 3));
        String set = script.answer("cb2");
        assertTrue(set, set != null && set.contains("success"));
    }

    @Test
    public void setAlarmWithADayOutOfRangeFailsTheCall() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.wake", "system.alarm", AlarmModule.class, false);
        installSystemClock(script.loader.getPackageManager());

        // Day 9 in the days list makes the call fail with 202 even with the clock installed.
        script.call("setAlarm", "[{\"hour\":7,\"minute\":30,\"days\":[1,9]}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("202"));
    }

    /** The system clock, which takes the set-alarm action. */
    private static void installSystemClock(PackageManager packageManager) {
        PackageInfo clock = new PackageInfo();
        clock.packageName = CLOCK;
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = CLOCK;
        clock.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(packageManager).installPackage(clock);
        ComponentName setAlarm = new ComponentName(CLOCK, CLOCK + ".SetAlarmActivity");
        shadowOf(packageManager).addActivityIfNotPresent(setAlarm);
        IntentFilter filter = new IntentFilter(SET_ALARM);
        // Android matches implicit activity intents only against filters carrying the default
        // category, so without it the action would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(setAlarm, filter);
    }
}
