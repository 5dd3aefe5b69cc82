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
 * An atomic service's login: Harbour Tides' page calls service.account.login, which has the account gateway (the
 * store stand-in's, at the setting account.gateway.url) check the package's signing fingerprint first
 * (McpManager.verifyApp); the gateway names the fingerprint that the catalogue registers for the app, so the login
 * goes on to the account's sign-in screen, and after Sign in it answers the account's ids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.ascfstorelogintest")
public class AscfStoreLoginTest {
    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void theLoginOfAnAtomicServiceWhoseFingerprintTheGatewayNamesAnswersAfterSignIn() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // the container's sign-in, then the login's
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                    "agreement_cn_primary_button", "--click", "Harbour Tides", "--click", "oppo_open_btn", "--click",
                    "Sign in", "--click", "Sign in"));
            assertTrue(StartCommand.await(() -> StartCommand.popups().values().stream().anyMatch(
                    text -> text.contains("login: {\"unionID\":") && text.contains("\"errMsg\":\"login:ok\"}"))));
        } finally {
            start.stopStore();
        }
    }
}
