/*
 * Walks addPhoneContact through its dialogs under Robolectric. The call shows a choice dialog; the
 * test picks the first item and idles the main looper. Then it confirms the next dialog and idles
 * again, so the contacts editor is started. The started intent is read from the activity's shadow,
 * and a result is fed back through the app's onActivityResult. The answer arrives under the
 * callback id given in the call.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web app's system.contactPlus: addPhoneContact has the user choose a new contact and confirm, opens the contacts
 * editor with the name, and answers its result; closing the choice answers that no option was chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPlusTest {
    @Test
    public void addPhoneContactOpensTheEditorAndAnswersItsResult() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // The same JSON argument array is reused later with its callback id swapped, so the id
            // appears only once in it.
            String contact = "[{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"mobilePhoneNumber\":\"5550100\"},\"cb1\"]";
            script.call("system.contactPlus", "addPhoneContact", contact);
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            // Idling after the click runs pending main-looper work, so the next getLatestDialog
            // returns the confirmation dialog rather than the choice.
            shadowOf(choice).clickOnItem(0);
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            Intent editor = shadowOf(script.activity).getNextStartedActivity();
            assertEquals(ContactsContract.Intents.Insert.ACTION, editor.getAction());
            assertTrue(editor.getStringExtra(ContactsContract.Intents.Insert.NAME).contains("Ann"));
            // Request code 1001 with RESULT_OK and no data intent is what turns cb1 into a success
            // answer.
            script.app.onActivityResult(1001, Activity.RESULT_OK, null);
            assertTrue(String.valueOf(script.answer("cb1")).contains("\"success\""));

            // This time the choice dialog is cancelled instead of clicked, and cb2 answers that no
            // option was chosen.
            script.call("system.contactPlus", "addPhoneContact", contact.replace("cb1", "cb2"));
            ShadowDialog.getLatestDialog().cancel();
            assertTrue(String.valueOf(script.answer("cb2")).contains("Not select option"));
        }
    }

    @Test
    public void aSecondContactIsTheOneSaved() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // Runs the full choose, idle, confirm, idle sequence once per name, each time under
            // the same callback id.
            for (String name : new String[] {"Ann", "Bob"}) {
                script.call("system.contactPlus", "addPhoneContact", "[{\"firstName\":\"" + name + "\"},\"cb1\"]");
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
                ShadowLooper.idleMainLooper();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            // the latest start comes first
            Intent editor = shadowOf(script.activity).getNextStartedActivity();
            // With only firstName given, the NAME extra is exactly "Bob", with nothing from a
            // missing last name added.
            assertEquals("Bob", editor.getStringExtra(ContactsContract.Intents.Insert.NAME));
        }
    }
}
