package com.huawei.fastapp.api.service.wxpay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.wxpay as ApiRegistry registers it: on a phone without WeChat, pay answers the caller 1000 and opens no pay
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WXPayTest {
    @Test
    public void payWithoutWeChatFailsWithNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.shop", "service.wxpay", WXPay.class, false);

        script.call("pay", "[\"{\\\"prepayid\\\":\\\"wx1\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"fail\"") && answer.contains("1000"));
    }
}
