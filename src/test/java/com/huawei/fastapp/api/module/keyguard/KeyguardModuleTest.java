/*
 * Sets the shadow KeyguardManager of the Robolectric application to locked. It then creates the
 * module through ScriptBridge and checks that getKeyguardLockedStatus answers isKeyguardLocked
 * true to callback cb1.
 */
package com.huawei.fastapp.api.module.keyguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * system.keyguard as ApiRegistry registers it: getKeyguardLockedStatus answers whether the screen is locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class KeyguardModuleTest {
    @Test
    public void getKeyguardLockedStatusAnswersTheLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The lock is set before the module is created, so the state is already in place however
        // early the module queries the keyguard service.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        ScriptBridge script = new ScriptBridge("com.example.clock", "system.keyguard", KeyguardModule.class, true);

        script.call("getKeyguardLockedStatus", "[\"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"isKeyguardLocked\":true"));
    }
}
