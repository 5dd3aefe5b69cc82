package com.huawei.fastapp.api.service.stats;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.stats as ApiRegistry registers it: the script asks for the stats provider and gets none (""), which is
 * how the first commit's module answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class StatsModuleTest {
    @Test
    public void getProviderAnswersNoProvider() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.series", "service.stats", StatsModule.class, false);

        assertEquals("", QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "service.stats",
            "getProvider", new JSONArray(), null));
    }
}
