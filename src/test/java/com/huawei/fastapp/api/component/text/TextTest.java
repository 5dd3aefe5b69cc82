package com.huawei.fastapp.api.component.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Layout;

import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The text tag as ApiRegistry registers it: its value is laid out (TextLayoutBuilder) on the next UI pass, at the
 * text's own width when no width is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class TextTest {
    @Test
    public void valueIsLaidOutAtItsOwnWidth() throws Exception {
        ComponentPage page = new ComponentPage();
        // in a row, the text is as wide as its layout makes it
        page.render("{ref: 'r', type: 'div', style: {flexDirection: 'row'}, children: [{ref: 't1', type: 'text',"
            + " attr: {value: 'quick app'}}]}");

        QAComponent component = page.component("t1");
        assertTrue(String.valueOf(component), component instanceof Text);
        Text text = (Text) component;

        Layout layout = text.mLayout;
        assertNotNull(layout);
        assertEquals("quick app", layout.getText().toString());
        assertEquals(1, layout.getLineCount());
        assertEquals((int) Math.ceil(Layout.getDesiredWidth(layout.getText(), layout.getPaint())), layout.getWidth());
    }

    /** An indent set blank stays cleared when the value changes afterwards. */
    @Test
    public void aClearedIndentStaysClearedOnANewValue() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'r', type: 'div', children: [{ref: 't1', type: 'text', style: {textIndent: '20px'},"
            + " attr: {value: 'quick app'}}]}");
        page.call("updateStyle", "['t1', {textIndent: ' '}]");
        page.call("updateAttrs", "['t1', {value: 'quick apps'}]");
        assertNull(((Text) page.component("t1")).getLayoutBuilder().k());
    }
}
