/*
 * Renders a page, registers a system.mediaquery listener with callback id mq1, and then measures
 * and lays out the window's decor view at 470 × 320. The callback that arrives must be a change
 * notification (isInit false). It must be wider than tall, carry an orientation, and give
 * aspectRatio as width / height.
 */
package com.huawei.quickapp.framework.mediaquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.mediaquery as ApiRegistry registers it: when the page's view changes size (the window turns), the page's
 * listener gets the new width and height, their ratio and the device's orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class MediaQueryTest {
    @Test
    public void theListenerHearsTheViewsNewSize() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div'}");
        page.callModule("system.mediaquery", "addListener", "['mq1']", null);
        // Earlier callbacks, such as any from registering, are dropped, so the next mq1 callback
        // is the one caused by the size change.
        page.forgetEvents();

        View root = page.activity.getWindow().getDecorView();
        // An exact 470 × 320 measure followed by a layout of the same size changes the root view's
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 470, 320);
        // The callback value is round-tripped through JSON to read it as a JSONObject.
        JSONObject media = JSON.parseObject(JSON.toJSONString(page.nextCallback("mq1")));
        int width = media.getIntValue("width");
        int height = media.getIntValue("height");
        // Only width > height is checked, not the 470 and 320 given to the layout.
        assertTrue(media.toJSONString(), width > height);
        // The ratio must match the reported values to within 0.001; unscaled, 470 / 320 ≈ 1.469.
        assertEquals((float) width / height, media.getFloatValue("aspectRatio"), 0.001f);
        assertTrue(media.toJSONString(), media.containsKey("orientation") && !media.getBooleanValue("isInit"));
    }
}
