package com.huawei.wallet.sdk.task;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.service.hmspay.HwPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.pay's wallet status as a quick app asks it: the wallet open SDK finds no wallet app and answers 3 with
 * its "wallet is not installed" code 10004.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class WalletStatusTest {
    @Test
    public void walletStatusWithoutTheWalletAppAnswersNotInstalled() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.pay", HwPay.class, false);

        script.call("getWalletStatus", "[\"{\\\"event\\\":\\\"SIGNCONTRACT\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("cb1") && answer.contains("\"method\":\"fail\"")
            && answer.contains("\\\"resultCode\\\":10004") && answer.contains("\",3]"));
    }
}
