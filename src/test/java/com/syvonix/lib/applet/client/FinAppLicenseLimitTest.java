package com.syvonix.lib.applet.client;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The SDK's init behind its key check (which refuses every key of this build): the stores' licences limit how many
 * stores the config may hold, and more refuses the init (FinAppClient.init's catch then reports ErrorCodeSDKInitFail).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the SDK's log, event recorder and REST client that the init steps set stay out of other tests
@Config(instrumentedPackages = "sandbox.finapplicenselimittest")
public class FinAppLicenseLimitTest {

    @Test
    public void moreStoresThanTheLicenceAllowsRefuseTheInit() {
        Application app = RuntimeEnvironment.getApplication();
        FinStoreConfig first = new FinStoreConfig("", "", "https://a.example", "", "", "", "SM");
        FinStoreConfig second = new FinStoreConfig("", "", "https://b.example", "", "", "", "SM");
        FinAppConfig config = new FinAppConfig.Builder().setFinStoreConfigs(List.of(first, second)).build();

        // the first store's licence as its licence server last sent it: one store
        licence(app, first, 1);
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> new FinAppInitializer().start(app, config, new FinAppManager(app, config), false));
        assertTrue(refused.getMessage(), refused.getMessage().contains("exceeds the license limit"));
    }

    private static void licence(Application app, FinStoreConfig store, int storeCount) {
        app.getSharedPreferences("fin_applet_license_config", Context.MODE_PRIVATE).edit()
                .putString(store.getStoreName(), "{\"config\":{\"appStoreNum\":" + storeCount + ",\"clients\":[]},\"cacheTime\":"
                        + System.currentTimeMillis() + "}")
                .commit();
    }
}
