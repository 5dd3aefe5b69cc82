package com.huawei.quickapp.framework.ui.component;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A component's animate (every tag's @JSModule method) gives the element its animation module, which the
 * script's play runs on the element's view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class AnimateTest {
    @Test
    public void playRunsTheKeyframesOnTheView() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'a', type: 'div', style: {width: '100px',"
            + " height: '100px'}}]}");
        View view = page.component("a").getHostView();
        page.invoke("div", "a", "animate", "[[{opacity: 1}, {opacity: 0.5}], {duration: 100, fill: 'forwards'}]");
        page.callModule("animate", "play", "[]", "{moduleComp: true, ref: 'a'}");
        page.frames();
        assertEquals(0.5f, view.getAlpha(), 0.01f);
    }
}
