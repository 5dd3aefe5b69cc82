/*
 * Launches apps through FastAppLauncher.startFastApp and waits for the end callback each time. A
 * valid package starts the loader entry activity with the package and source extras. A name that
 * is not a valid package starts nothing, yet its end callback still fires exactly once.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * FastAppLauncher, as the Mine page and the history list open an app: the launch task starts the loader entry of
 * an engine process with the package; a package name that isn't valid starts nothing, and the caller still hears the
 * launch end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastapplaunchertest")
public class FastAppLauncherTest {
    @Test
    public void startFastAppStartsTheLoaderOfAnEngineProcess() throws Exception {
        Application app = ShellTests.initApp();
        // The agreement is marked accepted before any launch is attempted.
        ProtocolStorage.setAgreementState(true);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();

        Intent started = launch(mine, "com.example.hello");
        // The class name is matched by prefix, and it is also the failure message, so a wrong
        // component shows up in the report.
        assertTrue(started.getComponent().getClassName(),
            started.getComponent().getClassName().startsWith(
                "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry"));
        assertEquals("com.example.hello", started.getStringExtra("rpk_load_package"));
        assertEquals("fastAppCenter", started.getStringExtra("rpk_load_source"));

        // An invalid package name starts no activity, but launch still sees the end callback fire
        // once.
        assertNull(launch(mine, "not a package"));
        // Nothing else was queued on the application either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Puts the package and the source into an intent and counts end callbacks. It polls up to 300
     * times, 100 ms apart (about 30 seconds), idling the main looper each time. It then asserts a
     * single end and returns the next started activity, or null if there is none.
     */
    private static Intent launch(Activity caller, String packageName) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", packageName);
        intent.putExtra("rpk_load_source", "fastAppCenter");
        AtomicInteger ended = new AtomicInteger();
        FastAppLauncher.startFastApp(caller, intent, ended::incrementAndGet);
        for (int i = 0; i < 300 && ended.get() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ended.get());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
