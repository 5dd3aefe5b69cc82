package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.huawei.fastapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Agreement and privacy: without a network, the out-of-box privacy screen of a China-region device shows the
 * statement that the app bundles, unpacked from its assets.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.oobeprivacyofflinetest")
public class OOBEPrivacyOfflineTest {
    @Before
    public void setUp() throws Exception {
        OOBEPrivacyActivityTest.initAfterSignCheck();
    }

    @Test
    public void offlineShowsBundledStatement() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
            OOBEPrivacyActivity.class));
        OOBEPrivacyActivity activity = Robolectric.buildActivity(OOBEPrivacyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.normal_policy_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.protocol_webview_container).getVisibility());
        // the China folder of the unpacked statement; no page for the device's language, so the default page
        File page = new File(activity.getCacheDir().getCanonicalPath(), "OobeStatement/cn/privacy-statement.htm");
        assertTrue(page.isFile());
        assertEquals("file://" + page.getPath(),
            shadowOf((WebView) activity.findViewById(R.id.webview_privacy)).getLastLoadedUrl());
    }
}
