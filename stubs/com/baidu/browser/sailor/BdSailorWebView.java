// Stand-in for the browser kernel's sailor web view (outside code, a renderer): a plain view.
package com.baidu.browser.sailor;

import android.content.Context;
import android.widget.FrameLayout;

public class BdSailorWebView extends FrameLayout {
    public BdSailorWebView(Context context) {
        super(context);
    }
}
