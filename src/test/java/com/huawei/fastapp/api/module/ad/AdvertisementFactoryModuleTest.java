package com.huawei.fastapp.api.module.ad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * service.ad as ApiRegistry registers it: each create call hands the script an ad object (a module of its own);
 * where no ad service serves the slot, loading a rewarded or interstitial ad ends in the script's onError with 1004
 * (no suitable ad), and a banner without a size is refused (202) before it is requested; the app box's ad kit is
 * initialised with the app's package and signature, so an app without a signature can't load one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AdvertisementFactoryModuleTest {
    @Test
    public void adsWithoutAnAdServiceAnswerNoAd() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.game", "service.ad",
            AdvertisementFactoryModule.class, false);

        String rewarded = create(script, "createRewardedVideoAd", "{\"adUnitId\":\"reward1\"}");
        call(script, rewarded, "onError", "[\"e1\"]");
        call(script, rewarded, "load", "[{}, \"l1\"]");
        String noReward = script.answer("e1");
        assertTrue(noReward, noReward != null && noReward.contains("\"errCode\":1004"));

        String interstitial = create(script, "createInterstitialAd", "{\"adUnitId\":\"inter1\"}");
        call(script, interstitial, "onError", "[\"e2\"]");
        call(script, interstitial, "load", "[\"l2\"]");
        String loadFailed = script.answer("l2");
        assertTrue(loadFailed, loadFailed != null && loadFailed.contains("\"fail\""));
        String noInterstitial = script.answer("e2");
        assertTrue(noInterstitial, noInterstitial != null && noInterstitial.contains("\"errCode\":1004"));

        String banner = create(script, "createBannerAd", "{\"adUnitId\":\"banner1\",\"style\":{\"left\":0,\"top\":0}}");
        call(script, banner, "onError", "[\"e3\"]");
        call(script, banner, "show", "[\"s3\"]");
        String noSize = script.answer("e3");
        assertTrue(noSize, noSize != null && noSize.contains("\"errCode\":202"));
    }

    @Test
    public void appBoxAdOfAnUnsignedAppFailsToInitialise() throws Exception {
        // the loader's page is a ComponentActivity, which the app box's ad context needs
        Activity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ScriptBridge script = new ScriptBridge("com.example.game", "service.ad",
            AdvertisementFactoryModule.class, false);

        String box = create(script, "createAppBoxAd", "{\"adUnitId\":\"box1\"}");
        call(script, box, "onError", "[\"e1\"]");
        call(script, box, "load", "[\"l1\"]");
        String loadFailed = script.answer("l1");
        assertTrue(loadFailed, loadFailed != null && loadFailed.contains("Init is failed") && loadFailed.contains("202"));
        String noSign = script.answer("e1");
        assertTrue(noSign, noSign != null && noSign.contains("rpkName or rpkSign is null"));
    }

    private static String create(ScriptBridge script, String method, String slot) {
        Object ad = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "service.ad", method,
            JSONArray.parseArray("[" + slot + "]"), null);
        return ((JSONObject) ad).getString("moduleName");
    }

    private static void call(ScriptBridge script, String adModule, String method, String args) {
        QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), adModule, method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
    }
}
