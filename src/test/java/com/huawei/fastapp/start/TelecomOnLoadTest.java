/*
 * Opens the phone app's page through PhoneDeviceTest.open with a temporary store folder, then
 * checks three things in order: the front activity is the loader entry, its view tree holds a
 * rendered text, and a toast carries the telecom answer. Each test gets its own StartCommand, and
 * stop() ends the store that the command started, clears the start.store property and resets the
 * process name, so the next test in this sandbox starts from the main process.
 */
package com.huawei.fastapp.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * PhoneDeviceTest's app asks the telecom info as its page loads: the system's permission dialog answers the request,
 * the page renders and the answer comes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.telecomonloadtest", shadows = ShadowDefaultNetworkReport.class)
public class TelecomOnLoadTest {
    /**
     * One command per test instance; stop() must reach this same object to end the store it
     * started.
     */
    private final StartCommand start = new StartCommand();

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        start.stopStore();
        System.clearProperty("start.store");
        // Restores the process name to the application's package name for whatever runs next in
        // this sandbox.
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void aPageThatAsksTheTelecomInfoAsItLoadsRenders() throws Exception {
        Activity page = PhoneDeviceTest.open(start, store.getRoot());
        assertTrue(String.valueOf(page), page instanceof RpkLoaderActivityEntry0);
        // the page rendered: its texts show
        assertTrue(shows(page.getWindow().getDecorView(), "Scan"));
        // The answer comes after the page renders, so it is waited for rather than checked once.
        assertTrue(StartCommand.await(() -> ShadowToast.showedToast(
                "telecom.getTelecomInfo: {\"is5GDevice\":false,\"is5GSwitchOpened\":false}")));
    }

    /**
     * Depth-first search that stops at the first match. A TextLayoutView counts only once its
     * layout exists and the layout's text equals the string exactly. For a view that is not a
     * ViewGroup, the loop's instanceof test is false at once, so leaves return false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextLayoutView && ((TextLayoutView) view).layout != null
                && text.contentEquals(((TextLayoutView) view).layout.getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
