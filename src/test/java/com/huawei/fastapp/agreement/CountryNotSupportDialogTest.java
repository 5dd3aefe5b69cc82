/*
 * Checks that the unsupported-country dialog reports a cancel exactly once: a plain activity hosts
 * the dialog, its negative button is clicked, then the activity is destroyed and queued
 * main-looper work is run, and the counter the callback bumps must read one.
 */
package com.huawei.fastapp.agreement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.android.hms.agent.common.ActivityMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountryNotSupportDialogTest {
    /**
     * The user cancels the unsupported-country dialog: the flow hears that once, not a second time when the
     * screen later closes.
     */
    @Test
    public void aCancelIsReportedOnceWhenTheScreenLaterCloses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Registers the host as the current activity before the dialog is shown from it.
        ActivityMgr.INST.init(activity.getApplication(), activity);
        // A one-element array lets the anonymous callback increment a count that a captured local
        // could not change.
        int[] cancels = new int[1];
        new CountryNotSupportDialog().show(activity, "CN", new CountryNotSupportDialog.CountryDialogCallback() {
            @Override
            public void onCancel() {
                cancels[0]++;
            }

            @Override
            public void onConfirm() {
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Destroying the host and then draining the main looper runs any cancel that teardown
        // posts, so a second report would be counted before the assertion.
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancels[0]);
    }
}
