package com.huawei.fastapp.api.module.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * system.ability as ApiRegistry registers it: startAbility serves only apps that the features white list names
 * with the hmAbility feature and their certificate; any other app is refused (206) and nothing is started.
 * stopAbility, for such an app, stops the service that the bundle and ability names name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AbilityModuleTest {
    @Test
    public void startAbilityRefusesAnAppOffTheFeaturesWhiteList() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.ride", "system.ability", AbilityModule.class, false);

        script.call("startAbility",
            "[{\"bundleName\":\"com.example.maps\",\"abilityName\":\"com.example.maps.RouteAbility\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("invalid caller") && answer.contains("206"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void stopAbilityStopsTheServiceForAnAppOnTheFeaturesWhiteList() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.fleet", "system.ability", AbilityModule.class, false);
        // the features white list as the whitelist configuration delivers it: the app, hmAbility and its certificate
        FastAppPreferenceManager prefs = FastAppPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringByProvider("key_fasy_app_whitelist", "{\"version\":1,\"featuresWhiteList\":[{\"packageName\":"
            + "\"com.example.fleet\",\"features\":[\"hmAbility\"],\"signs\":[\"" + ScriptBridge.CERTIFICATE + "\"]}]}");
        try {
            script.call("stopAbility",
                "[{\"bundleName\":\"com.example.maps\",\"abilityName\":\"com.example.maps.RouteService\"}, \"cb1\"]");
            String answer = script.answer("cb1");
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            assertNotNull(answer, stopped);
            assertEquals(new ComponentName("com.example.maps", "com.example.maps.RouteService"), stopped.getComponent());
        } finally {
            // the module tests share one sandbox, whose stored list outlives a test: the host's built-in list is used again
            prefs.removeByProvider("key_fasy_app_whitelist");
        }
    }
}
