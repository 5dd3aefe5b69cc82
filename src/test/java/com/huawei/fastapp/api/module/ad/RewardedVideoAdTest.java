package com.huawei.fastapp.api.module.ad;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * service.ad as ApiRegistry registers it: the script creates a rewarded video ad for its slot (a module of its own
 * under an internal name), listens for errors and loads it; the ads service serves no ad, which reaches the script's
 * error listener as the no-ad code (1004).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class RewardedVideoAdTest {
    @Test
    public void aRewardedVideoAdLoadsNoAdAndTheScriptHearsWhy() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.quiz", "service.ad",
            AdvertisementFactoryModule.class, false);
        QABridgeManager bridge = QABridgeManager.getInstance();
        Object ad = bridge.callNativeModule(script.page.getInstanceId(), "service.ad", "createRewardedVideoAd",
            JSONArray.parseArray("[{\"adUnitId\":\"slot-1\"}]"), null);
        assertTrue(String.valueOf(ad), ad instanceof JSONObject);
        String adModule = ((JSONObject) ad).getString("moduleName");

        bridge.callNativeModule(script.page.getInstanceId(), adModule, "onError", JSONArray.parseArray("[\"cbE\"]"),
            null);
        bridge.callNativeModule(script.page.getInstanceId(), adModule, "load", JSONArray.parseArray("[{}, \"cbL\"]"),
            null);
        ShadowLooper.idleMainLooper();
        String answer = script.answer("cbE");
        assertTrue(answer, answer != null && answer.contains("\"errCode\":1004")
            && answer.contains("No suitable advertising."));
    }
}
