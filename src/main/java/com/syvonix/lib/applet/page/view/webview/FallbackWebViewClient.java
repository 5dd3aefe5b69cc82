/*
 * A UIWebViewClient subclass with no behaviour of its own; PageWebView2 checks for this type
 * before installing one.
 */
package com.syvonix.lib.applet.page.view.webview;

import com.syvonix.lib.applet.main.host.Host;

public class FallbackWebViewClient extends UIWebViewClient {

    public FallbackWebViewClient(Host host, WebViewCallback callback) {
        super(host, callback);
    }

}
