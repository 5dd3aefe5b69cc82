/*
 * Builds a PageWebView whose listener records each (method, params, callbackId) and feeds it
 * console messages directly. A plain log line yields no event. A JSON line with command and args
 * yields one: the command becomes the method and the last arg the callback id, while the first
 * three args end up as componentName, id and data in the params JSON.
 */
package com.huawei.fastapp.webapp.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's script talks to the native side through its console: a command line reaches the page container's
 * listener as a component message, and an ordinary log line reaches no one.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWebViewTest {
    @Test
    public void consoleCommandsReachTheContainer() {
        List<String[]> events = new ArrayList<>();
        PageWebView view = new PageWebView(RuntimeEnvironment.getApplication(),
            (method, params, callbackId) -> events.add(new String[] {method, params, callbackId}));

        // Plain text rather than a command, so no event is expected.
        view.handleConsoleMessage(new ConsoleMessage("hello", "index.js", 3, ConsoleMessage.MessageLevel.LOG));
        // args hold component name, id, data as a JSON string, and callback id, in that order.
        view.handleConsoleMessage(new ConsoleMessage(
            "{\"command\":\"createComponent\",\"args\":[\"video\",\"v1\",\"{\\\"src\\\":\\\"a.mp4\\\"}\",\"cb1\"]}",
            "index.js", 4, ConsoleMessage.MessageLevel.LOG));

        // One event in all, which shows the plain log line added none.
        assertEquals(1, events.size());
        assertEquals("createComponent", events.get(0)[0]);
        assertEquals("cb1", events.get(0)[2]);
        JSONObject params = JSON.parseObject(events.get(0)[1]);
        assertEquals("video", params.getString("componentName"));
        assertEquals("v1", params.getString("id"));
        assertTrue(params.getString("data").contains("a.mp4"));
    }
}
