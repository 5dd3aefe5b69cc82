/*
 * Renders a text with id anchor and a popup aimed at it, taps the text, then reads the latest
 * popup window Robolectric's shadow application saw. The popup's visibilitychange events are read
 * from the page in order: visible true after the tap, then visible false after the window is
 * dismissed.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The popup tag: a tap on its target shows its children in a popup window, and the script hears it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class PopupTest {
    @Test
    public void aTapOnTheTargetShowsThePopup() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 't', type: 'text', attr: {id: 'anchor', value: 'more'}},"
            + " {ref: 'p', type: 'popup', attr: {target: 'anchor'}, event: ['visibilitychange'], children: ["
            + "{ref: 'i', type: 'text', attr: {value: 'item'}}]}]}");

        page.component("t").getHostView().performClick();
        // The window is read from Robolectric's record of the most recent popup, not from the
        // component.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The first event queued for p must be the opening one.
        assertTrue(page.nextEvent("p", "visibilitychange").getBooleanValue("visible"));

        popup.dismiss();
        assertFalse(page.nextEvent("p", "visibilitychange").getBooleanValue("visible"));
    }
}
