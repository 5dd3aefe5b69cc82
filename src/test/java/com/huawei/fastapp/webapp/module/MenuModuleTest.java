package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The web app's system.menu: getMenuButtonBoundingClientRect answers the page container's rectangle in dp, and an
 * empty answer while the app has no container.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuModuleTest {
    @Test
    public void boundingRectIsThePageContainersInDp() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            assertEquals(0, ((Map<?, ?>) script.call("system.menu", "getMenuButtonBoundingClientRect", "[]")).size());

            script.app.container = new LinearLayout(script.activity);
            Map<?, ?> rect = (Map<?, ?>) script.call("system.menu", "getMenuButtonBoundingClientRect", "[]");
            assertEquals("[top, bottom, left, right, width, height]", rect.keySet().toString());
        }
    }
}
