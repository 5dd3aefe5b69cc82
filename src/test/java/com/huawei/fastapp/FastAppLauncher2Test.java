/*
 * Writes one file into a package's engine cache folder and one into its files folder. It then
 * opens that package's info page through the history menu. Clearing the cache must remove the
 * cache file and leave the data file, and clearing the data must then remove the data file.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The app info page's storage actions, which the page hands to its launcher (FastAppLauncher2): clearing the
 * cache removes the app's cache and keeps its files; clearing the data removes its files too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastapplauncher2test")
public class FastAppLauncher2Test {
    private static final String PACKAGE = "com.example.news";

    @Test
    public void clearCacheKeepsTheFilesAndClearDataRemovesThem() throws Exception {
        Application app = ShellTests.initApp();
        // Each file is placed in the engine folder for this package, the cache one and the files
        // one.
        File cache = new File(FastappDirUtils.getCacheEngineDir(app, PACKAGE, true), "cached.txt");
        File data = new File(FastappDirUtils.getFilesEngineDir(app, PACKAGE, true), "saved.txt");
        // One byte each is enough, since the test only checks whether the files exist.
        Files.write(cache.toPath(), new byte[] {1});
        Files.write(data.toPath(), new byte[] {2});

        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(PACKAGE);
        item.setName("Example News");
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        // The history menu gets its item from the lambda and opens the app info page for it.
        new UsageHistoryMenu(history, 2, menuInfo -> item).openAppInfo(item);
        // Idling the main looper runs the posted work, so the activity start is recorded before it
        // is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(history).getNextStartedActivity();
        // The info page is started from the intent the menu produced, so it sees the same package.
        HistoryAppInfoActivity info = Robolectric.buildActivity(HistoryAppInfoActivity.class, started).setup().get();

        info.onClearCache("app_cache");
        // Clearing finishes asynchronously, so the test polls until the file is gone.
        waitUntilGone(cache);
        assertTrue(data.exists());

        // "app_data" clears the files as well, so the data file is expected to go this time.
        info.onClearCache("app_data");
        waitUntilGone(data);
    }

    /**
     * Polls up to 600 times, 50 ms apart (about 30 seconds), and idles the main looper each time
     * so posted callbacks run. It then fails with the file's path as the message if the file still
     * exists.
     */
    private static void waitUntilGone(File file) throws InterruptedException {
        for (int i = 0; i < 600 && file.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(file.getPath(), file.exists());
    }
}
