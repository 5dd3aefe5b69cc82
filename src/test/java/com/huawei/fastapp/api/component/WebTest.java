package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.fastapp.JsBridgeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web tag: a web view that loads its src and tells the script when the page has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class WebTest {
    @Test
    public void theSourceLoadsAndItsFinishIsReported() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'w', type: 'web', attr: {src: 'https://example.com/'},"
            + " event: ['pagefinish']}]}");
        WebView web = (WebView) page.component("w").getHostView();
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/");
        assertEquals("https://example.com/", page.nextEvent("w", "pagefinish").getString("url"));
    }

    /** The page's script posts a message through the web view's "system" bridge; its own (trusted) page reaches the app. */
    @Test
    public void thePagesPostedMessageReachesTheAppAsAMessageEvent() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'w', type: 'web', attr: {src: 'https://example.com/'},"
            + " event: ['message']}]}");
        WebView web = (WebView) page.component("w").getHostView();
        ((JsBridgeHandler) shadowOf(web).getJavascriptInterface("system")).postMessage("hello");
        page.frames();
        assertEquals("hello", page.nextEvent("w", "message").getString("message"));
    }
}
