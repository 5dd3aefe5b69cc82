package com.huawei.fastapp.api.awareness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * service.awareness as ApiRegistry registers it: a quick app on the notification white list stages an enter-location
 * barrier, then adds it; once location is allowed the app must be authorised by the pay gateway before the
 * awareness service is asked, and an app without an authorised certificate is refused with 1002. A barrier that
 * stays inside 200 m is refused before it is staged; addBarrier for no app in front (201) or without a key (200) is
 * refused at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AwarenessModuleTest {
    private static final String NOTIFICATION = "\\\"notification\\\":{\\\"contentTitle\\\":\\\"Near the station\\\","
        + "\\\"contentText\\\":\\\"Your train leaves soon\\\",\\\"clickAction\\\":{\\\"uri\\\":\\\"/Home\\\"}}";

    @After
    public void tearDown() {
        AppContextHolder2.INSTANCE.setPackageInfo(null);
    }

    @Test
    public void addBarrierNeedsTheAppInFrontAndItsParameters() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.trip", "service.awareness", AwarenessModule.class, false);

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

    @Test
    public void aStagedBarrierIsAddedOnlyForAnAuthorisedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        ScriptBridge script = new ScriptBridge("com.example.trains", "service.awareness", AwarenessModule.class, false);
        Activity activity = script.loader;
        // the server's notification white list, as the config response stores it
        NotificationConfig.getInstance().saveOperList(JSONArray.parseArray("[\"com.example.trains\"]"));
        new DynamicPermission(activity).handlePermissionResult("com.example.trains", "ACCESS_FINE_LOCATION", 1);

        script.call("enterLocationBarrier", "[\"{\\\"key\\\":\\\"station\\\",\\\"latitude\\\":52.5,"
            + "\\\"longitude\\\":13.4,\\\"radius\\\":100," + NOTIFICATION + "}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("radius is less than 200"));

        script.call("enterLocationBarrier", "[\"{\\\"key\\\":\\\"station\\\",\\\"latitude\\\":52.5,"
            + "\\\"longitude\\\":13.4,\\\"radius\\\":300," + NOTIFICATION + "}\", \"cb2\"]");
        answer = script.answer("cb2");
        assertTrue(answer, answer != null && answer.contains("enterLocationBarrier success"));

        script.call("addBarrier", "[\"{\\\"appId\\\":\\\"com.example.trains\\\",\\\"key\\\":\\\"station\\\","
            + "\\\"autoRemove\\\":true}\", \"cb3\"]");
        answer = script.answer("cb3");
        assertTrue(answer, answer != null && answer.contains("authentication failed!") && answer.contains("1002"));
        AppContextHolder2.INSTANCE.setPackageInfo(null);
    }
}
