package com.huawei.fastapp.api.module.agd;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.agd as ApiRegistry registers it: only an app on the AGD allow list may connect to the download service;
 * another is refused with 2001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AgdModuleTest {
    @Test
    public void connectRefusesAnAppOffTheAllowList() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.games", "service.agd", AgdModule.class, false);

        script.call("connect", "[{}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("is not trusted rpk") && answer.contains("2001"));
    }
}
