/*
 * Checks background playback of a network clip in BgPlayService, with Robolectric's MediaPlayer
 * shadow answering for the source. The first test binds the service under its component name and
 * lets a BgPlaybackManager, given the state of a playing page video, start the hand-over. It then
 * waits for playback and checks the player's source and the foreground notification's title and
 * actions. The second test drives the service's PlayerController binder directly and sets the
 * music source after start.
 */
package com.huawei.fastapp.api.module.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.BgPlaybackManager;
import com.huawei.fastapp.PlayerController;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.video.module.VideoFactoryModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * hap.io.Video's background play: a page's playing video handed over as the Video component does
 * (BgPlaybackManager) binds BgPlayService, which opens the same source, plays on, and shows the media notification
 * (its notify manager, BgPlayNotifyManager) with the title and the pause and cancel controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BgPlayServiceTest {
    private static final String CLIP = "https://media.example.com/clip.mp4";

    @Test
    public void aPlayingVideoPlaysOnInTheService() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.clips", "hap.io.Video", VideoFactoryModule.class, false);
        Application app = RuntimeEnvironment.getApplication();
        // The shadow plays only sources registered with it; this one lasts 60000 ms and prepares
        // with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(CLIP), null),
            new ShadowMediaPlayer.MediaInfo(60000, 0));
        BgPlayService service = Robolectric.buildService(BgPlayService.class).create().get();
        // Any bind to BgPlayService now gets this instance's binder, so the manager talks to the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BgPlayService.class),
            service.onBind(new Intent()));

        BgPlaybackManager handOver = new BgPlaybackManager(script.page);
        handOver.setUri(CLIP);
        handOver.setTitle("Clip");
        handOver.setMediaType("music");
        handOver.setShowNotification(true);
        // Position and state are handed over as given; the assertions below don't look at them.
        handOver.setPosition(12);
        handOver.setPlaybackState(3);
        handOver.start();
        // Polls up to 1500 times with a 20 ms pause, about 30 s at most, and runs the main looper
        // on each pass so posted binding and playback work can proceed.
        for (int i = 0; i < 1500 && !service.isPlaying(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(service.isPlaying());
        MediaPlayer player = service.mediaPlayer;
        assertTrue(player.isPlaying());
        // The service must open the very source the page played, compared as Robolectric data
        // sources.
        assertTrue(String.valueOf(shadowOf(player).getDataSource()),
            shadowOf(player).getDataSource().equals(DataSource.toDataSource(app, Uri.parse(CLIP), null)));
        Notification controls = shadowOf(service).getLastForegroundNotification();
        assertNotNull(controls);
        assertEquals("Clip", controls.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, controls.actions.length);
        assertEquals("Pause", controls.actions[0].title.toString());
        assertEquals("Cancel", controls.actions[1].title.toString());
    }

    @Test
    public void theMusicStreamSetWhileLoadingPlaysOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(CLIP), null),
            new ShadowMediaPlayer.MediaInfo(60000, 0));
        BgPlayService service = Robolectric.buildService(BgPlayService.class).create().get();
        // There is no manager here: the service's binder is used as a PlayerController straight
        // away.
        PlayerController player = (PlayerController) service.onBind(new Intent());

        player.setDataSource(CLIP, null);
        player.start();
        // The source type is set after start, while the clip is still loading, and playback must
        // still begin.
        player.setSource("music");
        for (int i = 0; i < 1500 && !service.isPlaying(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertTrue(service.isPlaying());
    }
}
