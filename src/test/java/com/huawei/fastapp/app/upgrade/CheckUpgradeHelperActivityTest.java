/*
 * Drives the upgrade helper screen by the status it gets in its intent and checks the dialog it
 * shows. open() builds the screen for one status and idles the main looper so the dialog is
 * showing before it is read. The first test runs two helpers one after the other in one app,
 * reading each dialog with getLatestDialog, and the second checks that destroying the screen
 * dismisses its dialog.
 */
package com.huawei.fastapp.app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.huawei.fastapp.app.CheckUpgradeHelperActivity;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The upgrade helper: status 7 asks to upgrade, and its confirm hands the app's package to the app market's update
 * screen; status 3 tells that the version's protocol failed, and its button closes.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.checkupgradehelperactivitytest")
public class CheckUpgradeHelperActivityTest {
    /**
     * The status extra alone picks the dialog. Idling after setup lets dialogs posted to the main
     * looper appear.
     */
    private static CheckUpgradeHelperActivity open(Application app, int status) {
        Intent intent = new Intent(app, CheckUpgradeHelperActivity.class).putExtra("status", status);
        CheckUpgradeHelperActivity helper = Robolectric.buildActivity(CheckUpgradeHelperActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return helper;
    }

    @Test
    public void upgradePromptOpensTheMarketUpdateAndProtocolNoticeCloses() throws Exception {
        Application app = ShellTests.initApp();
        // The market is registered as installed in the shadow package manager, so the helper finds
        // it when building the update intent.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        shadowOf(app.getPackageManager()).installPackage(market);

        // Status 7 is the upgrade prompt, whose message is checked against the upgrade_message
        // string.
        CheckUpgradeHelperActivity helper = open(app, 7);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(app.getString(com.huawei.fastapp.R.string.upgrade_message), message.getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The update screen is started for a result, so it is read from the started-for-result
        // queue, not the plain one.
        Intent update = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals("com.huawei.appmarket.intent.action.ThirdUpdateAction", update.getAction());
        assertEquals("com.huawei.appmarket", update.getPackage());
        // The app's own package name travels in APP_PACKAGENAME, so the market knows which app to
        // update.
        assertEquals(app.getPackageName(), update.getStringExtra("APP_PACKAGENAME"));

        // A second helper in the same app. Its dialog is now the latest one, so the prompt above
        // is not read again.
        CheckUpgradeHelperActivity noticeHelper = open(app, 3);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        message = notice.findViewById(android.R.id.message);
        assertEquals(app.getString(com.huawei.fastapp.R.string.app_version_protocol_fail), message.getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The notice's only checked button finishes the helper.
        assertTrue(noticeHelper.isFinishing());
    }

    @Test
    public void closingOnUiModeChangeTakesTheDialogAlong() throws Exception {
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, CheckUpgradeHelperActivity.class).putExtra("status", 3);
        ActivityController<CheckUpgradeHelperActivity> controller =
            Robolectric.buildActivity(CheckUpgradeHelperActivity.class, intent).setup();
        // Taken right after setup, with no looper idle, so the notice is already showing once
        // setup returns.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Runs the full teardown. The dialog is not dismissed by hand, so only the activity's own
        // destroy can hide it.
        controller.pause().stop().destroy();
        assertFalse(notice.isShowing());
    }
}
