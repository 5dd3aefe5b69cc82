/*
 * Drives service.texttoaudio through a ScriptBridge page against Robolectric's TextToSpeech
 * shadow. Each test makes the wanted locale available, calls speak before any engine exists, then
 * finds the engine the module created and reports its setup as successful. Only after that is
 * speak's answer read. The checks look at the text and locale the engine was given and at
 * isLanguageAvailable's answers.
 */
package com.huawei.fastapp.api.module.tta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * service.texttoaudio as ApiRegistry registers it: the first call starts the system's speech engine and runs once
 * the engine is ready; speak hands the text to the engine in the script's language, and isLanguageAvailable answers
 * what the engine supports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class TextToAudioModuleTest {
    @Test
    public void speakHandsTheTextToTheEngine() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.reader", "service.texttoaudio",
            TextToAudioModule.class, true);
        // Only Locale.US is made available here, which is why fr_FR answers false later.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);

        script.call("speak", "[{\"lang\":\"en_US\",\"content\":\"Good morning\"}, \"cb1\"]");
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speak waits on this init; until SUCCESS is reported, cb1 has no answer to read.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = script.answer("cb1");
        assertTrue(spoken, spoken != null && spoken.contains("\"success\""));
        assertEquals("Good morning", shadowOf(engine).getLastSpokenText());
        // en_US leaves the engine on Locale.ENGLISH, the language without its country, not on
        // Locale.US.
        assertEquals(Locale.ENGLISH, shadowOf(engine).getCurrentLanguage());

        script.call("isLanguageAvailable", "[{\"lang\":\"en_US\"}, \"cb2\"]");
        String available = script.answer("cb2");
        // The availability comes back as the quoted string true, not as a JSON boolean.
        assertTrue(available, available != null && available.contains("\"isAvailable\":\"true\""));
        script.call("isLanguageAvailable", "[{\"lang\":\"fr_FR\"}, \"cb3\"]");
        String notAvailable = script.answer("cb3");
        assertTrue(notAvailable, notAvailable != null && notAvailable.contains("\"isAvailable\":\"false\""));
    }

    @Test
    public void speakInZhCnSwitchesTheEngineToSimplifiedChinese() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.reader", "service.texttoaudio",
            TextToAudioModule.class, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);

        script.call("speak", "[{\"lang\":\"zh_CN\",\"content\":\"zao an\"}, \"cb1\"]");
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = script.answer("cb1");
        assertTrue(spoken, spoken != null && spoken.contains("\"success\""));
        // Unlike en_US, zh_CN keeps its country: the engine ends on Locale.SIMPLIFIED_CHINESE,
        // which is zh_CN.
        assertEquals(Locale.SIMPLIFIED_CHINESE, shadowOf(engine).getCurrentLanguage());
    }
}
