package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A quick app's service.account.authorize: Notes Lite's Authorize has the account gateway (the store stand-in's, at
 * the setting account.gateway.url) authorise the app (AuthManager2 -> AuthRequest); the gateway grants the app id
 * that the catalogue registers, and the code's own certificate check then refuses: the grant names no certificate,
 * so the app's certificate matches none (AuthChecker, -1; no address gave -4, a refused app id the gateway's status).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.storeappauthorizetest")
public class StoreAppAuthorizeTest {
    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void theAuthorisationOfAStoreAppPassesTheGatewayToTheCertificateCheck() throws Exception {
        YogaLibrary.loadInThisSandbox();
        StartCommand start = new StartCommand();
        try {
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                    "agreement_cn_primary_button", "--click", "Notes Lite", "--click", "oppo_open_btn", "--click",
                    "Authorize"));
            assertTrue(StartCommand.await(() -> "account.authorize: fail 1002 authorize configAuth fail-1".equals(
                    String.valueOf(ShadowToast.getTextOfLatestToast()))));
        } finally {
            start.stopStore();
        }
    }
}
