/*
 * Tests BackgroundAudioService by sending it start intents through Robolectric's service
 * controller, while a registered receiver records each broadcast's "event" extra in arrival order.
 * The first test plays a known source and checks the event order, that a paused track survives
 * "stopIfNotPause", and that "stop" ends the service. The second test checks that a play without a
 * title broadcasts nothing.
 */
package com.syvonix.lib.applet.api.media.backgroundaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioServiceTest {
    private static final String SRC = "http://127.0.0.1/song.mp3";

    /**
     * Every command carries the appId "app1" and an action name; callers add extras such as src
     * and title themselves.
     */
    private static Intent command(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundAudioService.class);
        intent.putExtra("appId", "app1");
        intent.putExtra("action", action);
        return intent;
    }

    @Test
    public void playPauseAndStopReachTheAppletAsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // Lets ShadowMediaPlayer prepare SRC: a 30000 ms track with a preparation delay of 0, so
        // it becomes ready as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<String> events = new ArrayList<>();
        IntentFilter filter = new IntentFilter("finclip.backgroundaudio.EVENT");
        // The category ties the filter to the same applet id that command() puts in each intent.
        filter.addCategory("app1");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("event"));
            }
        }, filter, app.getPackageName() + ".permission.FIN_APPLET_BROADCAST", null, Context.RECEIVER_NOT_EXPORTED);

        Intent play = command("play");
        play.putExtra("src", SRC);
        play.putExtra("title", "Song");
        ServiceController<BackgroundAudioService> controller =
                Robolectric.buildService(BackgroundAudioService.class, play).create().startCommand(0, 1);
        // Player callbacks and broadcasts are posted to the main looper, so they only reach the
        // list after idling.
        ShadowLooper.idleMainLooper();
        // Only the first three events are checked, so events that come later do not fail this
        // check.
        assertEquals(List.of("onWaiting", "onCanplay", "onPlay"), events.subList(0, 3));

        // A paused track survives the host's stop; a playing one would be stopped.
        controller.withIntent(command("pause")).startCommand(0, 2);
        controller.withIntent(command("stopIfNotPause")).startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("onPause"));
        assertTrue(!events.contains("onStop"));

        controller.withIntent(command("stop")).startCommand(0, 4);
        ShadowLooper.idleMainLooper();
        assertEquals("onStop", events.get(events.size() - 1));
        // Checks that the service called stopSelf itself after "stop", rather than being destroyed
        // by the controller.
        assertTrue(org.robolectric.Shadows.shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void playWithoutTitleIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // This filter has no category, so it catches the event broadcast whatever applet it
        // concerns.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("event"));
            }
        }, new IntentFilter("finclip.backgroundaudio.EVENT"),
                app.getPackageName() + ".permission.FIN_APPLET_BROADCAST", null, Context.RECEIVER_NOT_EXPORTED);
        Intent play = command("play");
        play.putExtra("src", SRC);
        // No "title" extra is set, so this play request lacks a title.
        Robolectric.buildService(BackgroundAudioService.class, play).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // An empty list means no event at all was broadcast, not even onWaiting.
        assertEquals(List.of(), events);
    }
}
