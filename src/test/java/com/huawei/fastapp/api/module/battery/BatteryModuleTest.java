/*
 * Drives the battery module the way a script does. A sticky battery broadcast is posted first,
 * then a bridge is built for the app, and the callback answer to getStatus is checked for the
 * derived level and the charging flag.
 */
package com.huawei.fastapp.api.module.battery;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * system.battery as ApiRegistry registers it: getStatus answers the level as a share of the scale and whether the
 * device charges, from the system's battery broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class BatteryModuleTest {
    @Test
    public void getStatusAnswersLevelAndCharging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sent as sticky, so a later read of ACTION_BATTERY_CHANGED still returns
        // these extras.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45)
            .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ScriptBridge script = new ScriptBridge("com.example.power", "system.battery", BatteryModule.class, false);

        script.call("getStatus", "[\"cb1\"]");
        String answer = script.answer("cb1");
        // A level of 45 over a scale of 100 gives 0.45, and status CHARGING gives charging true.
        assertTrue(answer, answer != null && answer.contains("\"level\":0.45") && answer.contains("\"charging\":true"));
    }
}
