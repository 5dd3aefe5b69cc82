/*
 * Renders sliders and reads their change events after an attribute update. In one case the value
 * moves inside the range; in the other, the step carries the requested value past max.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.api.view.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The slider tag: a seek bar between min and max at value, whose moves the script hears. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SliderTest {
    @Test
    public void itShowsTheValueAndReportsAMove() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'slider', attr: {min: 10, max: 60,"
            + " value: 30}, style: {width: '600px'}, event: ['change']}]}");
        SliderView slider = (SliderView) page.component("s").getHostView();
        // 600 px at the 750 px design width on the 320 px screen: 600 × 320 / 750 = 256.
        assertEquals(256, slider.getWidth());
        // Events queued while rendering are dropped, so the next change read is the one the update
        // causes.
        page.forgetEvents();

        page.call("updateAttrs", "['s', {value: 45}]");
        assertEquals(45, page.nextEvent("s", "change").getIntValue("progress"));
    }

    @Test
    public void aValueSnappedPastMaxIsReportedAsMax() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'slider', attr: {min: 0, max: 10, step: 4},"
            + " style: {width: '600px'}, event: ['change']}]}");
        page.forgetEvents();

        // With step 4 from 0 the stops are 0, 4, 8 and 12; 10 snaps to 12, beyond max, and the
        // event must report 10.
        page.call("updateAttrs", "['s', {value: 10}]");
        assertEquals(10, page.nextEvent("s", "change").getIntValue("progress"));
    }
}
