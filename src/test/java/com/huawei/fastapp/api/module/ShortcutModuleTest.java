/*
 * Runs the shortcut module's install through the script bridge and checks the confirmation dialog
 * it raises, reading it through the dialog's shadow. The first call leaves the message to the
 * module; the second supplies one and declines, then reads the script's answer for that callback.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * system.shortcut as ApiRegistry registers it: install asks the user first (a dialog titled "Add to home screen"
 * with the script's message, or one that names the app); declining answers the caller 201.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ShortcutModuleTest {
    @Test
    public void installAsksTheUserAndDeclineAnswers201() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.notes", "system.shortcut", ShortcutModule.class, false);

        // Clears the last recorded dialog, so waitForDialog waits for the one this call raises
        // rather than returning a leftover.
        ShadowAlertDialog.reset();
        script.call("install", "[\"{}\", \"cb1\"]");
        AlertDialog dialog = waitForDialog();
        assertEquals("Add to home screen", shadowOf(dialog).getTitle().toString());
        assertEquals("Add com.example.notes to the home screen?", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        ShadowAlertDialog.reset();
        // The options travel as a JSON-encoded string inside the argument array, with the callback
        // id last.
        script.call("install", "[\"{\\\"message\\\":\\\"Keep Notes one tap away\\\"}\", \"cb2\"]");
        dialog = waitForDialog();
        assertEquals("Keep Notes one tap away", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button is the decline whose answer reaches callback cb2.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String answer = script.answer("cb2");
        assertTrue(answer, answer != null && answer.contains("user denied") && answer.contains("201"));
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // Polls up to 600 times at 50 ms, about 30 seconds; idling the main looper each round runs
        // work posted to it, which may be what shows the dialog.
        for (int i = 0; i < 600 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
