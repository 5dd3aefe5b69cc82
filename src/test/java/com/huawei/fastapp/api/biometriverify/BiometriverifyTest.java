package com.huawei.fastapp.api.biometriverify;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.biometriverify as ApiRegistry registers it: inside the host, only an allow-listed app may verify a living
 * person; another is refused with 1001 before the camera is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BiometriverifyTest {
    @Test
    public void verifyLivingPersonRefusesAnAppOffTheAllowList() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.bank", "service.biometriverify",
            Biometriverify.class, false);

        script.call("verifyLivingPerson", "[{}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("No permission") && answer.contains("1001"));
    }
}
