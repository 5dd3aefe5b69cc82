package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.HalfScreenSheetFragment;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The deep-link entry: a hap:// link runs through the web-jump rules and the launch task, which first opens the
 * agreement for a user who has not agreed; once accepted, the rpk opens in the first launcher process's loader screen
 * with the linked page; a page asked for in a half-screen window opens in a half-screen loader, under its sheet.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.deeplinkactivitytest")
public class DeepLinkActivityTest {
    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void hapLinkOpensRpkPageInLoaderProcess() throws Exception {
        Intent next = openAndAgree(Uri.parse("hap://app/com.example.demo///pages/detail?id=7"));
        assertNotNull(next);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), next.getComponent().getClassName());
        RpkPageInfo page = (RpkPageInfo) next.getSerializableExtra("rpk_load_page");
        assertEquals("com.example.demo", page.getPackageName());
        assertEquals("/pages/detail", page.getPageUri());
        assertEquals("7", page.getPageParams().getString("id"));
    }

    /** A link that asks for a half-screen window opens the page in a half-screen loader, under its sheet. */
    @Test
    public void halfScreenLinkOpensThePageUnderTheSheet() throws Exception {
        Intent next = openAndAgree(Uri.parse("hap://app/com.example.half///pages/detail?__WINDOW_STYLE__=halfScreen"));
        assertEquals(RpkLoaderActivityEntryHalf0.class.getName(), next.getComponent().getClassName());
        // the entry runs in the engine process that the manifest gives it
        ShadowApplication.setProcessName(ProcessUtils.LAUNCHER_PROCESS_0);
        BaseLoaderActivity loader = Robolectric.buildActivity(RpkLoaderActivityEntryHalf0.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        HalfScreenSheetFragment sheet = loader.getLoaderAgent();
        assertTrue(sheet.getDialog().isShowing());
        assertNotNull(sheet.getContentContainer());
    }

    /** Opens the link; the user, who has not agreed yet, accepts the agreement; returns the screen it starts. */
    private static Intent openAndAgree(Uri uri) throws Exception {
        ShellTests.initApp();
        // a China-region phone (its product locale), as the start's device
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, uri))
            .setup().get();
        // the user has not agreed yet: the launch opens the agreement's screen with the page, and accepting it goes on
        if (ShadowDialog.getLatestDialog() != null) {
            // a jump into a half screen is asked about first (AdvanceDialog); the user allows it
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        Intent agreement = nextStarted(activity);
        assertEquals(ShowProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        ShowProtocolActivity protocol = Robolectric.buildActivity(ShowProtocolActivity.class, agreement).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.findViewById(android.R.id.button1) != null) {
            // no service country is agreed yet: the flow first tells that the region is now China
            dialog.findViewById(android.R.id.button1).performClick();
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        dialog.findViewById(dialog.getContext().getResources()
            .getIdentifier("agreement_cn_primary_button", "id", dialog.getContext().getPackageName())).performClick();
        Intent next = nextStarted(protocol);
        assertTrue(activity.isFinishing());
        return next;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return next;
    }
}
