/*
 * Renders a 300 px scroll-view around a 1000 px tall child, checks the scaled height of the frame,
 * then scrolls it and reads the scroll event's new and old offsets.
 */
package com.huawei.fastapp.api.component.scrollview;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.scrollview.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scroll-view tag: a scrolling frame around content taller than itself, whose scroll the script hears. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class ScrollViewTest {
    @Test
    public void contentScrollsAndTheScriptHearsWhereTo() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'v', type: 'scroll-view', style: {height: '300px'},"
            + " event: ['scroll'], children: [{ref: 'c', type: 'div', style: {height: '1000px', width: '750px'}}]}]}");
        ScrollLayout scroll = (ScrollLayout) page.component("v").getHostView();
        // With the 750 px design width on the 320 px wide screen, 300 × 320 / 750 = 128, while the
        // 1000 px content becomes about 427, taller than the frame, so it can scroll.
        assertEquals(128, scroll.getHeight());

        scroll.scrollTo(0, 100);
        JSONObject event = page.nextEvent("v", "scroll");
        // scrollTo(0, 100) from the top reports scrollY 100 and oldScrollY 0, the same pixel
        // values passed to the view, not design px.
        assertEquals(100, event.getIntValue("scrollY"));
        assertEquals(0, event.getIntValue("oldScrollY"));
    }
}
