package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * system.vibrator as ApiRegistry registers it: vibrate runs the device's vibrator for 35 ms in "short" mode and
 * for a second in any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class VibratorModuleTest {
    @Test
    public void vibrateRunsTheVibratorForTheModesDuration() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.timer", "system.vibrator", VibratorModule.class, false);
        Activity activity = script.loader;
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        assertEquals(35, vibrated(script, vibrator, "[{\"mode\":\"short\"}]"));
        assertEquals(1000, vibrated(script, vibrator, "[{\"mode\":\"buzz\"}]"));
    }

    /** The vibration's length once the foreground check (a background thread) has let it through. */
    private long vibrated(ScriptBridge script, Vibrator vibrator, String args) throws InterruptedException {
        long before = shadowOf(vibrator).getMilliseconds();
        script.call("vibrate", args);
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(vibrator).getMilliseconds() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(vibrator).getMilliseconds();
    }
}
