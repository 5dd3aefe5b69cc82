/*
 * Checks system.clipboard end to end through a ScriptBridge page: a recorded WRITE_CLIPBOARD grant
 * lets set put the script's text on the device clipboard, and get answers that text only after the
 * user confirms a dialog. The grant has to come before set, and the dialog click and looper idle
 * have to come before the get answer is read.
 */
package com.huawei.fastapp.api.module.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * system.clipboard as ApiRegistry registers it: set writes the script's text once the app holds WRITE_CLIPBOARD,
 * and get answers the text only after the user allows the read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QAClipboardModuleTest {
    @Test
    public void setTextIsReadBackAfterTheUserAllows() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.notes", "system.clipboard", QAClipboardModule.class, true);
        Activity activity = script.loader;
        // Records the app's WRITE_CLIPBOARD grant in the host's permission store, so set finds it
        // already held.
        new DynamicPermission(activity).handlePermissionResult("com.example.notes", "WRITE_CLIPBOARD", 1);

        // The arguments are a JSON array: the options go in as a JSON string (escaped once for
        // Java and again for JSON), followed by the callback id the answer is keyed by.
        script.call("set", "[\"{\\\"text\\\":\\\"meet at 9\\\"}\", \"cb1\"]");
        String setAnswer = script.answer("cb1");
        assertTrue(String.valueOf(setAnswer), setAnswer != null && setAnswer.contains("cb1"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // get does not answer at once. It opens a dialog asking the user, so cb2 stays empty until
        // the positive button is clicked.
        script.call("get", "[\"cb2\"]");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The read is finished by work posted to the main looper, so the looper is drained before
        // the answer is fetched.
        ShadowLooper.idleMainLooper();
        String getAnswer = script.answer("cb2");
        assertTrue(String.valueOf(getAnswer), getAnswer != null && getAnswer.contains("cb2")
            && getAnswer.contains("meet at 9"));
    }
}
