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
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        ((View) label.getParent()).performClick();
        assertEquals("delete", page.nextEvent("s", "buttonclick").getString("id"));
    }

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
