package com.huawei.hms.mlkit.sdk.quick;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.proxy.ml.MLKitQuickTranslateProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.ml.translate as FastApplicationInitUnit registers it: a request without its target language or without
 * any credential is refused (5) before ML Kit is asked; a complete one goes to the cloud translator, whose answer
 * (the translation service can't be reached here) reaches the script with ML Kit's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class MLKitQuickTranslateTest {
    @Test
    public void aTranslationIsCheckedThenAskedOfTheCloudTranslator() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.phrasebook", "service.ml.translate",
            MLKitQuickTranslateProxy.class, false);
        String request = "{\\\"appId\\\":\\\"10086\\\",\\\"sourceText\\\":\\\"Guten Morgen\\\"";

        script.call("translate", "[\"" + request + "}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("targetLanguageCode is null") && answer.contains(",5]"));

        request += ",\\\"targetLanguageCode\\\":\\\"en\\\"";
        script.call("translate", "[\"" + request + "}\", \"cb2\"]");
        answer = script.answer("cb2");
        assertTrue(answer, answer != null && answer.contains("apiKey and accessToken must be specified"));

        script.call("translate", "[\"" + request + ",\\\"apiKey\\\":\\\"key-1\\\"}\", \"cb3\"]");
        answer = script.answer("cb3");
        assertTrue(answer, answer != null && answer.contains("translation service not available")
            && answer.contains(",-1]"));
    }
}
