/*
 * Starts TransitActivity with intents shaped like those a hosted app's router sends, and checks
 * what the activity starts next. The transit helper puts the link in the intent's data and adds
 * the source package and channel extras. The test first marks the agreement as accepted, then
 * sends an rpk link and a link with another scheme, and expects the entry to finish after each
 * one.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The transit entry that a hosted app's router hands a link to (FastAppCommonAdapter.openUriOrTransit): an rpk
 * link opens the private loader entry with its page; another app's scheme is handed to the system as a view intent.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.transitactivitytest")
public class TransitActivityTest {
    private static Intent transit(String uri) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TransitActivity.class);
        intent.setData(Uri.parse(uri));
        // This source channel value is what must reappear on the loader intent as sub_channel.
        intent.putExtra("__SRC_QUICKAPP_PACKAGENAME__", "com.example.src");
        intent.putExtra("__SC__", "201000_com.example.src");
        return intent;
    }

    @Test
    public void rpkLinkOpensLoaderAndOtherSchemeGoesToTheSystem() throws Exception {
        ShellTests.initApp();
        // Set before the first start, so both links below are routed with the agreement already
        // accepted.
        ProtocolStorage.setAgreementState(true);
        TransitActivity activity = Robolectric.buildActivity(TransitActivity.class,
            transit("hap://app/com.example.demo/pages/detail?id=7&hw_shortcut_policy=none")).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateRpkLoaderActivityEntry.class.getName(), next.getComponent().getClassName());
        assertEquals("201000_com.example.src", next.getStringExtra("sub_channel"));
        // The hap link is split into the package com.example.demo, the page /pages/detail and the
        // query param id=7; hw_shortcut_policy=none shows up only as shortcut type 3.
        RpkPageInfo page = (RpkPageInfo) next.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.demo", page.getPackageName());
        assertEquals("/pages/detail", page.getPageUri());
        assertEquals("7", page.getPageParams().getString("id"));
        assertEquals(3, page.getShortCutType());
        assertTrue(activity.isFinishing());

        // A scheme other than hap is not parsed: the view intent carries the link unchanged.
        TransitActivity other = Robolectric.buildActivity(TransitActivity.class, transit("weixin://dl/chat")).setup().get();
        Intent view = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/chat", view.getDataString());
        assertTrue(other.isFinishing());
    }
}
