/*
 * Publishes a value for one app with DefaultExchange, then reads it as another app through
 * service.exchange. A get whose key, package and signature match what was published answers the
 * value. A key that was never published answers "key not found" with code 200. The publish has to
 * happen before the first get.
 */
package com.huawei.fastapp.api.module.exchange;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.exchange as ApiRegistry registers it: get of another app's key (its package and signature) answers
 * the value that app published in the host's exchange store, and a key it never published fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ExchangeModuleTest {
    @Test
    public void getAnswersThePublishedValue() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.reader", "service.exchange", ExchangeModule.class, false);
        Activity activity = script.loader;
        JSONObject published = new JSONObject();
        published.put("pubPkg", "com.example.scores");
        published.put("pubSign", "ab12");
        published.put("key", "best");
        published.put("value", "4200");
        published.put("scope", "application");
        // Stores "best" under the publisher's package and signature. The completion callback is
        // ignored, and the value must be in the store before the script's get runs.
        new DefaultExchange(activity).set(published, (success, message) -> { });

        // Here the options go in as a JSON object, not a string. Their package and sign must equal
        // pubPkg and pubSign for the lookup to hit.
        script.call("get", "[{\"key\":\"best\",\"package\":\"com.example.scores\",\"sign\":\"ab12\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("4200"));

        // Same publisher, but an unpublished key, so the lookup misses.
        script.call("get", "[{\"key\":\"worst\",\"package\":\"com.example.scores\",\"sign\":\"ab12\"}, \"cb2\"]");
        String missing = script.answer("cb2");
        assertTrue(String.valueOf(missing), missing != null && missing.contains("cb2")
            && missing.contains("key not found") && missing.contains("200"));
    }
}
