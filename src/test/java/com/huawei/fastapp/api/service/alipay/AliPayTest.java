package com.huawei.fastapp.api.service.alipay;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.alipay as ApiRegistry registers it: pay runs the pay rule and hands the order to Alipay's pay task, whose
 * answer (here: not paid, 6001) reaches the caller; a parameter that is not the order JSON is a parameter error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AliPayTest {
    @Test
    public void payHandsTheOrderToAlipayAndReturnsItsAnswer() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.alipay", AliPay.class, false);

        script.call("pay", "[\"{\\\"orderInfo\\\":\\\"app_id=2021&biz_content=order1\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"resultStatus\":\"6001\""));

        script.call("pay", "[\"app_id=2021\", \"cb2\"]");
        String notJson = script.answer("cb2");
        assertTrue(notJson, notJson != null && notJson.contains("param error"));
    }
}
