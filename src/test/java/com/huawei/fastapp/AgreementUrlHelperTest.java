package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The privacy statement and the terms open on the privacy domain of the service country's region, as the app's
 * server config (assets/fast_app_server_config.json) names it: Russia has its own, Germany the European one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.agreementurlhelpertest")
public class AgreementUrlHelperTest {
    @Test
    public void thePagesLoadFromTheRegionsPrivacyDomain() throws Exception {
        ShellTests.initApp();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        PolicyWebviewActivity.startPrivacyStatement(caller, "DE", "");
        String privacy = loadedUrl(caller);
        assertTrue(privacy, privacy.startsWith("http://localhost/agreement/eu/privacy-statement.htm?country=DE&language="));

        PolicyWebviewActivity.startUserAgreement(caller, "RU");
        String terms = loadedUrl(caller);
        assertTrue(terms, terms.startsWith("http://localhost/agreement/ru/terms.htm?country=RU&language="));
    }

    private static String loadedUrl(Activity caller) {
        PolicyWebviewActivity page = Robolectric.buildActivity(PolicyWebviewActivity.class,
            shadowOf(caller).getNextStartedActivity()).setup().get();
        return shadowOf(page.webView).getLastLoadedUrl();
    }
}
