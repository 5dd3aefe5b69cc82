/*
 * Renders a richtext of type html and checks the TextView the component hosts: the tags are gone
 * from the text, and the b element becomes a single bold style span.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The richtext tag: its html content is shown styled. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class RichTextTest {
    @Test
    public void htmlIsShownStyled() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'richtext', attr: {type: 'html',"
            + " content: 'a <b>bold</b> word'}}]}");
        CharSequence html = ((TextView) page.component("r").getHostView()).getText();
        assertEquals("a bold word", html.toString());
        // The spans are sought over the whole text, so exactly one bold span means only the b
        // element was styled, not the plain words around it.
        StyleSpan[] bold = ((Spanned) html).getSpans(0, html.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
    }
}
