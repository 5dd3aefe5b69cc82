/*
 * Opens both policy pages while the device is offline and reads the pages' errorLayout and webView
 * fields directly. A plain caller activity launches each page through PolicyWebviewActivity's
 * static starters. The intent that the caller recorded is then built into a real
 * PolicyWebviewActivity with setup().
 */
package com.huawei.fastapp.app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.policywebviewactivitytest")
public class PolicyWebviewActivityTest {
    /**
     * Offline: the privacy statement shows the error view, whose button opens the system settings; the open
     * source notice, bundled with the app, still loads.
     */
    @Test
    public void offlineOnlyTheBundledNoticeLoads() throws Exception {
        ShellTests.initApp();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null active network makes the device look offline for the whole application, and it
        // stays offline for both pages.
        shadowOf((ConnectivityManager) caller.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        PolicyWebviewActivity.startPrivacyStatement(caller, "DE", "");
        PolicyWebviewActivity privacy = Robolectric.buildActivity(PolicyWebviewActivity.class,
            shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, privacy.errorLayout.getVisibility());
        assertEquals(View.GONE, privacy.webView.getVisibility());
        // No URL was loaded at all: the page skips loading, rather than loading and then failing.
        assertNull(shadowOf(privacy.webView).getLastLoadedUrl());
        privacy.findViewById(R.id.btn_setting).performClick();
        // The error view's button must lead to the system settings, where the user can turn the
        // network on.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(privacy).getNextStartedActivity().getAction());

        PolicyWebviewActivity.startOpenNotice(caller);
        PolicyWebviewActivity notice = Robolectric.buildActivity(PolicyWebviewActivity.class,
            shadowOf(caller).getNextStartedActivity()).setup().get();
        // The notice still loads its fixed URL although the device is still offline, because the
        // notice is bundled with the app.
        assertEquals(PolicyWebviewActivity.OPEN_NOTICE_URL, shadowOf(notice.webView).getLastLoadedUrl());
    }
}
