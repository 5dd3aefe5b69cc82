package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.app as ApiRegistry registers it: getInfo answers the loaded app's package, name, version and source;
 * getPackageInfo refuses an empty package name with 202.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppModuleTest {
    @Test
    public void getInfoAnswersTheLoadedApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.weather", "system.app", AppModule.class, false);
        script.page.getPackageInfo().setName("Weather");
        script.page.getPackageInfo().setVersionName("1.2.0");
        script.page.getPackageInfo().setVersionCode(12);
        script.page.getPackageInfo().setSource("com.huawei.appmarket_url");

        Object answer = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "system.app",
            "getInfo", new JSONArray(), null);
        JSONObject info = JSONObject.parseObject(String.valueOf(answer));
        assertEquals(answer.toString(), "com.example.weather", info.getString("packageName"));
        assertEquals("Weather", info.getString("name"));
        assertEquals("1.2.0", info.getString("versionName"));
        assertEquals(12, info.getIntValue("versionCode"));
        assertEquals("com.huawei.appmarket", info.getJSONObject("source").getString("packageName"));
        assertEquals("url", info.getJSONObject("source").getString("type"));

        script.call("getPackageInfo", "[{\"packageName\":\"\"}, \"cb1\"]");
        String refused = script.answer("cb1");
        assertTrue(refused, refused != null && refused.contains("202"));
    }
}
