package com.huawei.appgallery.agd.core.internalapi;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object a PPS ad's web page reaches as "HwPPS" (NativePpsWebViewActivity.getJsObject): it
 * belongs to the page's activity and web view. No member of it is called from the tree, so it
 * offers the page none yet.
 */
public class PpsWebJsObject {
    private final Activity activity;

    private final WebView webView;

    public PpsWebJsObject(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
