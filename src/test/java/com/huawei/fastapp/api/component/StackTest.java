/*
 * Renders a stack holding two stacks and checks that the outer one is a Stack hosted by a
 * PercentFrameLayout. The two inner hosts must be its children, first-declared at index 0 and
 * second at index 1, so the later child is drawn over the earlier.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.huawei.fastapp.api.view.PercentFrameLayout;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stack tag as ApiRegistry registers it: a frame (PercentFrameLayout) whose children lie over one another
 * in the order they were added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class StackTest {
    @Test
    public void childrenAreLaidOverOneAnotherInOrder() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 's1', type: 'stack', children: [{ref: 's2', type: 'stack'}, {ref: 's3', type: 'stack'}]}");

        QAComponent component = page.component("s1");
        // The message shows which component came back when the type is wrong.
        assertTrue(String.valueOf(component), component instanceof Stack);
        QAComponent below = page.component("s2");
        QAComponent above = page.component("s3");

        ViewGroup frame = ((Stack) component).getHostView();
        assertTrue(String.valueOf(frame), frame instanceof PercentFrameLayout);
        assertEquals(2, frame.getChildCount());
        // assertSame, not equality: the frame must hold the very views the inner components host.
        assertSame(below.getHostView(), frame.getChildAt(0));
        assertSame(above.getHostView(), frame.getChildAt(1));
    }
}
