/*
 * Runs system.inneraudio calls through RunningService with Robolectric's MediaPlayer shadow, which
 * is given the duration of each sandbox file before it is played. initInnerAudio creates a context
 * and returns its id, which every later call carries as audioId. setSrc, onPlay and play are sent
 * in that order so the listener exists before play. The other tests check that destroying one
 * context leaves a second one answering, and that playVoice fails with a storage permission error
 * when the permission result comes back empty.
 */
package com.huawei.ascf.api.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * An inner audio context plays a sound file of the service's sandbox: the script's play call and its onPlay
 * listener are answered once the player has prepared the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class InnerAudioModuleTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void innerAudioPlaysTheServicesSound() throws Exception {
        SandboxFileHelper.initialize(service.pkgInfo);
        File sound = new File(SandboxFileHelper.getFilesDir(), "ding.mp3");
        // Sixteen zero bytes only make the file exist; the shadow player's duration comes from the
        // media info registered for the canonical path: 3000 ms, with no preparation delay.
        Files.write(sound.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getCanonicalPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The id goes into an unclosed JSON object, such as {"audioId":"a1", so each call appends
        // its own fields and the closing brace.
        String audio = "{\"audioId\":\"" + service.callSync("system.inneraudio", "initInnerAudio", "[]") + "\"";

        assertEquals("fail 102 src is invalid or inaccessible",
                service.call("system.inneraudio", "setSrc", "[" + audio + ",\"src\":\"ftp://host/ding.mp3\"}]"));
        service.callUnanswered("system.inneraudio", "setSrc", "[" + audio + ",\"src\":\"internal://files/ding.mp3\"}]");
        service.callUnanswered("system.inneraudio", "onPlay", "[" + audio + "}]");
        service.call("system.inneraudio", "play", "[" + audio + "}]");
        // The main looper is idled so what the player queued there runs before the two answers are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the listener hears the play, then the play call is answered
        assertTrue(service.answers.toString(), service.answers.get(0).endsWith(",\"event\":\"play\"}"));
        assertEquals("success null", service.answers.get(1));
        assertEquals(false, service.callSync("system.inneraudio", "getPaused", "[" + audio + "}]"));
        // The 3000 ms of registered media info reads back as a duration of 3 s.
        assertEquals(3f, (float) service.callSync("system.inneraudio", "getDuration", "[" + audio + "}]"), 0f);
    }

    @Test
    public void destroyingOneContextLeavesTheOthers() throws InterruptedException {
        String first = "[{\"audioId\":\"" + service.callSync("system.inneraudio", "initInnerAudio", "[]") + "\"}]";
        String second = "[{\"audioId\":\"" + service.callSync("system.inneraudio", "initInnerAudio", "[]") + "\"}]";
        service.callUnanswered("system.inneraudio", "destroy", first);
        // The second context, never played, still resolves after the first is destroyed and
        // reports paused as true.
        assertEquals(true, service.callSync("system.inneraudio", "getPaused", second));
    }

    @Test
    public void aVoiceIsNotPlayedWhenTheStoragePermissionRequestIsInterrupted() throws Exception {
        SandboxFileHelper.initialize(service.pkgInfo);
        File voice = new File(SandboxFileHelper.getFilesDir(), "voice.mp3");
        Files.write(voice.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getCanonicalPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // playVoice first asks for storage permission, so it gets no answer yet and callUnanswered
        // returns null.
        assertNull(service.callUnanswered("system.inneraudio", "playVoice",
                "[{\"filePath\":\"internal://files/voice.mp3\"}]"));
        // the system interrupts the permission dialog: the result holds no permissions and no grants
        ShadowActivity.PermissionsRequest request = shadowOf(service.container).getLastRequestedPermission();
        // The request's own code goes back to the container with empty permission and grant
        // arrays.
        service.container.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        String answer = service.answer();
        assertTrue(answer, answer.startsWith("fail 70003501 ")
                && answer.contains("READ_EXTERNAL_STORAGE permission error"));
    }
}
