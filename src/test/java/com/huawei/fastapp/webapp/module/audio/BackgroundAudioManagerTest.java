/*
 * Tests system.backgroundaudio end to end against a real BackgroundAudio service under
 * Robolectric. Script calls go through WebAppScript, and each answer is fetched by its callback
 * id. The order matters: the state is queried first, while nothing has been played; then a play
 * call starts and binds the service; then the state is read back, the playback paused, and the
 * state read again. The state helper digs the state object out of the callback's JSON.
 */
package com.huawei.fastapp.webapp.module.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.WebAppScript;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The web app's system.backgroundaudio: before anything plays, the player's state is refused; playBackgroundAudio
 * starts and binds the BackgroundAudio service (as the manifest declares it), which plays the app's source, and
 * pauseBackgroundAudio pauses it (the state the app reads says so).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioManagerTest {
    @Test
    public void theServicePlaysTheAppsSourceAndPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built directly so that its binder can be handed to the shadow application
        // below; under Robolectric, bindService delivers a binder only for a component registered
        // this way.
        BackgroundAudio service = Robolectric.buildService(BackgroundAudio.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudio.class),
            service.onBind(new Intent(app, BackgroundAudio.class)));
        String song = "http://127.0.0.1/song.mp3";
        // Gives ShadowMediaPlayer a 60000 ms track with no preparation delay for this URL, so the
        // player can prepare without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        try (WebAppScript script = new WebAppScript()) {
            // Asked before any play call, the module has no player yet and answers with the
            // not-initialized error.
            script.call("system.backgroundaudio", "getBackgroundAudioPlayerState", "[\"cb0\"]");
            assertTrue(String.valueOf(script.answer("cb0")).contains("Media player is not init"));

            script.call("system.backgroundaudio", "playBackgroundAudio",
                "[{\"src\":\"" + song + "\",\"title\":\"Song\"},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("success"));
            // Playing must have started the service by its class name, not only bound it.
            assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(
                started -> BackgroundAudio.class.getName().equals(started.getComponent().getClassName())));

            script.call("system.backgroundaudio", "getBackgroundAudioPlayerState", "[\"cb2\"]");
            JSONObject state = state(script.answer("cb2"));
            assertEquals(song, state.getString("dataUrl"));
            // Any nonzero status passes here; the paused state read below must be exactly 0.
            assertTrue(state.toJSONString(), state.getIntValue("status") != 0);

            script.call("system.backgroundaudio", "pauseBackgroundAudio", "[{},\"cb3\"]");
            assertTrue(String.valueOf(script.answer("cb3")).contains("success"));
            script.call("system.backgroundaudio", "getBackgroundAudioPlayerState", "[\"cb4\"]");
            assertEquals(0, state(script.answer("cb4")).getIntValue("status"));
        }
    }

    /** The state object of the script's callback call ([{"args":[id,{"arguments":[state],...}]}]). */
    private static JSONObject state(String answer) {
        // args[0] is the callback id and args[1] the payload; arguments[0] of that payload is the
        // state, holding for example dataUrl and status.
        return JSON.parseArray(answer).getJSONObject(0).getJSONArray("args").getJSONObject(1)
            .getJSONArray("arguments").getJSONObject(0);
    }
}
