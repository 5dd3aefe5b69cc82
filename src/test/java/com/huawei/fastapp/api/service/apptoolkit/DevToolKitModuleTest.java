package com.huawei.fastapp.api.service.apptoolkit;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * hap.engine (the developer toolkit) as ApiRegistry registers it: its pinned caller check stays in force, so an app
 * that is not the toolkit is refused (202) before anything is installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class DevToolKitModuleTest {
    @Test
    public void installRefusesAnotherApp() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.tool", "hap.engine", DevToolKitModule.class, false);

        script.call("install", "[\"{\\\"appInfo\\\":{\\\"packageName\\\":\\\"com.example.a\\\"}}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("sign or package name error") && answer.contains("202"));
    }
}
