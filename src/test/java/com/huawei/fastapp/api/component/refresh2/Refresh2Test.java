/*
 * Drives a refresh2 component through script calls and element removal. One test starts and stops
 * a pull-down refresh through invoke and reads the pulldownrefresh and refresh events; the other
 * removes a custom refresh-header and checks that the layout's default header is attached back.
 */
package com.huawei.fastapp.api.component.refresh2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.refresh2.Refresh2Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The refresh2 tag: the script's startPullDownRefresh refreshes as a pull would and says so; stop ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class Refresh2Test {
    @Test
    public void aPullDownRefreshIsReportedAndStopped() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'refresh2', style: {height: '400px'},"
            + " event: ['pulldownrefresh', 'refresh'], children: [{ref: 'c', type: 'div', style: {height: '300px'}}]}]}");
        // startPullDownRefresh must produce both a pulldownrefresh event and a refresh event with
        // refreshing true, so a change that sends only one breaks this test.
        page.invoke("refresh2", "r", "startPullDownRefresh", "[]");
        assertNotNull(page.nextEvent("r", "pulldownrefresh"));
        assertTrue(page.nextEvent("r", "refresh").getBooleanValue("refreshing"));

        // Stopping sends a further refresh event, now with refreshing false, so the script hears
        // the end as well as the start.
        page.invoke("refresh2", "r", "stopPullDownRefresh", "[]");
        assertFalse(page.nextEvent("r", "refresh").getBooleanValue("refreshing"));
    }

    @Test
    public void aRemovedHeaderGivesWayToTheDefaultOne() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'refresh2', style: {height: '400px'},"
            + " children: [{ref: 'h', type: 'refresh-header', children: [{ref: 't', type: 'text', attr: {value: 'pull'}}]},"
            + " {ref: 'c', type: 'div', style: {height: '300px'}}]}]}");
        Refresh2Layout layout = (Refresh2Layout) page.component("r").getHostView();

        page.call("removeElement", "['h']");
        // The default header's host view must have the layout itself as its direct parent once the
        // custom header is gone.
        assertSame(layout, layout.defaultHeader.getHost().getParent());
    }
}
