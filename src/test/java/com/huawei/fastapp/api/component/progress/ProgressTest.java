/*
 * Renders two progress tags, one circular and one with no type, checks which component class each
 * became, and then pushes attribute updates to the horizontal one through the page's updateAttrs
 * call while watching its inner ProgressBar.
 */
package com.huawei.fastapp.api.component.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The progress tag as ApiRegistry registers it (a holder with Progress.ProgressCreator): type "circular" makes
 * the circular bar, any other the horizontal one, whose bar shows percent, held to 0..100.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class ProgressTest {
    @Test
    public void typeChoosesTheBarAndPercentFillsTheHorizontalOne() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'p1', type: 'progress', attr: {type: 'circular'}},"
            + " {ref: 'p2', type: 'progress'}]}");

        QAComponent circular = page.component("p1");
        // The component's string form is the failure message, so a wrong class is named in the
        // report.
        assertTrue(String.valueOf(circular), circular instanceof CircularProgress);

        QAComponent component = page.component("p2");
        assertTrue(String.valueOf(component), component instanceof HorizontalProgress);
        ProgressBar bar = ((HorizontalProgress.InnerHorizontalProgress) component.getHostView()).bar;
        page.call("updateAttrs", "['p2', {percent: 40}]");
        assertEquals(40, bar.getProgress());
        // 140 is above the range, so the bar is held at 100; the next update sets only a color and
        // must leave that 100 in place rather than reset progress.
        page.call("updateAttrs", "['p2', {percent: 140}]");
        assertEquals(100, bar.getProgress());
        page.call("updateAttrs", "['p2', {color: '#ff0000'}]");
        assertEquals(100, bar.getProgress());
    }
}
