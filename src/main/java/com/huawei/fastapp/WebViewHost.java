/*
 * Declares what a web view host exposes: its id, JavaScript callback, bridge listener, container
 * height, frame layout, and scroll positions, some of them settable.
 */
package com.huawei.fastapp;

import android.widget.FrameLayout;

public interface WebViewHost {
    String getWebViewId();

    ResultCallback17 getJsCallback();

    BridgeMessageHandler getJsBridgeListener();

    int getScrollPageY();

    void setScrollPageY(int scrollPageY);

    int getWebviewContainerHeight();

    int getWebViewScrollX();

    void setWebViewScrollX(int webViewScrollX);

    int getWebViewScrollY();

    FrameLayout getNaFrameLayout();
}
