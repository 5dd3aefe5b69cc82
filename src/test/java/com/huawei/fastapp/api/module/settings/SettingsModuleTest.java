/*
 * Drives android.settings getString through a ScriptBridge page and checks three answers: a value
 * written into the system settings, an unknown key and a blank key.
 */
package com.huawei.fastapp.api.module.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * android.settings as ApiRegistry registers it: getString answers the system setting's value ("" when unset); a
 * blank key is refused (202).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class SettingsModuleTest {
    @Test
    public void getStringAnswersTheSystemSetting() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.saver", "android.settings", SettingsModule.class, true);
        Activity activity = script.loader;
        // Settings.System.SCREEN_OFF_TIMEOUT is the key screen_off_timeout, the one the script
        // asks for next, so that answer should carry 30000.
        Settings.System.putString(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, "30000");

        script.call("getString", "[{\"key\":\"screen_off_timeout\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"value\":\"30000\""));
        // A key that was never written is not an error: its answer carries an empty value.
        script.call("getString", "[{\"key\":\"no_such_setting\"}, \"cb2\"]");
        String unset = script.answer("cb2");
        assertTrue(unset, unset != null && unset.contains("\"value\":\"\""));
        // A key of two spaces counts as blank, so it is refused instead of being looked up.
        script.call("getString", "[{\"key\":\"  \"}, \"cb3\"]");
        String blank = script.answer("cb3");
        assertTrue(blank, blank != null && blank.contains("invalidParam") && blank.contains("202"));
    }
}
