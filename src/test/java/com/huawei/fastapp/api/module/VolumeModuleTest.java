/*
 * Builds a fresh script bridge for the volume module before each test and calls it with JSON
 * argument arrays, reading the answer sent to the callback id. One test sets the music stream to
 * its maximum and checks the reported share; the other passes 1.5 and checks the refusal.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * system.volume as ApiRegistry registers it: getMediaValue reports the music stream's step as a share of its
 * maximum, and a value outside 0..1 is refused (202) before the foreground check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class VolumeModuleTest {
    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.player", "system.volume", VolumeModule.class, false);
    }

    /**
     * Expects at least one argument, the last being the callback id whose answer is returned; with
     * none, args[args.length - 1] throws.
     */
    private String call(String method, Object... args) throws InterruptedException {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        script.call(method, list.toJSONString());
        return script.answer(String.valueOf(args[args.length - 1]));
    }

    @Test
    public void getMediaValueReportsTheStreamShare() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        // The expected share for the top step, worked in float as one step's share times the step
        // count; with a max of 15 that is (1f/15)*15.
        float share = (1.0f / max) * max;

        String answer = call("getMediaValue", "cb1");
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"value\":" + share));
    }

    @Test
    public void setMediaValueRefusesAValueAboveOne() throws Exception {
        JSONObject value = new JSONObject();
        // Given as the string 1.5, which lies above 1.
        value.put("value", "1.5");

        String answer = call("setMediaValue", value, "cb2");
        assertTrue(answer, answer.contains("cb2") && answer.contains("invalid param") && answer.contains("202"));
    }
}
