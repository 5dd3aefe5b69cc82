/*
 * Exercises the prompt module through a script bridge that setUp builds fresh for each test, then
 * inspects what the module shows through Robolectric's shadows. The dialog and context-menu tests
 * tap an element and idle the main looper before reading the callback answer, so the work the tap
 * posts to the main thread has run. The toast test polls instead, because the toast can appear
 * after call returns.
 */
package com.huawei.fastapp.api.module.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * system.prompt as ApiRegistry registers it: showDialog shows the page a dialog with the script's title,
 * message and buttons, and a tap answers the script with the button's index; showContextMenu answers the tapped
 * item's index; showToast shows the script's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PromptUIModuleTest {
    /**
     * Replaced before every test, so no callback answer can carry over from one test into another.
     */
    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.notes", "system.prompt", PromptUIModule.class, false);
    }

    @Test
    public void dialogAnswersTheTappedButtonsIndex() throws Exception {
        // The options object travels as a JSON string inside the argument array, which is why it
        // is escaped twice; the callback id follows it as the second element.
        script.call("showDialog", "[\"{\\\"title\\\":\\\"Delete\\\",\\\"message\\\":\\\"Delete the note?\\\","
            + "\\\"buttons\\\":[{\\\"text\\\":\\\"Yes\\\"},{\\\"text\\\":\\\"No\\\"}]}\", \"cb1\"]");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With two buttons, the second one, No, sits in the negative slot, and the answer expected
        // for it is index 1.
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", no.getText().toString());
        no.performClick();
        // Runs the work that the click posted to the main looper before the answer is read.
        ShadowLooper.idleMainLooper();
        String answer = script.answer("cb1");
        // String.valueOf gives a readable message even when the answer is null.
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("\"index\":1"));
    }

    @Test
    public void contextMenuAnswersTheTappedItemsIndex() throws Exception {
        script.call("showContextMenu", "[\"{\\\"itemList\\\":[\\\"Copy\\\",\\\"Share\\\"]}\", \"cb2\"]");

        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An itemList of two entries gives two rows; clickOnItem(1) taps the second row, Share, so
        // the answer must carry index 1.
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        String answer = script.answer("cb2");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb2") && answer.contains("\"index\":1"));
    }

    @Test
    public void toastShowsTheScriptsMessage() throws Exception {
        script.call("showToast", "[\"{\\\"message\\\":\\\"Saved\\\"}\"]");
        // Polls up to 1500 times with a 20 ms sleep each time, about 30 seconds in all, and idles
        // the looper on each round; the loop stops as soon as one toast has been shown.
        for (int i = 0; i < 1500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If the loop ran out without a toast, this comparison is the one that fails.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
