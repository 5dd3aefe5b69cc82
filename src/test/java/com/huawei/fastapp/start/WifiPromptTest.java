package com.huawei.fastapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PhoneDeviceTest's app asks the connected wifi: the location prompt that the script's thread shows prints, and after
 * Allow the call answers (the device's network is mobile).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.wifiprompttest", shadows = ShadowDefaultNetworkReport.class)
public class WifiPromptTest {
    private final StartCommand start = new StartCommand();

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        start.stopStore();
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void getConnectedWifiShowsItsPromptAndAnswersAfterAllow() throws Exception {
        PhoneDeviceTest.open(start, store.getRoot(), "--click", "Wifi", "--click", "rpk_button_positive_allow");
        assertEquals("Notes Lite asks to use your location", String.valueOf(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        assertTrue(StartCommand.await(() -> ShadowToast.showedToast("wifi.getConnectedWifi: fail 200 wifi is not connected")));
    }
}
