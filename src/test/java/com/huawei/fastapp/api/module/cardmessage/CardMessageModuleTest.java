/*
 * First calls sendMessage on the script's ordinary page and expects a refusal. Then it builds a
 * card instance for the same package, sets it as the SDK's app instance and registers a list as
 * the host listener. Calls on the card go through the call helper, which targets the card's
 * instance id, so both directions of messaging are checked on that one card.
 */
package com.huawei.fastapp.api.module.cardmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * card.message as ApiRegistry registers it, on a quick card (the FastSDKInstanceWrapper that the card host renders):
 * sendMessage hands the card's data to the host's listener, and what the host sends to the card reaches the
 * script's onmessage; on a page that is no card, sendMessage fails with 200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class CardMessageModuleTest {
    @Test
    public void messagesGoBetweenTheCardAndItsHost() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.weather", "card.message", CardMessageModule.class, false);
        Activity activity = script.loader;
        // The page that the bridge builds is no card, so this first call is refused.
        script.call("sendMessage", "[\"{\\\"city\\\":\\\"Oslo\\\"}\", \"cb1\"]");
        String notCard = script.answer("cb1");
        assertTrue(notCard, notCard != null && notCard.contains("not FastSDKInstanceWrapper") && notCard.contains("200"));

        FastSDKInstanceWrapper card = new FastSDKInstanceWrapper(activity);
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.weather");
        card.setPackageInfo(app);
        // Set as the SDK's app instance before any call is made on the card.
        QASDKManager.getInstance().setAppInstance(card);
        List<String> toHost = new ArrayList<>();
        // Each message that the card sends to the host is appended to this list.
        card.registerFastCardMessageToHost(toHost::add);

        call(card, "sendMessage", "[\"{\\\"city\\\":\\\"Oslo\\\"}\", \"cb2\"]");
        String sent = script.answer("cb2");
        assertTrue(sent, sent != null && sent.contains("\"success\""));
        // The JSON text reaches the host as one unescaped string.
        assertEquals("[{\"city\":\"Oslo\"}]", toHost.toString());

        // Registers cb3 as the onmessage callback before the host sends anything.
        call(card, "__FIELD__onmessage", "[\"cb3\"]");
        card.sendMessageToCard("{\"refresh\":true}");
        String received = script.answer("cb3");
        assertTrue(received, received != null && received.contains("refresh"));
    }

    /**
     * Calls the module for the card's instance id rather than the bridge's page, then runs the
     * main looper so that work posted there finishes before the answer is read.
     */
    private static void call(FastSDKInstanceWrapper card, String method, String args) {
        QABridgeManager.getInstance().callNativeModule(card.getInstanceId(), "card.message", method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
    }
}
