package com.huawei.fastapp.api.module.hwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.push as ApiRegistry registers it: on a phone without the system's push service (below EMUI 8), the
 * module names no provider and subscribe and on answer 203, before any token is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class HwPushTest {
    @Test
    public void withoutSystemPushSubscribeAnswers203() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.news", "service.push", HwPush.class, false);

        assertEquals("", QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "service.push",
            "getProvider", new JSONArray(), null));
        script.call("subscribe", "[\"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("system is not support huawei push")
            && answer.contains("203"));
    }
}
