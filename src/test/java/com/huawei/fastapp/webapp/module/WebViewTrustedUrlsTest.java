/*
 * Sets the trusted-URL list through the bridge and queries WebViewModule.checkIsTrustUrl directly.
 * The list is held in WebViewModule's static regList, so each test's entries would outlive it. The
 * @After hook therefore empties that list by reflection.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The web app's system.web-view: the trusted URLs it sets ("/regex/" literals, slashes stripped) let web-view pages
 * through; other URLs, and every URL before any is set, are not trusted; a list that is no JSON changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTrustedUrlsTest {
    @After
    public void clearTrustedUrls() {
        ReflectionHelpers.<List<String>>getStaticField(WebViewModule.class, "regList").clear();
    }

    @Test
    public void trustedUrlsMatchByRegex() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            assertFalse(WebViewModule.checkIsTrustUrl("https://m.example.com/a"));
            script.call("system.web-view", "setTrustedUrls", "[\"not json\"]");
            assertFalse(WebViewModule.checkIsTrustUrl("https://m.example.com/a"));

            script.call("system.web-view", "setTrustedUrls", "[\"[\\\"/^https://m\\\\\\\\.example\\\\\\\\.com//\\\"]\"]");
            assertTrue(WebViewModule.checkIsTrustUrl("https://m.example.com/a"));
            assertFalse(WebViewModule.checkIsTrustUrl("https://mxexample.com/a"));
            assertFalse(WebViewModule.checkIsTrustUrl("http://m.example.com/a"));
        }
    }

    @Test
    public void aNewListReplacesTheEarlierOne() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // A two-entry list is followed by a one-entry list; "one" no longer being trusted
            // shows that the second call replaces the list rather than adding to it.
            script.call("system.web-view", "setTrustedUrls", "[\"[\\\"/^https://one//\\\",\\\"/^https://two//\\\"]\"]");
            script.call("system.web-view", "setTrustedUrls", "[\"[\\\"/^https://two//\\\"]\"]");
            assertTrue(WebViewModule.checkIsTrustUrl("https://two/a"));
            assertFalse(WebViewModule.checkIsTrustUrl("https://one/a"));
        }
    }
}
