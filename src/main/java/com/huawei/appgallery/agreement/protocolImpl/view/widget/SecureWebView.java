/*
 * A WebView whose five constructors pass their arguments straight to WebView. After each
 * addJavascriptInterface call, it removes any JavaScript bridge objects registered under the names
 * accessibility, accessibilityTraversal and searchBoxJavaBridge_.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SecureWebView extends WebView {
    public SecureWebView(Context context) {
        super(context);
    }

    public SecureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * This constructor with defStyleRes exists only on newer API levels, so callers on older
     * devices must use one of the others.
     */
    @SuppressLint ("NewApi")
    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // Removal runs after every registration rather than at construction. A caller's own bridge
        // under one of these three names is removed at once.
        init();
    }

    private void init() {
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");
    }
}
