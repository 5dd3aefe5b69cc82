/*
 * Renders a drawer holding a main div and a start-side drawer-navigation, calls the drawer's
 * openDrawer method the way a script would, and checks both the change event it emits and the open
 * state of the host DrawerView.
 */
package com.huawei.fastapp.api.component.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.drawer.DrawerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer tag with a drawer-navigation: the script's openDrawer slides it in and hears that it is open. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class DrawerTest {
    @Test
    public void openDrawerShowsTheNavigationAndReportsIt() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'd', type: 'drawer', event: ['change'], children: ["
            + "{ref: 'main', type: 'div'}, {ref: 'nav', type: 'drawer-navigation', attr: {direction: 'start'},"
            + " children: [{ref: 't', type: 'text', attr: {value: 'menu'}}]}]}]}");
        DrawerView drawer = (DrawerView) page.component("d").getHostView();

        // The last argument is a JSON array whose one element is itself a JSON string, so the
        // direction arrives as text inside the array rather than as a nested object.
        page.invoke("drawer", "d", "openDrawer", "['{\"direction\": \"start\"}']");
        JSONObject event = page.nextEvent("d", "change");
        assertEquals("start", event.getString("direction"));
        // The direction in the event must match the side that actually opened, so both the report
        // and the view are checked for one call.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }
}
