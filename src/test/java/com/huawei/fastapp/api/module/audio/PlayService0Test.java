package com.huawei.fastapp.api.module.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
import com.huawei.fastapp.api.module.audio.service.PlayService0;
import com.huawei.fastapp.api.module.audio.service.PlayServiceH5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * system.audio in the first engine process (launcher0): setting src starts PlayService0, the process map's service
 * for that slot, and play plays; the Pause button of the service's media notification (a broadcast to
 * StatusBarReceiver0 naming the slot) reaches PlayService0 again and pauses it, as getPlayState reports to the script.
 * In the web-app process (h5) the same button reaches PlayServiceH5, through the StatusBarReceiver5 it registers.
 * Swiping the notification away stops the song and the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PlayService0Test {
    private static final String SONG = "https://media.example.com/song.mp3";

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        ProcessUtils.currentProcessName = null;
    }

    private ScriptBridge script;

    private ServiceController<? extends BasePlayService> service;

    private ComponentName serviceName;

    @Test
    public void statusBarPausePausesThePlayerOfTheSlot() throws Exception {
        play(ProcessUtils.LAUNCHER_PROCESS_0, PlayService0.class);
        pauseFromTheNotification();
    }

    @Test
    public void statusBarPauseInTheWebAppProcessPausesPlayServiceH5() throws Exception {
        play(ProcessUtils.H5_PACKAGE, PlayServiceH5.class);
        pauseFromTheNotification();
    }

    private void pauseFromTheNotification() throws Exception {
        press("Pause", 1);
        script.call("getPlayState", "[\"cb2\"]");
        String paused = script.answer("cb2");
        assertTrue(paused, paused != null && paused.contains("\"state\":\"pause\""));
    }

    /** The notification's Next button stops the song and asks the script for the next one (its onnext). */
    @Test
    public void statusBarNextStopsTheSongAndAsksTheScriptForTheNext() throws Exception {
        play(ProcessUtils.LAUNCHER_PROCESS_0, PlayService0.class);
        script.call("__FIELD__onnext", "[\"next1\"]");
        press("Next", 2);
        String asked = script.answer("next1");
        assertTrue(asked, asked != null && asked.contains("onNext"));
        script.call("getPlayState", "[\"cb2\"]");
        String stopped = script.answer("cb2");
        assertTrue(stopped, stopped != null && stopped.contains("\"state\":\"stop\""));
    }

    /** Swiping the notification away (its delete intent, the Cancel command) stops the song and the service. */
    @Test
    public void swipingTheNotificationAwayStopsThePlayerAndTheService() throws Exception {
        play(ProcessUtils.LAUNCHER_PROCESS_0, PlayService0.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        shadowOf(service.get()).getLastForegroundNotification().deleteIntent.send();
        ShadowLooper.idleMainLooper();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(serviceName, command.getComponent());
        service.withIntent(command).startCommand(0, 1);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        script.call("getPlayState", "[\"cb2\"]");
        String stopped = script.answer("cb2");
        assertTrue(stopped, stopped != null && stopped.contains("\"state\":\"stop\""));
    }

    /** Below Android 12 the notification is the app's own view, with its Previous button beside Play/Pause and Next. */
    @Test
    public void theOwnViewBelowAndroid12HasThePreviousButton() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            play(ProcessUtils.LAUNCHER_PROCESS_0, PlayService0.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Application app = RuntimeEnvironment.getApplication();
        View controls = shadowOf(service.get()).getLastForegroundNotification().bigContentView
            .apply(app, new FrameLayout(app));
        ImageView previous = controls.findViewById(1896482592);
        assertNotNull(previous.getDrawable());
    }

    /** system.audio in an engine process plays its song in that process's play service. */
    private void play(String process, Class<? extends BasePlayService> slot) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        script = new ScriptBridge("com.example.radio", "system.audio", AudioModule.class, true);
        ShellTests.inProcess(process);
        service = Robolectric.buildService(slot).create();
        serviceName = new ComponentName(app, slot);
        shadowOf(app).setComponentNameAndServiceForBindService(serviceName, service.get().onBind(new Intent()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SONG), null),
            new ShadowMediaPlayer.MediaInfo(30000, 0));

        shadowOf(app).clearStartedServices();
        script.call("__FIELD__src", "[\"" + SONG + "\"]");
        assertEquals(serviceName, shadowOf(app).getNextStartedService().getComponent());
        script.call("play", "[]");
        script.call("getPlayState", "[\"cb1\"]");
        String playing = script.answer("cb1");
        assertTrue(playing, playing != null && playing.contains("\"state\":\"play\""));
    }

    /**
     * A button of the service's media notification: a broadcast of this slot to the StatusBarReceiver0 that
     * PlayService0 registered, which starts PlayService0 with the button's command.
     */
    private void press(String label, int index) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification controls = shadowOf(service.get()).getLastForegroundNotification();
        Notification.Action button = controls.actions[index];
        assertEquals(label, button.title.toString());
        shadowOf(app).clearStartedServices();
        button.actionIntent.send();
        ShadowLooper.idleMainLooper();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(serviceName, command.getComponent());
        service.withIntent(command).startCommand(0, 1);
    }
}
