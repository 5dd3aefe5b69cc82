package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web tag: a web view that loads its src and tells the script when the page has loaded. */
@RunWith(RobolectricTestRunner.class)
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
}
