package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The deep-link entry: a hap:// link runs through the web-jump rules and the launch task, and the rpk
 * opens in the first launcher process's loader screen with the linked page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    @Test
    public void hapLinkOpensRpkPageInLoaderProcess() throws Exception {
        ShellTests.initApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.demo///pages/detail?id=7"));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.demo", next.getStringExtra("rpk_load_package"));
        assertEquals("Deeplink", next.getStringExtra("fromDeeplinkOrJs"));
        RpkPageInfo page = (RpkPageInfo) next.getSerializableExtra("rpk_load_page");
        assertEquals("/pages/detail", page.getPageUri());
        assertEquals("7", page.getPageParams().getString("id"));
        assertTrue(activity.isFinishing());
    }
}
