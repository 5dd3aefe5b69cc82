package com.huawei.fastapp.agd.api;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The template ad that service.ad's createTemplateAd hands to the script (as ApiRegistry registers service.ad): a
 * slot of a type other than an app list or an info card is refused with 202; a proper slot needs the ad SDK's
 * initialisation, which fails for an app without an app id (203).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class TemplateAdModuleTest {
    @Test
    public void loadRefusesAnUnknownSlotTypeAndReportsAFailedSdkStart() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.ads", "service.ad",
            AdvertisementFactoryModule.class, false);

        load(script, "banner", "cb1");
        String refused = script.answer("cb1");
        assertTrue(refused, refused != null && refused.contains("\"Invalid Param\",202"));

        load(script, "appList", "cb2");
        String failed = script.answer("cb2");
        assertTrue(failed, failed != null && failed.contains("\"Init is failed\",203"));
    }

    private static void load(ScriptBridge script, String type, String callbackId) {
        JSONObject slot = new JSONObject();
        slot.put("adUnitId", "unit-" + type);
        slot.put("type", type);
        JSONArray args = new JSONArray();
        args.add(slot);
        Object ad = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "service.ad",
            "createTemplateAd", args, null);
        String moduleName = ((JSONObject) ad).getString("moduleName");
        QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), moduleName, "load",
            JSONArray.parseArray("[\"" + callbackId + "\"]"), null);
    }
}
