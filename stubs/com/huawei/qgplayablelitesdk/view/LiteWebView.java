// Stand-in for the playable-lite SDK's web view: a plain WebView that loads the page it is given.
package com.huawei.qgplayablelitesdk.view;

import android.content.Context;
import android.webkit.WebView;

public class LiteWebView extends WebView {
    public LiteWebView(Context context) {
        super(context);
    }
}
