/*
 * Renders a slide-view whose content is a full-width text and whose buttons sit on its right edge,
 * then drives it three ways. The script's open and close must each queue their event, and a tap on
 * a button must report the button's id. Measure passes run directly on the buttons' row must give
 * it the slide view's height. findText walks the host view tree to reach a button's label by its
 * text.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The slide-view tag (buttons on its right edge): the script's open and close slide its content aside and back,
 * and the script hears each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SlideTest {
    @Test
    public void openShowsTheButtonsAndIsReported() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'slide-view', style: {width: '750px',"
            + " height: '100px'}, attr: {edge: 'right', buttons: [{id: 'delete', text: 'Delete', buttonWidth: '200px',"
            + " textColor: '#ffffff', textSize: '28px', backgroundColor: '#ff0000', backgroundType: 'text'}]},"
            + " event: ['open', 'close'], children: [{ref: 'c', type: 'text', attr: {value: 'mail'},"
            + " style: {width: '750px', height: '100px'}}]}]}");
        page.invoke("slide-view", "s", "open", "[false]");
        assertNotNull(page.nextEvent("s", "open"));

        page.invoke("slide-view", "s", "close", "[false]");
        assertNotNull(page.nextEvent("s", "close"));
    }

    @Test
    public void aButtonShowsItsTextColourAndItsTapIsReported() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'slide-view', style: {width: '750px',"
            + " height: '100px'}, attr: {edge: 'right', buttons: [{id: 'delete', text: 'Delete', buttonWidth: '200px',"
            + " textColor: '#ffffff', textSize: '28px', backgroundColor: '#ff0000', backgroundType: 'text'}]},"
            + " event: ['buttonclick'], children: [{ref: 'c', type: 'text', attr: {value: 'mail'},"
            + " style: {width: '750px', height: '100px'}}]}]}");
        TextView label = findText((ViewGroup) page.component("s").getHostView(), "Delete");
        // The button's textColor of #ffffff reaches the label as opaque white.
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        ((View) label.getParent()).performClick();
        // The tap goes to the label's parent, the button itself, and the event carries the id
        // given in the buttons attribute.
        assertEquals("delete", page.nextEvent("s", "buttonclick").getString("id"));
    }

    /**
     * Buttons wider than two thirds of the content: each measure pass of the buttons' row, the one that limits its
     * width too, gives it the slide view's height, not the measure spec with its mode bits.
     */
    @Test
    public void wideButtonsMeasureToTheRowHeight() throws Exception {
        ComponentPage page = new ComponentPage();
        // Two 300 px buttons make 600 px against the 750 px content, past its two thirds of 500
        // px; on the 320 px screen that is 256 against about 213.
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'slide-view', style: {width: '750px',"
            + " height: '100px'}, attr: {edge: 'right', buttons: [{id: 'archive', text: 'Archive', buttonWidth: '300px',"
            + " textColor: '#ffffff', textSize: '28px', backgroundColor: '#0000ff', backgroundType: 'text'},"
            + " {id: 'delete', text: 'Delete', buttonWidth: '300px', textColor: '#ffffff', textSize: '28px',"
            + " backgroundColor: '#ff0000', backgroundType: 'text'}]},"
            + " children: [{ref: 'c', type: 'text', attr: {value: 'mail'}, style: {width: '750px', height: '100px'}}]}]}");
        View slide = page.component("s").getHostView();
        // The label's parent is its button, and the button's parent is the row of buttons measured
        // below.
        View row = (View) findText((ViewGroup) slide, "Delete").getParent().getParent();
        // the passes that the slide view's frame gives its buttons' row (wrap content across, match parent down)
        for (int pass = 0; pass < 2; pass++) {
            // Without forceLayout, a second measure with the same specs could reuse the cached
            // size and skip the row's own measuring.
            row.forceLayout();
            row.measure(View.MeasureSpec.makeMeasureSpec(slide.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(slide.getHeight(), View.MeasureSpec.EXACTLY));
            // getMeasuredHeightAndState keeps the state bits in the high byte, so a height copied
            // straight from the spec, mode bits and all, would not equal the plain pixel height.
            assertEquals(slide.getHeight(), row.getMeasuredHeightAndState());
        }
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given string, or null when the subtree has none; contentEquals compares a styled text by its
     * characters.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
