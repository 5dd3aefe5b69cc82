/*
 * Initialises the app shell and the engine, then takes the common adapter from
 * ComponentModuleRegistry. It fakes an earlier game run with a saved process record that ties the
 * second launcher process to "com.example.game". The activity manager reports that process as
 * running. Entering another package must stop no service, while entering the recorded one must
 * stop PlayService2. Stopped services are read from the shadow application after the main looper
 * has been idled.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.api.module.audio.service.PlayService2;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.ComponentModuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The engine's common adapter (ComponentModuleRegistry, set up by FastEngineUtils) enters a game through
 * GameLauncher: a game whose earlier run still holds a launcher process has that process's play service stopped, so
 * that it starts afresh; a game with no process record stops nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.gamelaunchertest")
public class GameLauncherTest {
    @Test
    public void enterGameStopsTheGamesEarlierLauncherProcess() throws Exception {
        Application app = ShellTests.initApp();
        // Engine initialisation comes before the registry lookup two lines down, which reads the
        // adapter it installs.
        FastEngineUtils.initFastEngine();
        // A real started activity to enter games from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapterCallback adapter = ComponentModuleRegistry.getInstance().getCommonAdapterCallback();

        // processName and packageName are the fields that link the game to the launcher process.
        AppInfoRecord record = new AppInfoRecord();
        record.processName = ProcessUtils.LAUNCHER_PROCESS_2;
        record.packageName = "com.example.game";
        record.createTime = 1L;
        // Saved through the app's database manager, where the launcher looks up earlier runs.
        FastAppDBManager.getInstance(app).saveProcessInfos(Collections.singletonList(record));
        // A live process with the same name, so the saved record matches something still running.
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = ProcessUtils.LAUNCHER_PROCESS_2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(running));

        // No record names this package, so nothing may be stopped.
        adapter.enterGame(host, "com.example.other");
        // Idling runs any work that the adapter posted to the main thread before the stopped
        // service is read.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStoppedService());

        adapter.enterGame(host, "com.example.game");
        ShadowLooper.idleMainLooper();
        // The recorded game has its launcher process's play service stopped, so the game starts
        // afresh.
        assertEquals(PlayService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
