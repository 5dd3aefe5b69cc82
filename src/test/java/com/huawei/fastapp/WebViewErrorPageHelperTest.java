package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error page that FastWebView lays over its web view (webManager): hiding it gives the web view back its scroll
 * bars, also after an error that came while the page was already shown (a reload that failed again).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewErrorPageHelperTest {
    @Test
    public void hidingAfterASecondErrorRestoresTheScrollBars() {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(true);
        WebViewErrorPageHelper helper = new WebViewErrorPageHelper(webView, context);
        helper.initViews();

        helper.showErrorPage(WebViewErrorPageHelper.PAGE_ERROR);
        helper.showErrorPage(WebViewErrorPageHelper.PAGE_ERROR);
        helper.hideErrorPage();

        assertTrue(webView.isVerticalScrollBarEnabled());
    }
}
