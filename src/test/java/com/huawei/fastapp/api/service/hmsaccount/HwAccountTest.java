package com.huawei.fastapp.api.service.hmsaccount;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.account as ApiRegistry registers it: isLogin asks the HUAWEI ID provider only when its package is the
 * trusted one; on a device without it the script is told so (200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class HwAccountTest {
    @Test
    public void isLoginRefusesWithoutTheTrustedIdProvider() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.club", "service.account", HwAccount.class, false);

        script.call("isLogin", "[\"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("hwid provider is untrusted") && answer.contains("200"));
    }
}
