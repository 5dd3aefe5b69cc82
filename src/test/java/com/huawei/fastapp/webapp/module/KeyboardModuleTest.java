package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's system.keyboard: getSelectedTextRange answers the selection of the focused text field, and fails
 * while no view has the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardModuleTest {
    @Test
    public void selectedTextRangeIsTheFocusedFieldsSelection() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.call("system.keyboard", "getSelectedTextRange", "[\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("No focus view"));

            EditText field = new EditText(script.activity);
            script.activity.setContentView(field);
            field.setText("hello world");
            field.requestFocus();
            // Robolectric answers the activity's focus from its shadow
            shadowOf(script.activity).setCurrentFocus(field);
            field.setSelection(2, 7);
            script.call("system.keyboard", "getSelectedTextRange", "[\"cb2\"]");
            String answer = script.answer("cb2");
            assertTrue(String.valueOf(answer), answer != null && answer.contains("\"start\":2")
                && answer.contains("\"end\":7"));
        }
    }
}
