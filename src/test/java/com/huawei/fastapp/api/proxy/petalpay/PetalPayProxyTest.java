package com.huawei.fastapp.api.proxy.petalpay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.petalpaysdk.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * service.petalpay as ApiRegistry registers it: startQuickAppPay opens the pay task screen of the app's engine
 * process with the order; on a phone without the wallet, the screen offers to install it, and a cancel there ends
 * the payment: the caller gets return code 30000 (not paid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PetalPayProxyTest {
    @Test
    public void payWithoutTheWalletAnswersNotPaid() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.petalpay", PetalPayProxy.class, true);
        Activity activity = script.loader;
        shadowOf(activity.getApplication()).declareComponentUnbindable(
            new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));

        script.call("startQuickAppPay", "[\"{\\\"merchantId\\\":\\\"m1\\\",\\\"amount\\\":\\\"1.00\\\"}\", \"cb1\"]");
        Intent payTask = null;
        for (int i = 0; i < 600 && payTask == null; i++) {
            Thread.sleep(50);
            payTask = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertTrue(String.valueOf(payTask), payTask != null
            && payTask.getComponent().getClassName().startsWith("com.huawei.petalpayquickapp.pay.PayTaskActivity")
            && payTask.getStringExtra("order").contains("m1"));
        Robolectric.buildActivity(Class.forName(payTask.getComponent().getClassName()).asSubclass(Activity.class),
            payTask).setup();
        ((UpgradeDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"returnCode\":\"30000\""));
    }
}
