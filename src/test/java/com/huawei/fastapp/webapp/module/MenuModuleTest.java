package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.webapp.WebAppScript;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The web app's system.menu: getMenuButtonBoundingClientRect answers the page container's rectangle, read on the UI
 * thread, in dp (each value truncated: 301 px at density 2 is 150), and an empty answer while the app has no container.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuModuleTest {
    @Test
    public void boundingRectIsThePageContainersInDp() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            assertEquals(0, ((Map<?, ?>) script.call("system.menu", "getMenuButtonBoundingClientRect", "[]")).size());

            script.app.container = new LinearLayout(script.activity);
            Map<?, ?> rect = (Map<?, ?>) script.call("system.menu", "getMenuButtonBoundingClientRect", "[]");
            // a container in no window is never measured in time: an error, not a rect of zeros
            assertEquals("[getMenuButtonBoundingClientRect api] measure timeout", rect.get("message"));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theRectIsReadOnTheUiThreadAndTruncatedToDp() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            LinearLayout container = new LinearLayout(script.activity);
            script.activity.setContentView(container, new ViewGroup.LayoutParams(301, 101));
            ShadowLooper.idleMainLooper();
            script.app.container = container;
            // the script's thread asks; the rect is read on the UI thread
            ExecutorService scriptThread = Executors.newSingleThreadExecutor();
            Future<Object> answer = scriptThread.submit(() -> QABridgeManager.getInstance()
                .callNativeModule(script.app.getInstanceId(), "system.menu", "getMenuButtonBoundingClientRect",
                    new JSONArray(), null));
            while (!answer.isDone()) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            scriptThread.shutdown();
            Map<?, ?> rect = (Map<?, ?>) answer.get();
            assertEquals(150, rect.get("width"));
            assertEquals(50, rect.get("height"));
            assertEquals(50, (Integer) rect.get("bottom") - (Integer) rect.get("top"));
        }
    }
}
