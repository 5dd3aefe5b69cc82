package com.syvonix.lib.applet.sdk.api;

import android.content.Context;

import com.syvonix.lib.applet.webview.WebView;

/**
 * Lets the host prepare the web view of an applet's web-view component before it loads. Not
 * overridden, it is never called.
 */
public interface AppletHTMLWebViewHandler {

    default void webViewWillLoad(Context context, String appId, WebView webView) {
    }
}
