// Stand-in for the web engine's WebView (outside code, a renderer): a plain view that keeps the touch mode it was given.
package com.baidu.webkit.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private int mTouchMode;

    public WebView(Context context) {
        super(context);
    }

    public int getTouchMode() {
        return mTouchMode;
    }
}
