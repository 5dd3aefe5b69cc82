/*
 * Calls system.screen's setKeepScreenOn through the WebAppScript harness, then reads the window
 * flags masked to FLAG_KEEP_SCREEN_ON. The three calls act on one window in order, so each check
 * depends on the state the previous call left.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's system.screen: setKeepScreenOn keeps the app's window awake and lets it sleep again; a setting that
 * is no object fails (202) and leaves the window as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenModuleTest {
    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.call("system.screen", "setKeepScreenOn", "[{\"keepScreenOn\":true},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("set success"));
            assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags(script));

            // A plain string instead of an options object answers 202, and the flag set for cb1
            // must still be there afterwards.
            script.call("system.screen", "setKeepScreenOn", "[\"on\",\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("202"));
            assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags(script));

            script.call("system.screen", "setKeepScreenOn", "[{\"keepScreenOn\":false},\"cb3\"]");
            assertTrue(String.valueOf(script.answer("cb3")).contains("set success"));
            assertEquals(0, flags(script));
        }
    }

    /**
     * Masks off every other window flag, so the result is either FLAG_KEEP_SCREEN_ON or 0.
     */
    private static int flags(WebAppScript script) {
        return script.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
}
