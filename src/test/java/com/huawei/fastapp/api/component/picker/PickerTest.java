/*
 * Renders a text picker, clicks its host view to open the range in an AlertDialog, presses the
 * dialog's positive button, and reads the change event the component emits. The two tests differ
 * only in the selected index: a valid one is reported with its value, while -1 yields an event
 * without newValue.
 */
package com.huawei.fastapp.api.component.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The picker tag as the registry's Picker.PickerCreator makes it: type "text" shows a dialog of its range at
 * the selected index when tapped; OK tells the script the choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class PickerTest {
    @Test
    public void aTapOpensTheRangeAndOkReportsTheChoice() throws Exception {
        ComponentPage page = new ComponentPage();
        // selected 2 points at 'large', the third entry of the zero-based range, so pressing OK
        // with no other choice must report index 2 and value 'large'.
        page.render("{ref: 'b', type: 'div', children: [{ref: 'p', type: 'picker', attr: {type: 'text',"
            + " range: ['small', 'medium', 'large'], selected: 2, value: 'large'}, event: ['change']}]}");
        page.component("p").getHostView().performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.frames();

        JSONObject choice = page.nextEvent("p", "change");
        assertEquals(2, choice.getIntValue("newSelected"));
        assertEquals("large", choice.getString("newValue"));
    }

    @Test
    public void okOnANegativeSelectionReportsNoValue() throws Exception {
        ComponentPage page = new ComponentPage();
        // With selected -1 no entry is chosen, yet pressing OK still sends a change event; it
        // simply has no newValue key at all, rather than a null or empty one.
        page.render("{ref: 'b', type: 'div', children: [{ref: 'p', type: 'picker', attr: {type: 'text',"
            + " range: ['small', 'large'], selected: -1}, event: ['change']}]}");
        page.component("p").getHostView().performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.frames();

        assertFalse(page.nextEvent("p", "change").containsKey("newValue"));
    }
}
