package com.huawei.fastapp.api.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import com.alibaba.fastjson.JSONObject;

/**
 * service.wxaccount as ApiRegistry registers it: authorize reads the app id from the manifest's feature; without it
 * the caller gets 200, and with it, on a phone without WeChat, "no login way" (200); with WeChat, authorize opens
 * the WeChat sign-in relay (WXAccountActivity) with the app id and scope.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ServiceWXAccountTest {
    @Test
    public void authorizeNeedsTheFeatureAndWeChat() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.login", "service.wxaccount", ServiceWXAccount.class, false);

        script.call("authorize", "[\"{\\\"scope\\\":\\\"snsapi_userinfo\\\"}\", \"cb1\"]");
        String noFeature = script.answer("cb1");
        assertTrue(noFeature, noFeature != null && noFeature.contains("get packageInfo error"));

        // an app whose manifest declares the feature with its WeChat app id
        script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.signin\",\"features\":"
            + "[{\"name\":\"service.wxaccount\",\"params\":{\"appId\":\"wx0001\"}}]}"), "service.wxaccount",
            ServiceWXAccount.class, false);
        Activity activity = script.loader;
        script.call("authorize", "[\"{\\\"scope\\\":\\\"snsapi_userinfo\\\"}\", \"cb2\"]");
        String noWeChat = script.answer("cb2");
        assertTrue(noWeChat, noWeChat != null && noWeChat.contains("no login way support"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        script.call("authorize", "[\"{\\\"scope\\\":\\\"snsapi_userinfo\\\",\\\"state\\\":\\\"s1\\\"}\", \"cb3\"]");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WXAccountActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("wx0001", login.intent.getStringExtra("appId"));
        assertEquals("snsapi_userinfo", login.intent.getStringExtra("scope"));
    }
}
