/*
 * Renders a page with children x and y, then queues one package holding two removeElement actions
 * for that page's instance id. After the render queue is drained through frames(), the test checks
 * that both components are gone.
 */
package com.huawei.quickapp.framework.dom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.action.ActionPackage;
import com.huawei.quickapp.framework.dom.action.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The render queue: a package of several DOM actions for a page is applied whole, each action once. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class FastDomManagerTest {
    @Test
    public void everyActionOfAPackageIsApplied() throws Exception {
        ComponentPage page = new ComponentPage();
        // Builds root b with two child divs, x and y, which the package then removes.
        page.render("{ref: 'b', type: 'div', children: [{ref: 'x', type: 'div'}, {ref: 'y', type: 'div'}]}");
        assertNotNull(page.component("x"));
        assertNotNull(page.component("y"));

        // The package is keyed by the page instance's id, so its actions apply to this page.
        ActionPackage actions = new ActionPackage(page.instance.getInstanceId());
        actions.actions.add(Actions.parse("removeElement", JSON.parseArray("['x']")));
        actions.actions.add(Actions.parse("removeElement", JSON.parseArray("['y']")));
        QASDKManager.getInstance().getFastDomManager().enqueueRenderAction(actions);
        // Lets the queued package be applied before the checks run.
        page.frames();

        assertNull(page.component("x"));
        assertNull(page.component("y"));
    }
}
