package com.huawei.fastapp.start;

import static org.junit.Assert.assertTrue;

import com.huawei.petalpaysdk.UpgradeDialog;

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
 * PhoneDeviceTest's app pays with petalpay on a device without the wallet: the bind of the wallet's service is refused,
 * the pay task offers to install the wallet, and its Cancel reaches the script as 30000.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.missingwallettest", shadows = ShadowDefaultNetworkReport.class)
public class MissingWalletTest {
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
    public void thePayCallOffersTheWalletAndItsCancelAnswers30000() throws Exception {
        PhoneDeviceTest.open(start, store.getRoot(), "--click", "Pay", "--click", "Cancel");
        // the wallet isn't on the device: its bind is refused, and the pay task offers to install it
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(StartCommand.await(() -> ShadowToast.showedToast("petalpay: {\"returnCode\":\"30000\","
                + "\"returnMsg\":\"user cancel upgrade wallet apk, return\",\"stability\":0}")));
    }
}
