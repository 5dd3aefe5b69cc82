package com.huawei.fastapp;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Closes a web view's known holes before a page is loaded: file URLs reaching other files and the
 * platform's own script bridges.
 */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
