/*
 * Renders a switch whose checked attribute is true, confirms the host CompoundButton starts
 * checked, then clicks it once and checks that both the view and the emitted change event show
 * false.
 */
package com.huawei.fastapp.api.component.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The switch tag: a toggle that starts as "checked" says and tells the script each flip. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SwitchTest {
    @Test
    public void aTapFlipsItAndTheScriptHearsIt() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'switch', attr: {checked: true},"
            + " event: ['change']}]}");
        CompoundButton toggle = (CompoundButton) page.component("s").getHostView();
        assertTrue(toggle.isChecked());

        // One click on a checked switch must leave it unchecked, and the event reports the new
        // state rather than the old one.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(page.nextEvent("s", "change").getBooleanValue("checked"));
    }
}
