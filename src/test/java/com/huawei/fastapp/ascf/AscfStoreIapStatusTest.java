package com.huawei.fastapp.ascf;

import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.start.StartCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

/**
 * An atomic service's in-app purchase status: Harbour Tides' page calls service.iap.queryIapEnvStatus, which has the
 * account gateway check the package's signing fingerprint first (IapModule -> McpManager.verifyApp); past the check
 * the billing stand-in answers (nobody signed in to it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.ascfstoreiapstatustest")
public class AscfStoreIapStatusTest {
    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void theIapStatusOfAnAtomicServiceWhoseFingerprintTheGatewayNamesIsTheBillingStandInsAnswer()
            throws Exception {
        StartCommand start = new StartCommand();
        try {
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                    "agreement_cn_primary_button", "--click", "Harbour Tides", "--click", "oppo_open_btn"));
            String answer = "queryIapEnvStatus fail: {\"errMsg\":\"queryIapEnvStatus:fail, message: 60050: not signed"
                    + " in\"";
            assertTrue(StartCommand.await(() -> StartCommand.popups().values().stream().anyMatch(
                    text -> text.contains(answer))));
        } finally {
            start.stopStore();
        }
    }
}
