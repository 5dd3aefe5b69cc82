package com.huawei.fastapp.api.service.hmspay;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.pay as ApiRegistry registers it: isEnvReady first has the pay gateway authorise the app's certificate
 * (AuthManager2); an app that carries none is refused with 1002 before the purchase service is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class HwPayTest {
    @Test
    public void isEnvReadyRefusesAnAppWithoutAuthorisedCertificate() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.pay", HwPay.class, false);

        script.call("isEnvReady", "[\"{\\\"isEnvReadyReq\\\":{\\\"applicationID\\\":\\\"10086\\\"}}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("configAuth fail") && answer.contains("1002"));
    }

    @Test
    public void aWithholdingPlanWithoutItsRequestIsAnswered() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.pay", HwPay.class, false);

        script.call("addWithholdingPlan", "[\"{\\\"applicationID\\\":\\\"10086\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("withholdRequest isEmpty") && answer.contains("202"));
    }
}
