package com.huawei.fastapp.api.module.ability;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * system.ability as ApiRegistry registers it: startAbility serves only apps that the features white list names
 * with the hmAbility feature and their certificate; any other app is refused (206) and nothing is started.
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
}
