/*
 * Renders a text whose children are spans and reads the laid-out text of the TextLayoutView. The
 * span values join into one string, and each span's style becomes a span over its own characters.
 * The second test nests a span with no value inside another, then replaces the outer span's
 * decoration through updateStyle and checks the old decoration is gone.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.api.view.text.TextLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The span tag: its text joins its parent text's line, in its own style. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SpanTest {
    @Test
    public void spansAreRunsOfTheParentText() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 't', type: 'text', children: ["
            + "{ref: 's1', type: 'span', attr: {value: 'Hello '}},"
            + "{ref: 's2', type: 'span', attr: {value: 'world'}, style: {color: '#ff0000'}}]}]}");
        Spanned text = (Spanned) ((TextLayoutView) page.component("t").getHostView()).layout.getText();
        assertEquals("Hello world", text.toString());
        // Hello and its space fill 0 to 6, so world runs from 6 to 11; the last colour span found
        // there is taken as the one that applies.
        ForegroundColorSpan[] colors = text.getSpans(6, 11, ForegroundColorSpan.class);
        // This is #ff0000 with full alpha added.
        assertEquals(0xffff0000, colors[colors.length - 1].getForegroundColor());
    }

    @Test
    public void aNestedSpanWithoutValueAddsNoTextAndANewDecorationReplacesTheOld() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 't', type: 'text', children: ["
            + "{ref: 's1', type: 'span', attr: {value: 'Hello '}, style: {textDecoration: 'underline'}, children: ["
            + "{ref: 's2', type: 'span', style: {color: '#ff0000'}}]}]}]}");
        Spanned text = (Spanned) ((TextLayoutView) page.component("t").getHostView()).layout.getText();
        // The inner span adds only a colour, no characters.
        assertEquals("Hello ", text.toString());

        page.call("updateStyle", "['s1', {textDecoration: 'line-through'}]");
        text = (Spanned) ((TextLayoutView) page.component("t").getHostView()).layout.getText();
        // Over Hello's six characters the underline is removed, not kept under the new
        // strike-through.
        assertEquals(0, text.getSpans(0, 6, UnderlineSpan.class).length);
        assertEquals(1, text.getSpans(0, 6, StrikethroughSpan.class).length);
    }
}
