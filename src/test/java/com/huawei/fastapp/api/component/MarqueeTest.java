/*
 * Renders a 300 px marquee whose text is longer than that width and checks the view holds the text
 * unchanged. It then calls the component's start method through the page and expects the view to
 * have scrolled horizontally.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.api.view.marqueetext.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The marquee tag: its text runs across the view once the script starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class MarqueeTest {
    @Test
    public void theTextRunsOnceStarted() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'm', type: 'marquee', style: {width: '300px'},"
            + " attr: {value: 'a long line of news that does not fit'}}]}");
        MarqueeTextView marquee = (MarqueeTextView) page.component("m").getHostView();
        assertEquals("a long line of news that does not fit", marquee.getText().toString());

        page.invoke("marquee", "m", "start", "[]");
        // Any scroll offset other than zero counts as movement; the test checks neither its
        // direction nor its size.
        assertTrue(marquee.getScrollX() != 0);
    }
}
