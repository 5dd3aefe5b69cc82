package com.huawei.fastapp.api.service.account;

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
import com.alibaba.fastjson.JSONObject;

/**
 * service.wxaccount as ApiRegistry registers it: authorize reads the app id from the manifest's feature; without it
 * the caller gets 200, and with it, on a phone without WeChat, "no login way" (200) and getType NONE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ServiceWXAccountTest {
    @Test
    public void authorizeNeedsTheFeatureAndWeChat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.login", "service.wxaccount",
            ServiceWXAccount.class, false);

        script.call("authorize", "[\"{\\\"scope\\\":\\\"snsapi_userinfo\\\"}\", \"cb1\"]");
        String noFeature = script.answer("cb1");
        assertTrue(noFeature, noFeature != null && noFeature.contains("get packageInfo error"));

        JSONObject feature = new JSONObject();
        feature.put("appId", "wx0001");
        script.page.getPackageInfo().getFeatures().put("service.wxaccount", feature);
        script.call("authorize", "[\"{\\\"scope\\\":\\\"snsapi_userinfo\\\"}\", \"cb2\"]");
        String noWeChat = script.answer("cb2");
        assertTrue(noWeChat, noWeChat != null && noWeChat.contains("no login way support"));
    }
}
