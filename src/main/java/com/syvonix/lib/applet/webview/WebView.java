package com.syvonix.lib.applet.webview;

import android.content.Context;

/**
 * The Android web view that draws an applet's pages, inside a FinWebView. It tells its owner when
 * the page scrolls.
 */
public class WebView extends android.webkit.WebView {

    /** Told each time the page scrolls, with the new and the old scroll position. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldL, int oldT);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public WebView(Context context) {
        super(context);
    }

    /** Lets a debugger attach to the applets' web views (chrome://inspect). */
    public static void setDebugMode(boolean debug) {
        setWebContentsDebuggingEnabled(debug);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        OnScrollChangedListener listener = this.onScrollChangedListener;
        if (listener != null) {
            listener.onScrollChanged(l, t, oldL, oldT);
        }
    }
}
