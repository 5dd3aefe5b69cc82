/*
 * Shows the retention dialog over a started Activity and presses its negative button. It then
 * checks that the activity is finishing, the dialog no longer shows, and the helper's static
 * reference to it has been cleared.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dialog that asks the user to stay while a quick app loads: cancel leaves the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingPageRetentionHelperTest {
    @Test
    public void cancelClosesTheDialogAndLetsGoOfIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingPageRetentionHelper.showRetentionDialog(activity, "com.example.app");
        // The dialog is taken from the helper's static field, which must be null again once cancel
        // is handled.
        AlertDialog dialog = LoadingPageRetentionHelper.retentionDialog;

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the click queued on the main thread before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(LoadingPageRetentionHelper.retentionDialog);
    }
}
