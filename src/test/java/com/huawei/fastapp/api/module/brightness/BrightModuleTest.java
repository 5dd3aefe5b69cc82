/*
 * Walks the brightness module through one sequence on a single bridge: set a step, read the value
 * and the mode, switch to mode 1 and back to 0, then try an invalid mode. After each change it
 * checks the screenBrightness of the page's window.
 */
package com.huawei.fastapp.api.module.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.brightness as ApiRegistry registers it: setValue sets the page's window to that step (manual mode), which
 * getValue and getMode report; mode 1 hands the window back to the system setting, mode 0 restores the step, and
 * any other mode is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BrightModuleTest {
    private ScriptBridge script;

    /**
     * Appends the callback id as the last array element, so a non-empty args must end with ", " to
     * keep the array valid JSON. A call that gets no answer fails the test here.
     */
    private String call(String method, String args, String callbackId) throws InterruptedException {
        script.call(method, "[" + args + "\"" + callbackId + "\"]");
        String answer = script.answer(callbackId);
        assertTrue(method + " gets no answer", answer != null);
        return answer;
    }

    @Test
    public void setValueAndModeDriveTheWindowsBrightness() throws Exception {
        script = new ScriptBridge("com.example.reader", "system.brightness", BrightModule.class, false);
        Activity activity = script.loader;

        assertTrue(call("setValue", "{\"value\":128}, ", "cb1").contains("success"));
        // Step 128 on the 0..255 scale maps to the window's 0..1 fraction, about 0.502.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(call("getValue", "", "cb2").contains("\"value\":128"));
        assertTrue(call("getMode", "", "cb3").contains("\"mode\":0"));

        call("setMode", "{\"mode\":1}, ", "cb4");
        // -1 is the window value for no override, so the system setting applies.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue(call("getMode", "", "cb5").contains("\"mode\":1"));
        call("setMode", "{\"mode\":0}, ", "cb6");
        // Going back to mode 0 brings back the earlier 128 step, so the step survives the switch
        // to mode 1.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Mode 2 lies outside the accepted values 0 and 1.
        String wrong = call("setMode", "{\"mode\":2}, ", "cb7");
        assertTrue(wrong, wrong.contains("mode value is wrong") && wrong.contains("202"));
    }
}
