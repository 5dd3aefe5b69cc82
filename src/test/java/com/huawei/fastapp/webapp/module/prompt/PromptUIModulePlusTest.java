/*
 * Exercises the promptplus module through WebAppScript and finds its views by walking a decor view
 * for a TextView with exactly the given text. Each call's array holds the options object
 * serialised as a string, then the callback id. The toast test is one sequence: a non-numeric
 * duration, a masked toast, hideToast, a second toast left to run out on the main looper, and a
 * hideToast with nothing shown. Later steps rely on the state the earlier ones leave. The prompt
 * test reads the views of the latest dialog.
 */
package com.huawei.fastapp.webapp.module.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The web app's system.promptplus: showToast lays its message over the page (a mask blocks the page's touches
 * meanwhile) for its duration; hideToast takes it away, and fails once no toast is shown. A duration that is no
 * number shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptUIModulePlusTest {
    @Test
    public void toastShowsItsMessageForItsDuration() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // The options travel as a JSON string inside the array, hence the doubled escaping.
            // Here duration is the string "long", not a number.
            script.call("system.promptplus", "showToast", "[\"{\\\"message\\\":\\\"Saved\\\",\\\"icon\\\":\\\"none\\\","
                + "\\\"duration\\\":\\\"long\\\"}\",\"cb0\"]");
            assertTrue(String.valueOf(script.answer("cb0")).contains("duration should be Number"));
            // The failed call leaves no "Saved" text anywhere in the window.
            assertNull(find(script, "Saved"));

            // mask true: the window should carry FLAG_NOT_TOUCHABLE while this toast is up.
            script.call("system.promptplus", "showToast", "[\"{\\\"message\\\":\\\"Saved\\\",\\\"icon\\\":\\\"none\\\","
                + "\\\"duration\\\":2000,\\\"mask\\\":true}\",\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("showToast: ok."));
            assertNotNull(find(script, "Saved"));
            // touchFlag isolates that single bit, so other window flags do not affect the
            // comparison.
            assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, touchFlag(script));

            script.call("system.promptplus", "hideToast", "[\"\",\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("hideToast: ok"));
            assertNull(find(script, "Saved"));
            // After hideToast the bit is cleared again and touchFlag gives 0.
            assertEquals(0, touchFlag(script));

            // No mask this time. The toast is left to end on its own.
            script.call("system.promptplus", "showToast", "[\"{\\\"message\\\":\\\"Later\\\",\\\"icon\\\":\\\"none\\\","
                + "\\\"duration\\\":2000}\",\"cb3\"]");
            assertNotNull(find(script, "Later"));
            // Runs the main looper 2100 ms ahead, past the 2000 ms duration, so work scheduled for
            // the toast's end gets to run.
            ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            assertNull(find(script, "Later"));
            script.call("system.promptplus", "hideToast", "[\"\",\"cb4\"]");
            // With no toast left, hideToast is answered with an error.
            assertTrue(String.valueOf(script.answer("cb4")).contains("toast cannot be found"));
        }
    }

    @Test
    public void promptWithoutTextsShowsTheDefaultMessageAndButtons() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // An empty options object, so the dialog shows its default prompt text and both
            // buttons.
            script.call("system.promptplus", "prompt", "[\"{}\",\"cb0\"]");
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(find(dialog, "Enter text"));
            assertNotNull(find(dialog, "OK"));
            assertNotNull(find(dialog, "Cancel"));

            // an alert shows its content and OK, and answers nothing until OK is tapped
            script.call("system.promptplus", "alert", "[\"{\\\"content\\\":\\\"Saved\\\"}\",\"cb1\"]");
            // Null means the module has sent nothing for cb1 while the alert is open.
            assertNull(script.answer("cb1"));
            View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(find(alert, "Saved"));
            assertNotNull(find(alert, "OK"));
        }
    }

    /**
     * ANDs the window flags with FLAG_NOT_TOUCHABLE: the flag's value when set, 0 otherwise.
     */
    private static int touchFlag(WebAppScript script) {
        return script.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Searches the activity's whole window, so toasts laid over the page are found.
     */
    private static TextView find(WebAppScript script, String text) {
        return find(script.activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first: returns this view if it is a TextView whose text equals text exactly, else the
     * first match among its children in order, else null. String.valueOf makes a null text compare
     * as "null" instead of throwing.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
