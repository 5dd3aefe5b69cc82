/*
 * Starts the app through ShellTests with MMKV shadowed and sends an app-lifetime broadcast with
 * appLifetime 10 and an UPDATE_STATE update; the intent names only a package, with no process. The
 * main looper is then idled so the receiver runs, and the playback state is read back from the
 * shared MediaSessionManager's session controller.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.engine.AppLifetimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A media playback-state broadcast (appLifetime 10, updateType UPDATE_STATE) that reaches the main process's
 * lifetime listener and updates the shared media session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.mediasessionmanagertest")
public class MediaSessionManagerTest {
    @Test
    public void aPlaybackStateWithoutAProcessStillReachesTheSession() throws Exception {
        Application app = ShellTests.initApp();
        Intent intent = new Intent(AppLifetimeManager.ACTION_APP_LIFETIME);
        intent.putExtra("appLifetime", 10);
        intent.putExtra("packageName", "com.example.player");
        intent.putExtra("updateType", MediaSessionManager.UPDATE_STATE);
        intent.putExtra("state", 3);
        intent.putExtra("pos", 1200);

        // Sent with the app's COMMON_REC_BROADCAST permission string, so only receivers holding
        // that permission get it.
        app.sendBroadcast(intent, app.getPackageName() + ".permissions.COMMON_REC_BROADCAST");
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The state 3 put in the intent is the state the session controller reports.
        assertEquals(3, MediaSessionManager.getInstance().mediaSession.getController().getPlaybackState().getState());
    }
}
