/*
 * Renders fixed-width textarea tags and checks the events and layout that follow: typing three
 * lines yields a linechange with lineCount 3 and a change with the full text, and a lines
 * attribute that is not a number still leaves the field with a positive height.
 */
package com.huawei.fastapp.api.component.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The textarea tag: a field of several lines that tells the script its text and its line count. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class TextAreaTest {
    @Test
    public void typingReportsTheTextAndTheLines() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'a', type: 'textarea', style: {width: '400px'},"
            + " event: ['change', 'linechange']}]}");
        EditText area = (EditText) page.component("a").getHostView();

        area.setText("one\ntwo\nthree");
        page.frames();
        // The expected 3 comes from the two newline characters in "one\ntwo\nthree".
        assertEquals(3, page.nextEvent("a", "linechange").getIntValue("lineCount"));
        assertEquals("one\ntwo\nthree", page.nextEvent("a", "change").getString("value"));
        assertTrue(area.getHeight() > 0);
    }

    @Test
    public void anUnreadableLinesValueStillLaysTheFieldOut() throws Exception {
        ComponentPage page = new ComponentPage();
        // 'many' cannot be read as a line count; the test only requires that layout still gives
        // the field some height once page.frames() has run.
        page.render("{ref: 'b', type: 'div', children: [{ref: 'a', type: 'textarea', attr: {lines: 'many'},"
            + " style: {width: '400px'}}]}");
        page.frames();
        assertTrue(page.component("a").getHostView().getHeight() > 0);
    }
}
