// Stand-in for the secure SDK's web view settings: the hardening it applies before a page is loaded.
package com.huawei.secure.android.common.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class SafeWebSettings {
    private SafeWebSettings() {
    }

    /**
     * Turns off file access (bundled assets stay readable) and cross-origin access from file URLs, and
     * removes the platform's legacy script interfaces. Callers enable what their pages need
     * afterwards.
     */
    public static void initWebviewAndSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
