package com.huawei.fastapp.api.awareness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.awareness as ApiRegistry registers it: a barrier is added only for the app in front whose notifications
 * are allowed (on the server's notification white list; else 201), and only with its app id, key and autoRemove
 * (else 200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AwarenessModuleTest {
    @After
    public void tearDown() {
        AppContextHolder2.INSTANCE.setPackageInfo(null);
    }

    @Test
    public void addBarrierNeedsTheAppInFrontAndItsParameters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.trip", "service.awareness",
            AwarenessModule.class, false);

        AppContextHolder2.INSTANCE.setPackageInfo(null);
        script.call("addBarrier", "[\"{\\\"appId\\\":\\\"com.example.trip\\\",\\\"key\\\":\\\"home\\\","
            + "\\\"autoRemove\\\":true}\", \"cb1\"]");
        String noApp = script.answer("cb1");
        assertTrue(noApp, noApp != null && noApp.contains("notification is forbidden") && noApp.contains("201"));

        AppContextHolder2.INSTANCE.setPackageInfo(script.page.getPackageInfo());
        // what the server's notification white list ("notiwl") leaves for the app
        NotificationConfig.getInstance().saveConfig(JSON.parseObject("{\"notiwl\":[\"com.example.trip\"]}"));
        script.call("addBarrier", "[\"{\\\"appId\\\":\\\"com.example.trip\\\",\\\"autoRemove\\\":true}\", \"cb2\"]");
        String noKey = script.answer("cb2");
        assertTrue(noKey, noKey != null && noKey.contains("param key is empty") && noKey.contains("200"));
    }
}
